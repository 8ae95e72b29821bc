/*
 * Receives one lunar-calendar result from an RxJava stream and shows it on the fragment's view.
 * onSubscribe hands the subscription to the fragment's CompositeDisposable. On code 1, onNext
 * shows both calendar icons, writes the lunar texts and makes two views open an almanac dialog. On
 * a null value or any other code, it hides the icons and calls getAlmanacInfoOne on the fragment.
 * Errors are only logged.
 */
package com.example.administrator.sdsweather

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.administrator.sdsweather.main.two.jieqi.Dialog_almanac
import com.example.administrator.sdsweather.model.LunarCalModel

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AlmanacInfoObserver(private val fragment: SimpleMainFragment):Observer<LunarCalModel>{

    /**
     * The fragment can cancel this subscription together with its others by clearing or disposing
     * that composite.
     */
    override fun onSubscribe(d: Disposable) {
        fragment.compositeDisposable.add(d)
    }

    /**
     * There are three outcomes. Code 1 fills the views. Null or any other code hides both icons
     * and calls getAlmanacInfoOne. An exception while filling hides the icons but does not make
     * that call.
     */
    override fun onNext(value: LunarCalModel?) {
        if (value != null) {
            try {
                if(value.code==1) {
                    fragment.view.findViewById<ImageView>(R.id.calendarimg).visibility = View.VISIBLE
                    fragment.view.findViewById<ImageView>(R.id.calendarxiala).visibility = View.VISIBLE
                    // The first text is "农历" plus lunarCalendar. The second puts yearTips and "年"
                    // before the same lunarCalendar.
                    fragment.view.findViewById<TextView>(R.id.lunarcalendar).text = "农历" +value.data.lunarCalendar
                    fragment.view.findViewById<TextView>(R.id.lunarcalendarTv).text = value.data.yearTips + "年" + value.data.lunarCalendar

                    // The listener captures this value, so each click builds a new dialog from
                    // this response until a later code-1 value replaces the listener.
                    fragment.view.findViewById<RelativeLayout>(R.id.layout_calendar).setOnClickListener {
                        val checkDialog = Dialog_almanac()
                        // The date is cut by fixed offsets: characters 0–3 are the year, 5–6 the
                        // month and 8–9 the day; "2018-03-21" gives "2018", "03" and "21". The
                        // dialog is built on click, so a short date string throws then, outside
                        // the surrounding try.
                        checkDialog.solarTime = "公历" + value.data.date.substring(0, 4) + "年" + value.data.date.substring(5, 7) + "月"
                        checkDialog.solarDay = value.data.date.substring(8, 10)
                        checkDialog.lunarTime = "农历" + value.data.lunarCalendar
                        checkDialog.lunarCalendar = value.data.chineseZodiac + "年 " + value.data.yearTips + "年 "
                        checkDialog.suitable = value.data.suit
                        checkDialog.avoid = value.data.avoid

                        // Both listeners show the dialog with the activity's fragmentManager and
                        // the tag "almanacDialog".
                        checkDialog.show(fragment.activity.fragmentManager, "almanacDialog")
                    }

                    // The layout and the lunar text open the same dialog, so keep both listeners in
                    // step.
                    fragment.view.findViewById<TextView>(R.id.lunarcalendar).setOnClickListener {
                        val checkDialog = Dialog_almanac()
                        checkDialog.solarTime = "公历" + value.data.date.substring(0, 4) + "年" + value.data.date.substring(5, 7) + "月"
                        checkDialog.solarDay = value.data.date.substring(8, 10)
                        checkDialog.lunarTime = "农历" + value.data.lunarCalendar
                        checkDialog.lunarCalendar = value.data.chineseZodiac + "年 " + value.data.yearTips + "年 "
                        checkDialog.suitable = value.data.suit
                        checkDialog.avoid = value.data.avoid

                        checkDialog.show(fragment.activity.fragmentManager, "almanacDialog")
                    }
                }else{
                    fragment.view.findViewById<ImageView>(R.id.calendarimg).visibility = View.GONE
                    fragment.view.findViewById<ImageView>(R.id.calendarxiala).visibility = View.GONE
                    // Listeners set by an earlier code-1 response are not removed here.
                    fragment.getAlmanacInfoOne()
                }
            }catch (e:Exception){
                fragment.view.findViewById<ImageView>(R.id.calendarimg).visibility = View.GONE
                fragment.view.findViewById<ImageView>(R.id.calendarxiala).visibility = View.GONE
            }
        }else{
            fragment.view.findViewById<ImageView>(R.id.calendarimg).visibility = View.GONE
            fragment.view.findViewById<ImageView>(R.id.calendarxiala).visibility = View.GONE
            fragment.getAlmanacInfoOne()
        }
    }

    /**
     * Completion changes nothing; the views keep what the last value set.
     */
    override fun onComplete() {

    }

    /**
     * The icons keep their previous visibility, and getAlmanacInfoOne is not called.
     */
    override fun onError(e: Throwable) {
        Log.e("dxq","e:"+e.message)
    }

}
