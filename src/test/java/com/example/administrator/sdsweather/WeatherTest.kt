/*
 * Robolectric tests that drive the weather tab as a guest user, from LoginActivity through
 * MainActivity to the minute-forecast screen, and check its rain charts, product list, radar
 * frames, place search and screenshot sharing. openWeatherTab does the boot. It starts the stub
 * server, sets the GPS provider, waits for the login token, follows the started intent to
 * MainActivity and taps the tab. openFromWeatherTab builds on it to reach a screen opened from the
 * tab. checkFrames and checkShared are shared assertions for radar playback and for the chooser
 * intent that ScreenShoot starts. Every test must begin with openWeatherTab or openFromWeatherTab,
 * because these steps bring up the server and the login state.
 */
package com.example.administrator.sdsweather

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.baidu.mapapi.map.GroundOverlayOptions
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.bumptech.glide.Glide
import com.example.administrator.sdsweather.adapter.RaderMapAdapter
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.fragment.HourRainFragment
import com.example.administrator.sdsweather.fragment.MinuteFragment
import com.example.administrator.sdsweather.main.two.TwoFragment
import com.example.administrator.sdsweather.main.two.beforweather.activity.MinuteWeatherActivity
import com.example.administrator.sdsweather.main.two.fuwuchanpin.activity.ChanPinViewPager
import com.example.administrator.sdsweather.userinfo.activity.LoginActivity
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.github.mikephil.charting.charts.BarChart
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Starts the app as a guest does (on a device with GPS off unless [gps]): LoginActivity saves the default place,
 * fetches the token and opens MainActivity; then the weather tab is tapped.
 */
fun openWeatherTab(gps: Boolean = false): Pair<Activity, TwoFragment> {
    StubServer.start()
    // FileProvider caches the first test's files folder in a static; each test has its own folder
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    val lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
    // Robolectric reports the GPS provider as on or off from this flag. No fix is ever set, so
    // with gps = true the provider is enabled but has nothing to give.
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
    val login = launch(LoginActivity::class.java)
    // The saved token shows that login has finished, so the MainActivity intent has been queued by
    // then.
    waitUntil { MyApp.getSaveToken() != "" }
    // Started intents are pulled in order until MainActivity turns up, and any others are skipped.
    // If the queue runs dry first, first() throws NoSuchElementException.
    val intent = generateSequence { shadowOf(login).nextStartedActivity }.first { it.component?.className == MainActivity::class.java.name }
    val main = launch(MainActivity::class.java, intent)
    // Child 1 of the tab group is the second tab, the weather tab.
    main.findViewById<RadioGroup>(R.id.mainTabGroup).getChildAt(1).performClick()
    // first() throws if no TwoFragment has been attached by the time the click returns.
    return main to main.supportFragmentManager.fragments.first { it is TwoFragment } as TwoFragment
}

/** Taps the weather tab's entry [id] and starts the screen it opens. */
fun <T : Activity> openFromWeatherTab(id: Int, type: Class<T>): T {
    val (main, two) = openWeatherTab()
    two.view!!.findViewById<View>(id).performClick()
    // Intents for other screens are skipped in the same way as in openWeatherTab, up to the first
    // one whose class is type.
    val intent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == type.name }
    return launch(type, intent)
}

/**
 * Frames: labels like [label], the newest selected and drawn over the server's bbox (north-east latitude [north],
 * south-west longitude [west]); play moves a frame a second and wraps to the first, pause and a tapped time stop it.
 */
fun checkFrames(a: Activity, labels: List<String>, label: String, north: Double, west: Double,
                bounds: () -> GroundOverlayOptions?, playing: () -> Disposable?) {
    val rv = a.findViewById<RecyclerView>(R.id.leidaTimeRv)
    val frames = rv.adapter as RaderMapAdapter
    // At least two labels are needed so that playback can be seen to wrap from the last frame back
    // to the first.
    assertTrue(labels.toString(), labels.size >= 2 && labels.all { it.matches(Regex(label)) })
    // The newest frame is the last one, so for 5 labels the selected index starts at 4.
    assertEquals(labels.size - 1, frames.mInex)
    // The ground overlay is drawn after its image loads, so the bounds show up later than the
    // list.
    waitUntil { bounds() != null }
    // A delta of 0.0 needs the exact value the server sent.
    assertEquals(north, bounds()!!.bounds.northeast.latitude, 0.0)
    assertEquals(west, bounds()!!.bounds.southwest.longitude, 0.0)
    val play = a.findViewById<ImageView>(R.id.mainLeidaPlay)
    play.performClick()
    // The tag shows the button state: 2 while playing, 1 while paused.
    assertEquals(2, play.tag)
    // From the last frame, one tick wraps to index 0, and the next tick moves to index 1.
    Quiet.tick()
    assertEquals("wraps to the first frame", 0, frames.mInex)
    Quiet.tick()
    assertEquals(1, frames.mInex)
    play.performClick()
    assertEquals(1, play.tag)
    // Pausing disposes the playback subscription instead of only hiding it.
    assertTrue(playing()!!.isDisposed)
    play.performClick()
    // Playing again gives a new subscription that is not disposed.
    assertFalse(playing()!!.isDisposed)
    // No tick has run since play resumed, so the index is still 1 and the tapped frame is 2.
    val tapped = frames.mInex + 1
    rv.findViewHolderForAdapterPosition(tapped)!!.itemView.performClick()
    assertEquals(1, play.tag)
    assertEquals(tapped, frames.mInex)
    assertTrue("a tapped time stops playback", playing()!!.isDisposed)
}

/** The chooser ScreenShoot started shares the saved PNG [name]. */
fun checkShared(a: Activity, name: String) {
    val chooser = shadowOf(a).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    // The chooser wraps the share intent, and the PNG travels as that inner intent's EXTRA_STREAM.
    val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
    // The content URI's "shot" path stands for the shot folder under filesDir, which the next line
    // checks on disk.
    assertEquals("content://com.example.administrator.sdsweather.fileprovider/shot/$name", uri.toString())
    assertTrue(File(a.filesDir, "shot/$name").length() > 0)
}

/** The weather tab: rain charts, service products, minute forecast. */
@RunWith(RobolectricTestRunner::class)
class WeatherTest {
    @get:Rule val quiet = Quiet()
    private fun chart(f: Fragment) = f.view!!.findViewById<BarChart>(R.id.activityBarChart)
    private fun title(f: Fragment) = f.view!!.findViewById<TextView>(R.id.titleTv).text.toString()
    /**
     * The type is reified, so the child fragment is found by its runtime class, and first() throws
     * if none is attached.
     */
    private inline fun <reified T> TwoFragment.child() = childFragmentManager.fragments.first { it is T }

    @Test
    fun weatherTabDrawsMinuteAndHourlyRain() {
        val (_, two) = openWeatherTab()
        val minute = two.child<MinuteFragment>()
        val hour = two.child<HourRainFragment>()
        // Both charts fill in from asynchronous requests, so the test waits for each to have data.
        waitUntil { chart(minute).data != null && chart(hour).data != null }
        val m = chart(minute).data
        // There are 120 bars, one per minute over two hours.
        assertEquals(120, m.getYValCount())
        // Only 4 of the 120 x labels are non-empty. Index 29 is minute 30, so indices 29, 59, 89
        // and 119 carry the 30, 60, 90 and 120 minute labels.
        assertEquals(mapOf(29 to "30分钟", 59 to "一小时", 89 to "90分钟", 119 to "两小时"),
            m.xVals.withIndex().filter { it.value != "" }.associate { it.index to it.value })
        assertTrue(title(minute), title(minute).contains("雨"))
        val h = chart(hour).data.xVals
        assertEquals(36, h.size)
        // The first label carries the day and hour, for example "5日14时". Later labels show only
        // the hour, except at midnight, where the day comes back, as in "6日0时".
        h.forEachIndexed { i, l -> assertTrue(h.toString(), l.matches(Regex(if (i == 0) "\\d+日\\d+时" else "\\d+日0时|([1-9]|1\\d|2[0-3])时"))) }
        // The labels after the first cover 35 consecutive hours, which is more than 24, so one of
        // them has to be a midnight.
        assertTrue(h.drop(1).any { it.endsWith("日0时") })
        // The title either says there is no rain in the next 48 hours or gives the day and hour
        // that rain starts.
        assertTrue(title(hour), title(hour).matches(Regex("未来48小时无降水|\\d+日\\d+时起有.雨")))
    }

    @Test
    fun gpsOnWithoutFixUsesTheDefaultPlace() {
        val (main, two) = openWeatherTab(gps = true)
        val minute = chart(two.child<MinuteFragment>())
        val hour = chart(two.child<HourRainFragment>())
        waitUntil { minute.data != null && hour.data != null }
        // With no fix available, the stored location falls back to the default place, Jinan's
        // Shizhong district.
        assertEquals(listOf("117.152414", "36.652116", "济南市市中区"),
            listOf("longitude", "latitude", "district").map { SharedPreferencesUtils.getSharedPreferences(main, "Location_value", it) })
    }

    @Test
    fun productTapOpensItsImages() {
        val (main, two) = openWeatherTab()
        val list = two.view!!.findViewById<RecyclerView>(R.id.productRecycler)
        // The products arrive asynchronously, and the list is expected to settle at exactly four
        // rows.
        waitUntil { list.childCount == 4 }
        assertEquals(listOf("农业气象周报", "土壤墒情监测", "济南市农业气象旬报", "市中区设施农业气象专报"),
            (0 until 4).map { (list.getChildAt(it) as TextView).text.toString() })
        list.getChildAt(2).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // The product's images are passed as one comma-separated string, which gives three pages
        // here.
        assertEquals("xunbao_1.png,xunbao_2.png,xunbao_3.png", intent.getStringExtra("image"))
        val pager = launch(ChanPinViewPager::class.java, intent)
        assertEquals("济南市农业气象旬报", pager.findViewById<TextView>(R.id.tvAllTopTitle).text.toString())
        val vp = pager.findViewById<ViewPager>(R.id.chanpinPager)
        val index = pager.findViewById<TextView>(R.id.chanpinIndexTv)
        assertEquals(3, vp.adapter!!.count)
        // The page indicator counts from 1, so page 0 of 3 shows "1/3".
        assertEquals("1/3", index.text.toString())
        vp.currentItem = 2
        // Moving to page 2 updates the indicator to "3/3" straight away, with no wait.
        assertEquals("3/3", index.text.toString())
    }

    private fun marker(a: MinuteWeatherActivity) = a.pointMark!!.options as MarkerOptions
    private fun place(a: MinuteWeatherActivity) = a.findViewById<TextView>(R.id.locaAddtTv).text.toString()

    private fun openMinute(): Pair<MinuteWeatherActivity, BarChart> {
        val a = openFromWeatherTab(R.id.minuteWeatherTv, MinuteWeatherActivity::class.java)
        val chart: BarChart = a.findViewById(R.id.activityBarChart)
        // The test waits for the chart and the radar time list as well, since checkFrames and the
        // frame taps need the time list.
        waitUntil { chart.data != null && a.rederTimeList != null }
        return a to chart
    }

    @Test
    fun minuteForecastShowsPlaceChartAndRadar() {
        val (a, chart) = openMinute()
        // The marker title joins the district, latitude and longitude with dashes.
        assertEquals("济南市市中区-36.652116-117.152414", marker(a).title)
        assertEquals("济南市市中区", place(a))
        assertEquals(120, chart.data.xVals.size)
        assertEquals("90分钟", chart.data.xVals[89])
        assertTrue(a.findViewById<TextView>(R.id.titleTv).text.contains("雨"))
        // The radar frame labels use HH:mm times, and the overlay should cover bounds with north
        // edge 38.5 and west edge 114.5.
        checkFrames(a, a.rederTimeList!!, "\\d\\d:\\d\\d", 38.5, 114.5, { a.readerMap?.options as GroundOverlayOptions? }, { a.playDisposable })
    }

    @Test
    fun minuteForecastQuickTapsLeaveOneRadarFrame() {
        val (a, _) = openMinute()
        waitUntil { a.readerMap != null }
        val rv = a.findViewById<RecyclerView>(R.id.leidaTimeRv)
        // The second-to-last frame is used because the last one is already selected, so tapping n
        // really changes the frame.
        val n = a.rederTimeList!!.size - 2
        waitUntil { rv.findViewHolderForAdapterPosition(n) != null }
        val time = rv.findViewHolderForAdapterPosition(n)!!.itemView
        Glide.get(a).clearMemory()  // the frame comes from the server, so the two taps' loads overlap
        time.performClick()
        time.performClick()
        val frames = { a.baiduMap!!.overlays.count { it.options is GroundOverlayOptions } }
        waitUntil { frames() > 0 }  // both loads wait on one download, so both have answered
        // Two quick taps must leave one ground overlay, not one per tap.
        assertEquals(1, frames())
    }

    @Test
    fun minuteForecastSearchAndMapTapMoveThePlace() {
        val (a, chart) = openMinute()
        // The keyword "区" matches several districts at once.
        a.findViewById<EditText>(R.id.edit_keywork).setText("区")
        waitUntil { a.findViewById<View>(R.id.editCard).visibility == View.VISIBLE }
        val list = a.findViewById<RecyclerView>(R.id.recycleview)
        val picked = (list.adapter as TwoFragment.SearchRecAdapter).list
        assertEquals(8, picked.size)
        var shown = chart.data
        // The fourth result is picked. The label and marker must follow it at once, while the
        // chart reloads later.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals("济南市章丘区", place(a))
        assertEquals(picked[3].pt.latitude, marker(a).position.latitude, 0.0)
        // The check is on identity, so only new chart data counts, not changes to the old data.
        waitUntil { chart.data !== shown }

        val map = a.findViewById<MapView>(R.id.Map_RadatChart)
        shown = chart.data
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // The stub MapView turns ACTION_UP into a tap offset from the view centre. A centre
            // tap has offset 0,0, so it lands on the map status target.
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, map.width / 2f, map.height / 2f, 0))
        waitUntil { chart.data !== shown }
        assertTrue(place(a), place(a).endsWith("百脉泉"))
        // The centre point goes through a Mercator round trip in the stub, so the longitude only
        // matches to within 1e-6.
        assertEquals(picked[3].pt.longitude, marker(a).position.longitude, 1e-6)

        // The listener is called directly with a point the gazetteer has no entry for.
        a.baiduMap!!.onMapClickListener.onMapClick(LatLng(38.4, 117.6))
        waitUntil { ShadowToast.getTextOfLatestToast() == "百度地图未收录此经纬度标志建筑" }
        // When the lookup fails, the place label is emptied and a toast is shown, but the marker
        // still moves to the tapped point.
        assertEquals("", place(a))
        assertEquals(38.4, marker(a).position.latitude, 0.0)
    }

    @Test
    fun minuteForecastShareSavesScreenshot() {
        val (a, _) = openMinute()
        val share = a.findViewById<View>(R.id.ivShare)
        assertTrue(share.isShown)
        share.performClick()
        // Choosing the dialog's first item saves the screenshot and starts the chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        checkShared(a, "minuteweather.png")
    }
}
