/*
 * Checks SolarTerms' day table for 2026, and how MainActivity shows the term of the day and its
 * jieqiDialog popup. It also checks the background that MainImageUtils picks for each weather text
 * by day and by night. setToday moves Robolectric's clock to noon of a chosen day. home launches
 * MainActivity and idles the main looper so that posted work has run. background sets the default
 * time zone to reach the wanted local hour, then restores it. setUp clears MyApp's shared fields,
 * because the popup depends on popoutClose.
 */
package com.example.administrator.sdsweather

import android.app.DialogFragment
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.util.MainImageUtils
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.SolarTerms
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

/**
 * Solar terms and the home background (MainImageUtils). MainImageUtils is instrumented, so its
 * System.currentTimeMillis() reads Robolectric's clock, which the tests set to the day they need.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.example.administrator.sdsweather.util.MainImageUtils"])
class SolarTermsTest {
    @get:Rule val quiet = Quiet()
    @Before
    fun setUp() {
        StubServer.start()
        // popoutClose is reset to null so that each test starts with a popup that has not yet been
        // closed.
        MyApp.Userid = ""
        MyApp.popoutClose = null
        SharedPreferencesUtils.SavaSharedPreferences(RuntimeEnvironment.getApplication(), "select_city", "YINSI", "1")
    }

    @Test
    fun termsOf2026FallOnTheirAstronomicalDays() {
        // Keys are month plus unpadded day: 5 January gives "015" and 22 December gives "1222".
        val format = SimpleDateFormat("MMd")
        // clear() zeroes the time fields, so each step lands on midnight of the next day.
        val day = Calendar.getInstance().apply { clear(); set(2026, Calendar.JANUARY, 1) }
        val found = ArrayList<String>()
        // Visits every day of 2026 and keeps only those getSolarName names; 24 hits are expected,
        // in calendar order.
        while (day.get(Calendar.YEAR) == 2026) {
            val key = format.format(day.time)
            SolarTerms.getSolarName(2026, key)?.let { found.add("$key $it") }
            day.add(Calendar.DATE, 1)
        }
        assertEquals(("015 小寒, 0120 大寒, 024 立春, 0218 雨水, 035 惊蛰, 0320 春分, 045 清明, 0420 谷雨, 055 立夏, " +
            "0521 小满, 065 芒种, 0621 夏至, 077 小暑, 0723 大暑, 087 立秋, 0823 处暑, 097 白露, 0923 秋分, 108 寒露, " +
            "1023 霜降, 117 立冬, 1122 小雪, 127 大雪, 1222 冬至").split(", "), found)
    }

    @Test
    fun termDayShowsTermAndPopsItsDialogOnce() {
        // 4 February 2026 is the 立春 day in the table above.
        setToday(2026, Calendar.FEBRUARY, 4)
        // The saved coordinates give the background lookup a place.
        SharedPreferencesUtils.SavaSharedPreferences(RuntimeEnvironment.getApplication(), "Location_value", "latitude", "36.652116")
        SharedPreferencesUtils.SavaSharedPreferences(RuntimeEnvironment.getApplication(), "Location_value", "longitude", "117.152414")
        val first = home()
        assertEquals("立春", first.findViewById<TextView>(R.id.jieqiName).text.toString())
        for (id in listOf(R.id.jieqiImg, R.id.jieqiName, R.id.jieqiLayout)) {
            assertEquals(View.VISIBLE, first.findViewById<View>(id).visibility)
        }
        val popup = jieqiDialog(first)!!
        assertEquals("立春", popup.view.findViewById<TextView>(R.id.jieqiDialogName).text.toString())
        assertEquals(R.drawable.ic_lichun, shadowOf(popup.view.findViewById<ImageView>(R.id.jieqiDialogImg).drawable).createdFromResId)
        popup.view.findViewById<View>(R.id.jieqiDialogClose).performClick()
        // Closing is posted, so the looper is run before popoutClose is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("close", MyApp.popoutClose)
        // the background follows the nearest station's weather
        waitUntil { first.findViewById<View>(R.id.image_homebg).background != null }

        // With popoutClose set to "close", a second home does not pop the dialog; clicking
        // jieqiImg still opens it.
        val second = home()
        assertNull(jieqiDialog(second))
        second.findViewById<View>(R.id.jieqiImg).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("立春", jieqiDialog(second)!!.view.findViewById<TextView>(R.id.jieqiDialogName).text.toString())
    }

    @Test
    fun otherDayHidesTheTermViews() {
        // 5 February has no term, so all three term views are GONE.
        setToday(2026, Calendar.FEBRUARY, 5)
        val home = home()
        for (id in listOf(R.id.jieqiImg, R.id.jieqiName, R.id.jieqiLayout)) {
            assertEquals(View.GONE, home.findViewById<View>(id).visibility)
        }
        assertNull(jieqiDialog(home))
    }

    @Test
    fun backgroundFollowsWeatherByDayAndNight() {
        // Each entry is the resource expected at noon, then at midnight; 0 means no background was
        // set.
        val rules = mapOf(
            "晴" to listOf(R.drawable.bg_sunny_day, R.drawable.bg_sunny_night),
            "阴" to listOf(R.drawable.bg_overcast_day, R.drawable.bg_overcast_night),
            "少云" to listOf(R.drawable.bg_cloud, R.drawable.bg_cloud_night),
            "中到大雪" to listOf(R.drawable.bg_snow_day, R.drawable.bg_snow_night),
            "小雨" to listOf(R.drawable.bg_moderate_rain_day, R.drawable.bg_moderate_rain_day),
            "雷阵雨" to listOf(R.drawable.bg_moderate_rain_day, R.drawable.bg_moderate_rain_day),
            "霾" to listOf(R.drawable.bg_fog_and_haze, R.drawable.bg_fog_and_haze),
            "浮尘" to listOf(R.drawable.bg_fog_and_haze, R.drawable.bg_fog_and_haze),
            "" to listOf(R.drawable.bg_sunny_day, R.drawable.bg_sunny_day),
            "未知" to listOf(0, 0))
        for ((weather, res) in rules) {
            // The weather text is the failure message, so a failing case names itself.
            assertEquals(weather, res, listOf(12, 0).map { background(weather, it) })
        }
        // day runs from 6:00 to 18:59
        assertEquals(listOf(R.drawable.bg_sunny_night, R.drawable.bg_sunny_day, R.drawable.bg_sunny_day, R.drawable.bg_sunny_night),
            listOf(5, 6, 18, 19).map { background("晴", it) })
    }

    /** The background getAnimaterweather gives [weather] at [hour] o'clock (0: none): the zone is chosen so it is that hour now. */
    private fun background(weather: String, hour: Int): Int {
        val zone = TimeZone.getDefault()
        // Example: if it is 03 UTC and 12 is wanted, the offset is +9 and the zone becomes
        // "GMT+09:00"; for 0 it would be "GMT-03:00".
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hour - utcHour)))
        try {
            val layout = LinearLayout(RuntimeEnvironment.getApplication())
            MainImageUtils.getInstance.getAnimaterweather(weather, layout)
            // Reads back the resource id the drawable was made from, or 0 when the layout got no
            // background.
            return layout.background?.let { shadowOf(it).createdFromResId } ?: 0
        } finally {
            // Restored in finally, so a failing assertion does not leave the JVM in a shifted
            // zone.
            TimeZone.setDefault(zone)
        }
    }

    /** Noon of that day on the clock MainImageUtils reads. */
    private fun setToday(year: Int, month: Int, day: Int) {
        // Local noon in the default zone; clear() removes the current seconds and milliseconds.
        val noon = Calendar.getInstance().apply { clear(); set(year, month, day, 12, 0) }.timeInMillis
        // Advances Robolectric's clock by the gap between noon and its current reading.
        ShadowSystemClock.advanceBy(Duration.ofMillis(noon - SystemClock.uptimeMillis()))
    }

    private fun home(): MainActivity {
        val main = launch(MainActivity::class.java)
        // Runs what onCreate posted, such as the term dialog, before the caller looks.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * Yields null when no fragment carries the tag, that is when no dialog was shown.
     */
    private fun jieqiDialog(main: MainActivity) = main.fragmentManager.findFragmentByTag("jieqiDialog") as DialogFragment?
}
