package com.example.administrator.sdsweather

import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.administrator.sdsweather.main.two.jieqi.Dialog_almanac
import com.example.administrator.sdsweather.model.LunarCalModel

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AlmanacInfoObserver(private val activity: SimpleMainActivity):Observer<LunarCalModel>{
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(value: LunarCalModel?) {
        if (value!=null){
            // Only code 1 fills the views. Any other code, like a null value, calls
            // activity.getAlmanacInfoOne() instead.
            if (value.code==1){
                val lunarcalendar = activity.findViewById<TextView>(R.id.lunarcalendar)
                lunarcalendar.text = "农历" + value.data.lunarCalendar
                activity.findViewById<RelativeLayout>(R.id.layout_calendar).setOnClickListener( object : View.OnClickListener{
                    override fun onClick(it: View?) {
                        val checkDialog = Dialog_almanac()
                        // date is sliced at fixed offsets, so it must be at least 10 characters
                        // with the year at 0-3, month at 5-6 and day at 8-9; "2018-03-21" gives
                        // "2018", "03" and "21". A shorter string throws when the view is tapped.
                        checkDialog.setSolarTime("公历" + value.data.date.substring(0, 4) + "年" + value.data.date.substring(5, 7) + "月")
                        checkDialog.setSolarDay(value.data.date.substring(8, 10))
                        checkDialog.setLunarTime("农历" + value.data.lunarCalendar)
                        checkDialog.setLunarCalendar(value.data.chineseZodiac + "年 " + value.data.yearTips + "年 ")
                        checkDialog.setSuitable(value.data.suit)
                        checkDialog.setAvoid(value.data.avoid)
                        checkDialog.show(activity.fragmentManager, "almanacDialog")

                    }
                })
                // The text view opens the same dialog as the layout, so keep both listeners in
                // step.
                activity.findViewById<TextView>(R.id.lunarcalendar).setOnClickListener( object : View.OnClickListener{
                    override fun onClick(it: View?) {
                        val checkDialog = Dialog_almanac()
                        checkDialog.setSolarTime("公历" + value.data.date.substring(0, 4) + "年" + value.data.date.substring(5, 7) + "月")
                        checkDialog.setSolarDay(value.data.date.substring(8, 10))
                        checkDialog.setLunarTime("农历" + value.data.lunarCalendar)
                        checkDialog.setLunarCalendar(value.data.chineseZodiac + "年 " + value.data.yearTips + "年 ")
                        checkDialog.setSuitable(value.data.suit)
                        checkDialog.setAvoid(value.data.avoid)
                        checkDialog.show(activity.fragmentManager, "almanacDialog")

                    }
                })


            }else{
                activity.getAlmanacInfoOne()
            }
        }else{
            activity.getAlmanacInfoOne()
        }
    }

    /**
     * Errors are only logged and never reach getAlmanacInfoOne().
     */
    override fun onError(e: Throwable) {
        Log.e("dxq","e:"+e.message)
    }

    override fun onComplete() {

    }
}
