/*
 * Tests for the radar and cloud-image screens, each opened from the weather tab through
 * openFromWeatherTab. A test waits until the frame list has loaded, then hands checkFrames a time
 * pattern and two accessors, one for the current ground overlay and one for the play subscription.
 * Cloud tests switch the image type through the type dialog. A new list object in myData marks a
 * finished load, so lists are compared by identity.
 */
package com.example.administrator.sdsweather

import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.baidu.mapapi.map.GroundOverlayOptions
import com.baidu.mapapi.map.MarkerOptions
import com.example.administrator.sdsweather.main.three.LeidaAndYun.Activity_RadatChartN
import com.example.administrator.sdsweather.main.three.LeidaAndYun.CloudActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Radar and cloud screens, opened from the weather tab with the token LoginActivity fetched. */
@RunWith(RobolectricTestRunner::class)
class RadarCloudTest {
    @get:Rule val quiet = Quiet()
    @Test
    fun radarPlaysFramesAndFindsPlaces() {
        val a = openFromWeatherTab(R.id.radarTv, Activity_RadatChartN::class.java)
        waitUntil { a.rederTimeList != null }
        val map = a.baiduMap!!
        checkFrames(a, a.rederTimeList!!, "\\d\\d:\\d\\d", 38.5, 114.5,
            { map.overlays.map { it.options }.filterIsInstance<GroundOverlayOptions>().firstOrNull() }, { a.playDisposable })

        val search = a.findViewById<View>(R.id.img_serch)
        // Searching with an empty keyword only warns.
        search.performClick()
        assertEquals("请填入关键字", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.edit_keywork).setText("泉")
        search.performClick()
        val card = a.findViewById<View>(R.id.card_search)
        waitUntil { card.visibility == View.VISIBLE }
        val list = a.findViewById<RecyclerView>(R.id.recycleview)
        // The third result row, which is a plain TextView.
        assertEquals("济南市章丘区百脉泉", (list.getChildAt(2) as TextView).text.toString())
        // Choosing a result hides the result card and centres the map on that place. It also
        // leaves exactly one marker and copies the place name into the search box.
        list.getChildAt(2).performClick()
        assertEquals(View.GONE, card.visibility)
        assertEquals(36.7155, map.mapStatus.target.latitude, 0.0)
        assertEquals(9f, map.mapStatus.zoom)
        assertEquals(1, map.overlays.count { it.options is MarkerOptions })
        assertEquals("济南市章丘区百脉泉", a.findViewById<EditText>(R.id.edit_keywork).text.toString())
    }

    private fun openCloud(): CloudActivity {
        val a = openFromWeatherTab(R.id.cloudTv, CloudActivity::class.java)
        waitUntil { a.myData != null }
        return a
    }

    private fun chooseType(a: CloudActivity, which: Int) {
        // Opens the type dialog and picks item `which` from it.
        a.findViewById<View>(R.id.typeBtn).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which)
    }

    @Test
    fun cloudPlaysFramesOfTheChosenType() {
        val a = openCloud()
        // The default type loads IR2 frames.
        assertTrue(a.myData!!.all { it.contains("/fy2g/IR2/") })
        val shown = a.myData
        // Item 2 is 水汽, whose frames come from IR3.
        chooseType(a, 2)
        waitUntil { a.myData !== shown }
        assertEquals("水汽", a.findViewById<Button>(R.id.typeBtn).text.toString())
        assertTrue(a.myData!!.all { it.contains("/fy2g/IR3/") })
        checkFrames(a, a.myTime!!, "\\d\\d时\\d\\d分", 55.0, 70.0,
            { a.baiduMap!!.overlays.map { it.options }.filterIsInstance<GroundOverlayOptions>().firstOrNull() }, { a.playDisposable })

        val play = a.findViewById<View>(R.id.mainLeidaPlay)
        val back = a.findViewById<View>(R.id.iv_back)
        // While the animation plays, back only warns; a second click on play pauses it, and back
        // then finishes the activity.
        play.performClick()
        back.performClick()
        assertEquals("请暂停后再退出", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        play.performClick()
        back.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun cloudListComingWhilePlayingStopsThePlay() {
        val a = openCloud()
        val shown = a.myData
        chooseType(a, 2)
        a.findViewById<View>(R.id.mainLeidaPlay).performClick()  // play again before the new list has come
        val playing = a.playDisposable!!
        waitUntil { a.myData !== shown }
        // The arrival of the new list must dispose of the play started before it.
        assertTrue(playing.isDisposed)
        a.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun cloudTypeWithoutFramesOrNetworkShowsToast() {
        val a = openCloud()
        val shown = a.myData
        // With big type fy4a, item 3 has no frames on the server. Only a toast results, and the
        // previous list object stays in place.
        a.bigTypeName = "fy4a"
        chooseType(a, 3)
        waitUntil { ShadowToast.getTextOfLatestToast() == "暂无该类型云图数据" }
        assertSame(shown, a.myData)
        // Without an active network the toast appears at once, with no request made.
        shadowOf(a.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        chooseType(a, 0)
        assertEquals("网络出现异常，请及时检查", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cloudShareSavesScreenshotAndBackCloses() {
        val a = openCloud()
        a.findViewById<View>(R.id.ivShare).performClick()
        // The progress dialog shown by the share click closes once the screenshot is saved.
        val hud = ShadowDialog.getLatestDialog()
        waitUntil { !hud.isShowing }
        checkShared(a, "lin_readMain.png")
        a.findViewById<View>(R.id.activity_top_return).performClick()
        assertTrue(a.isFinishing)
    }
}
