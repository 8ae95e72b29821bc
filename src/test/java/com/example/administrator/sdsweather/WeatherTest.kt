package com.example.administrator.sdsweather

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.fragment.HourRainFragment
import com.example.administrator.sdsweather.fragment.MinuteFragment
import com.example.administrator.sdsweather.main.two.TwoFragment
import com.example.administrator.sdsweather.main.two.beforweather.activity.MinuteWeatherActivity
import com.example.administrator.sdsweather.main.two.fuwuchanpin.activity.ChanPinViewPager
import com.example.administrator.sdsweather.userinfo.activity.LoginActivity
import com.github.mikephil.charting.charts.BarChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The weather tab: rain charts, service products, minute forecast. */
@RunWith(RobolectricTestRunner::class)
class WeatherTest {
    @Before
    fun setUp() {
        StubServer.start()
    }

    /** Starts the app as a guest does (LoginActivity gets the token and opens MainActivity), then the weather tab. */
    private fun openWeatherTab(): Pair<Activity, TwoFragment> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil { MyApp.getSaveToken() != "" }
        val intent = generateSequence { shadowOf(login).nextStartedActivity }
            .first { it.component?.className == MainActivity::class.java.name }
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        main.findViewById<RadioGroup>(R.id.mainTabGroup).getChildAt(1).performClick()
        val two = (main as MainActivity).supportFragmentManager.fragments.first { it is TwoFragment } as TwoFragment
        return main to two
    }

    private fun chart(f: android.support.v4.app.Fragment) = f.view!!.findViewById<BarChart>(R.id.activityBarChart)

    @Test
    fun weatherTabDrawsMinuteAndHourlyRain() {
        val (_, two) = openWeatherTab()
        val minute = two.childFragmentManager.fragments.first { it is MinuteFragment }
        val hour = two.childFragmentManager.fragments.first { it is HourRainFragment }
        waitUntil { chart(minute).data != null && chart(hour).data != null }
        val m = chart(minute).data.xVals
        println("minute " + m.size + " " + m + " title " + minute.view!!.findViewById<TextView>(R.id.titleTv).text)
        val h = chart(hour).data.xVals
        println("hour " + h.size + " " + h + " title " + hour.view!!.findViewById<TextView>(R.id.titleTv).text)
    }

    @Test
    fun productOpensPager() {
        val (main, two) = openWeatherTab()
        val rv = two.view!!.findViewById<RecyclerView>(R.id.productRecycler)
        waitUntil { rv.adapter != null && rv.childCount > 0 }
        println("products " + rv.adapter!!.itemCount + " children " + rv.childCount)
        rv.getChildAt(2).performClick()
        val intent = shadowOf(main).nextStartedActivity
        println(intent.extras)
        val pager = Robolectric.buildActivity(ChanPinViewPager::class.java, intent).setup().get()
        println(pager.findViewById<TextView>(R.id.chanpinIndexTv).text)
    }

    @Test
    fun minuteForecast() {
        val (main, two) = openWeatherTab()
        two.view!!.findViewById<View>(R.id.minuteWeatherTv).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val a = Robolectric.buildActivity(MinuteWeatherActivity::class.java, intent).setup().get()
        waitUntil { a.rederTimeList != null && a.findViewById<BarChart>(R.id.activityBarChart).data != null }
        println("frames " + a.rederTimeList + " marker " + a.pointMark)
    }
}
