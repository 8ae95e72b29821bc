/*
 * Sets up the main screen's look from the current clock. One method picks a background drawable
 * from a weather description and the hour. The other shows a solar-term badge, which it picks from
 * the current year and month-day. Both methods live on the nested object, are called as
 * MainImageUtils.getInstance.<method>, share no fields and can be called in any order.
 * getSolarTerms asks SolarTerms.getSolarName for today's term and then either hides the three
 * badge views or shows them with the term's name and a Glide-loaded icon. It may then open a
 * Dialog_jieqi by itself, depending on MyApp.popoutClose, and it sets the icon and the label to
 * open the same dialog on tap.
 */
package com.example.administrator.sdsweather.util

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.main.two.jieqi.Dialog_jieqi

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Holds no state of its own; every call goes through the nested object below.
 */
class MainImageUtils {
    /**
     * A Kotlin object, so exactly one instance exists, created on first access; despite its name
     * it is that instance itself, not a function returning one.
     */
    object getInstance {

        //在主界面的时候，根据获取的目前的天气状态，显示不同的图片作为其背景
        fun getAnimaterweather(weather: String, image_homebg: LinearLayout) {
            // Reads the clock on every call in the default time zone, so the day or night choice
            // follows the device clock at the moment of the call, not the time the weather text
            // refers to.
            val calendar = Calendar.getInstance()
            // HOUR_OF_DAY runs 0 to 23 and the day test below is hour >= 6 && hour <= 18, so 6:00
            // through 18:59 count as day: at 18:40 the hour is 18 and a sunny description picks
            // bg_sunny_day, at 19:05 the hour is 19 and it picks bg_sunny_night, and at 5:59 the
            // hour is 5, also night.
            val hour = calendar.get(Calendar.HOUR_OF_DAY)//获取当前时间的小时
            // Matching is exact string equality on the whole description, so compound text or text
            // with extra spaces matches no label. This when is a statement with no else, so an
            // unmatched description leaves the layout's previous background in place. Only the
            // empty string has an explicit default: the daytime sunny image, whatever the hour.
            // Every rain and thunderstorm label ignores the hour and gets bg_moderate_rain_day,
            // and fog, haze and all dust labels share bg_fog_and_haze.
            when (weather) {
                "" -> image_homebg.setBackgroundResource(R.drawable.bg_sunny_day)
                "晴" -> if (hour >= 6 && hour <= 18)
                    image_homebg.setBackgroundResource(R.drawable.bg_sunny_day)//白天
                else
                    image_homebg.setBackgroundResource(R.drawable.bg_sunny_night)//晚上
                "阴" -> if (hour >= 6 && hour <= 18)
                    // Every two-way branch here repeats the same inclusive 6 to 18 window, so
                    // moving the day boundary means editing each of them.
                    image_homebg.setBackgroundResource(R.drawable.bg_overcast_day)
                else
                    image_homebg.setBackgroundResource(R.drawable.bg_overcast_night)
                "多云" -> if (hour >= 6 && hour <= 18)
                    // Cloudy and few-cloud (the next branch) use the same two drawables, so they
                    // look identical on screen.
                    image_homebg.setBackgroundResource(R.drawable.bg_cloud)
                else
                    image_homebg.setBackgroundResource(R.drawable.bg_cloud_night)
                "少云" -> if (hour >= 6 && hour <= 18)
                    image_homebg.setBackgroundResource(R.drawable.bg_cloud)
                else
                    image_homebg.setBackgroundResource(R.drawable.bg_cloud_night)
            //雪
                "雪", "中雪", "小雪", "大雪", "冰雹", "霜冻", "阵雪", "小到中雪", "大到暴雪", "中到大雪" -> if (hour >= 6 && hour <= 18)
                    // Every label in this list, hail and frost included, shares one snow image
                    // pair and uses the same hour test as the other two-way branches.
                    image_homebg.setBackgroundResource(R.drawable.bg_snow_day)
                else
                    image_homebg.setBackgroundResource(R.drawable.bg_snow_night)
            //雨
                "雨", "小雨"//小雨
                    -> image_homebg.setBackgroundResource(R.drawable.bg_moderate_rain_day)
                "中雨", "阵雨", "大雨", "暴雨", "雷阵雨伴有冰雹", "大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "特大暴雨", "小到中雨", "中到大雨", "冻雨", "大暴雨", "雨夹雪" //暴雨
                    -> image_homebg.setBackgroundResource(R.drawable.bg_moderate_rain_day)
            //雾霾
                "雾" -> image_homebg.setBackgroundResource(R.drawable.bg_fog_and_haze)//雾
                "霾" -> image_homebg.setBackgroundResource(R.drawable.bg_fog_and_haze)//霾
            //沙尘
                "扬沙", "沙尘暴", "浮尘", "强沙尘暴" -> image_homebg.setBackgroundResource(R.drawable.bg_fog_and_haze)
            //雷阵雨
                "雷阵雨" -> image_homebg.setBackgroundResource(R.drawable.bg_moderate_rain_day)
            }
        }

        //通过对比历法上的日期确定是否为节气
        //MM表示两位月份，d表示日
        //RelativeLayout、TextView、ImageView均用于主界面中节气的显示
        //因为涉及到给控件设置图片，因此需要传递Activity
        fun getSolarTerms(activity: Activity, jieqiImg: ImageView, jieqiName: TextView, jieqiLayout: RelativeLayout) {
            // Formats with the default locale; the four-digit year text is turned into an Int only
            // at the SolarTerms call below.
            val simpleDateFormatYear = SimpleDateFormat("yyyy")
            val yeardate = Date(System.currentTimeMillis())
            val yearDate = simpleDateFormatYear.format(yeardate) //返回String类型，故求实际日期需通过Integer.parseInt()方法获取

            // "MMd" pads the month to two digits but not the day. 5 March gives "035", 20 March
            // gives "0320" and 7 December gives "127". The key passed to SolarTerms.getSolarName
            // below is therefore three or four characters long.
            val simpleDateFormatTime = SimpleDateFormat("MMd")
            val timedate = Date(System.currentTimeMillis())
            val timeDate = simpleDateFormatTime.format(timedate) //获取当前具体日期

            // The year goes in as a number and the month-day as the three- or four-character text
            // built above. The result is a nullable String, and null is the only value treated as
            // no term today.
            val solarTerms = SolarTerms.getSolarName(Integer.parseInt(yearDate), timeDate) //获取该日期节气
            if (solarTerms == null) {
                // All three views are set GONE together so the badge takes no layout space. Tap
                // listeners from an earlier call stay attached, but GONE views receive no clicks.
                jieqiImg.visibility = View.GONE
                jieqiName.visibility = View.GONE
                jieqiLayout.visibility = View.GONE
            } else {
                // Each of the 24 branches does the same four things: makes the three views
                // visible, sets the label to the term name, loads that term's icon, and may pop up
                // the dialog. A non-null name that matches none of the branches runs no branch, so
                // the views keep whatever visibility they had before this call, while the tap
                // listeners below are still set. Adding a term means adding a branch and its
                // drawable.
                when {
                    // Visibility is set back to VISIBLE explicitly because an earlier call, made
                    // on a day with no term, may have left these views GONE.
                    solarTerms == "立春" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "立春"
                        // Glide.with(activity) ties the request to the activity's lifecycle.
                        // Because the same drawable is used as placeholder and error, the view
                        // shows this term's icon while loading and also if the load fails.
                        Glide.with(activity).load(R.drawable.ic_lichun).placeholder(R.drawable.ic_lichun).error(R.drawable.ic_lichun).into(jieqiImg)
                        // MyApp.popoutClose is app-wide state that this method only reads. When it
                        // is null or empty the dialog opens by itself; any other value suppresses
                        // the automatic popup but not the tap listeners. Nothing here sets it, so
                        // each call made while it stays null or empty opens the dialog again.
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            // A fresh dialog is built on each call, and its solarTerms and
                            // popoutHint are set before show so they are in place when it is
                            // added. "show" marks the automatic popup, as opposed to "click" from
                            // the tap listeners. Both use the activity's platform fragmentManager
                            // and the tag jieqiDialog.
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "雨水" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "雨水"
                        // Each branch pairs the term name with its own drawable, and the name
                        // string appears both in the condition and in jieqiName.text, so a rename
                        // has to change both.
                        Glide.with(activity).load(R.drawable.ic_yushui).placeholder(R.drawable.ic_yushui).error(R.drawable.ic_yushui).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "惊蛰" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "惊蛰"
                        Glide.with(activity).load(R.drawable.ic_jingzhe).placeholder(R.drawable.ic_jingzhe).error(R.drawable.ic_jingzhe).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "春分" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "春分"
                        Glide.with(activity).load(R.drawable.ic_chunfen).placeholder(R.drawable.ic_chunfen).error(R.drawable.ic_chunfen).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "清明" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "清明"
                        Glide.with(activity).load(R.drawable.ic_qingming).placeholder(R.drawable.ic_qingming).error(R.drawable.ic_qingming).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "谷雨" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "谷雨"
                        Glide.with(activity).load(R.drawable.ic_guyu).placeholder(R.drawable.ic_guyu).error(R.drawable.ic_guyu).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "立夏" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "立夏"
                        Glide.with(activity).load(R.drawable.ic_lixia).placeholder(R.drawable.ic_lixia).error(R.drawable.ic_lixia).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "小满" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "小满"
                        Glide.with(activity).load(R.drawable.ic_xiaoman).placeholder(R.drawable.ic_xiaoman).error(R.drawable.ic_xiaoman).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "芒种" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "芒种"
                        Glide.with(activity).load(R.drawable.ic_mangzhong).placeholder(R.drawable.ic_mangzhong).error(R.drawable.ic_mangzhong).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "夏至" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "夏至"
                        Glide.with(activity).load(R.drawable.ic_xiazhi).placeholder(R.drawable.ic_xiazhi).error(R.drawable.ic_xiazhi).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "小暑" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "小暑"
                        Glide.with(activity).load(R.drawable.ic_xiaoshu).placeholder(R.drawable.ic_xiaoshu).error(R.drawable.ic_xiaoshu).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "大暑" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "大暑"
                        Glide.with(activity).load(R.drawable.ic_dashu).placeholder(R.drawable.ic_dashu).error(R.drawable.ic_dashu).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "立秋" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "立秋"
                        Glide.with(activity).load(R.drawable.ic_liqiu).placeholder(R.drawable.ic_liqiu).error(R.drawable.ic_liqiu).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "处暑" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "处暑"
                        Glide.with(activity).load(R.drawable.ic_chushu).placeholder(R.drawable.ic_chushu).error(R.drawable.ic_chushu).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "白露" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "白露"
                        Glide.with(activity).load(R.drawable.ic_bailu).placeholder(R.drawable.ic_bailu).error(R.drawable.ic_bailu).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "秋分" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "秋分"
                        Glide.with(activity).load(R.drawable.ic_qiufen).placeholder(R.drawable.ic_qiufen).error(R.drawable.ic_qiufen).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "寒露" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "寒露"
                        Glide.with(activity).load(R.drawable.ic_hanlu).placeholder(R.drawable.ic_hanlu).error(R.drawable.ic_hanlu).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "霜降" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "霜降"
                        Glide.with(activity).load(R.drawable.ic_shuangjiang).placeholder(R.drawable.ic_shuangjiang).error(R.drawable.ic_shuangjiang).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "立冬" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "立冬"
                        Glide.with(activity).load(R.drawable.ic_lidong).placeholder(R.drawable.ic_lidong).error(R.drawable.ic_lidong).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    // 小雪 and, two branches down, 大雪 are also snow labels in getAnimaterweather.
                    // The two methods compare different inputs, so the shared strings do not
                    // interact.
                    solarTerms == "小雪" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "小雪"
                        Glide.with(activity).load(R.drawable.ic_xiaoxue).placeholder(R.drawable.ic_xiaoxue).error(R.drawable.ic_xiaoxue).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "大雪" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "大雪"
                        Glide.with(activity).load(R.drawable.ic_daxue).placeholder(R.drawable.ic_daxue).error(R.drawable.ic_daxue).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "冬至" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "冬至"
                        Glide.with(activity).load(R.drawable.ic_dongzhi).placeholder(R.drawable.ic_dongzhi).error(R.drawable.ic_dongzhi).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    solarTerms == "小寒" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "小寒"
                        Glide.with(activity).load(R.drawable.ic_xiaohan).placeholder(R.drawable.ic_xiaohan).error(R.drawable.ic_xiaohan).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                    // Last branch; no else follows, which is why an unlisted name changes no
                    // views.
                    solarTerms == "大寒" -> {
                        jieqiImg.visibility = View.VISIBLE
                        jieqiName.visibility = View.VISIBLE
                        jieqiLayout.visibility = View.VISIBLE
                        jieqiName.text = "大寒"
                        Glide.with(activity).load(R.drawable.ic_dahan).placeholder(R.drawable.ic_dahan).error(R.drawable.ic_dahan).into(jieqiImg)
                        if (MyApp.popoutClose == null || MyApp.popoutClose!!.equals("")) {
                            val checkDialog = Dialog_jieqi()
                            checkDialog.solarTerms = solarTerms
                            checkDialog.popoutHint = "show"
                            checkDialog.show(activity.fragmentManager, "jieqiDialog")
                        }
                    }
                }
                //因为solarTerms可能会出现空值情况，因此不仅要添加事件，还要判断solarTerms是否为空
                if (solarTerms != null) {
                    // setOnClickListener replaces any listener from an earlier call, so repeated
                    // calls do not stack handlers. The lambda captures this call's solarTerms and
                    // activity, so a tap opens the term found when this method last ran, even
                    // after the date has changed.
                    jieqiImg.setOnClickListener(View.OnClickListener {
                        //点击节气图标后显示如下对话框
                        val checkDialog = Dialog_jieqi()
                        checkDialog.solarTerms = solarTerms
                        // Unlike the automatic popup, the tap path does not check
                        // MyApp.popoutClose, so tapping opens the dialog whatever that value is.
                        checkDialog.popoutHint = "click"
                        checkDialog.show(activity.fragmentManager, "jieqiDialog")
                    })
                    // The name label gets the same handler, so tapping either the icon or the text
                    // opens an identical dialog.
                    jieqiName.setOnClickListener(View.OnClickListener {
                        //点击节气名称后显示如下对话框
                        val checkDialog = Dialog_jieqi()
                        checkDialog.solarTerms = solarTerms
                        checkDialog.popoutHint = "click"
                        checkDialog.show(activity.fragmentManager, "jieqiDialog")
                    })
                }
            }
        }
    }
}
