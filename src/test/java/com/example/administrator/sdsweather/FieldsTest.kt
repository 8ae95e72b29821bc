package com.example.administrator.sdsweather

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.main.one.main.CropManagerActivity
import com.example.administrator.sdsweather.main.three.AroundPeople.AroundPeopleTableActivity
import com.example.administrator.sdsweather.main.three.ActivityCount.ActivityCountTableActivity
import com.example.administrator.sdsweather.main.three.AgricultureUpload.AgricultureRecordActivity
import com.example.administrator.sdsweather.main.three.Gaojing.GaoJingSetActivity
import com.example.administrator.sdsweather.main.three.disaster.DisasterRecordActivity
import com.example.administrator.sdsweather.main.three.main.ThreeFragment
import com.example.administrator.sdsweather.main.three.marvelFlowers.marvelFlowersRecordActivity
import com.example.administrator.sdsweather.main.three.pengwen.MyHouseSiteMainActivity
import com.example.administrator.sdsweather.main.three.pickCrop.PickCropRecordActivity
import com.example.administrator.sdsweather.main.three.tongzhi.TongzhiActivity
import com.example.administrator.sdsweather.main.two.dingwei.activity.LocationActivity
import com.example.administrator.sdsweather.main.two.dingwei.activity.SelectRuralActivity
import com.example.administrator.sdsweather.main.two.indicator.addIndicatorMainActivity
import com.example.administrator.sdsweather.main.two.mydiary.activity.newDiaryActivity
import com.example.administrator.sdsweather.main.two.qhzlweather.QhpzAlterActivity
import com.example.administrator.sdsweather.main.two.qhzlweather.QhpzSyqActivity
import com.example.administrator.sdsweather.main.two.qhzlweather.QhpzsuActivity
import com.example.administrator.sdsweather.userinfo.activity.LoginActivity
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.random.Random

/** Issue 11: the 我的田园 tab, planting areas, the suitability list and the growth-period adjustment. */
@RunWith(RobolectricTestRunner::class)
class FieldsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServer.start()
        MyApp.Userid = ""
        MyApp.saveCropType = null
        MyApp.growthPeriodType = null
        MyApp.saveGrowthPeriodLevelId = null
        SharedPreferencesUtils.SavaSharedPreferences(app, "select_city", "YINSI", "1")
    }

    // ------------------------------------------------------------ helpers

    /** A form request straight to the stub server (for fresh users and for what it keeps). */
    private fun server(path: String, vararg kv: Pair<String, Any>): JSONObject {
        val c = URL(app.getString(R.string.server_url) + path).openConnection() as HttpURLConnection
        c.doOutput = true
        c.outputStream.use { out -> out.write(kv.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }.toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** Registers a fresh user following [follows] and signs them in; returns the user id. */
    private fun newUser(follows: String): String {
        val phone = "137" + Random.nextInt(10000000, 99999999)
        server("app/user/code", "phoneNum" to phone, "verifyCode" to "1234")
        server("app/user/register", "phoneNum" to phone, "passWord" to "pw", "farmProductIds" to follows)
        MyApp.Userid = server("app/user/login", "phoneNum" to phone, "passWord" to "pw").getJSONObject("o").getString("userId")
        return MyApp.Userid
    }

    private fun addArea(cropId: Int, name: String, mushu: String) = server("app/rural/add", "userId" to MyApp.Userid,
            "farmProductId" to cropId, "manorName" to name, "mushu" to mushu, "lat" to 36.6813, "lng" to 117.5262, "addr" to "章丘区$name")

    private fun areas() = server("app/rural/list", "userId" to MyApp.Userid).optJSONArray("o")
            .let { a -> (0 until (a?.length() ?: 0)).map { a!!.getJSONObject(it) } }

    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
            Robolectric.buildActivity(type, intent).setup().get()

    private fun start(intent: Intent): Activity = start(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    /** MainActivity started by the user, on its 我的田园 tab once the home screen has shown its crop. */
    private fun myFields(): Pair<Activity, ThreeFragment> {
        val main = start(MainActivity::class.java)
        waitUntil { MyApp.Userid == "" || SharedPreferencesUtils.getSharedPreferences(app, "app_cache", "farmId") != "" }
        val tabs = main.findViewById<RadioGroup>(R.id.mainTabGroup)
        (tabs.getChildAt(2) as RadioButton).performClick()
        while (shadowOf(main).nextStartedActivity != null) Unit
        return main to (main as MainActivity).supportFragmentManager.fragments.filterIsInstance<ThreeFragment>().single()
    }

    /** Clicks a 我的田园 entry and returns the screen it starts. */
    private fun open(main: Activity, three: ThreeFragment, id: Int): Intent {
        three.requireView().findViewById<View>(id).performClick()
        return shadowOf(main).nextStartedActivity
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun alert() = ShadowAlertDialog.getLatestAlertDialog()
    private fun alertText() = shadowOf(alert()).message.toString()
    private fun rows(rv: RecyclerView): List<View> { waitUntil { rv.childCount == rv.adapter?.itemCount }; return (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** A tap in the middle of a map view: the point it shows. */
    private fun tapMap(map: MapView) {
        val t = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, map.width / 2f, map.height / 2f, 0))
    }

    private fun glideUrl(v: ImageView) = v.tag.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(v.tag).toString()

    private val entries = mapOf(
            R.id.sydzbLayout to addIndicatorMainActivity::class.java, R.id.shangchuanLayout to DisasterRecordActivity::class.java,
            R.id.zwfxLayout to QhpzsuActivity::class.java, R.id.syqtzLayout to SelectCropActivity::class.java,
            R.id.zzrzLayout to newDiaryActivity::class.java, R.id.zaihaiLayout to AgricultureRecordActivity::class.java,
            R.id.marvelFlowersLayout to marvelFlowersRecordActivity::class.java, R.id.pickCropLayout to PickCropRecordActivity::class.java,
            R.id.jiucuoLayout to ActivityCountTableActivity::class.java, R.id.dapengLayout to MyHouseSiteMainActivity::class.java,
            R.id.zwdrLayout to AroundPeopleTableActivity::class.java, R.id.layout_zzqyImage to CropManagerActivity::class.java,
            R.id.gaojingLayout to GaoJingSetActivity::class.java, R.id.jueceImage to ActivityCountTableActivity::class.java,
            R.id.jueceLayout to ActivityCountTableActivity::class.java, R.id.noticeImage to TongzhiActivity::class.java,
            R.id.noticeLayout to TongzhiActivity::class.java)

    // ------------------------------------------------------------ 1. 我的田园

    @Test
    fun guestIsSentToSignInExceptForCrowdfunding() {
        val (main, three) = myFields()
        for (id in entries.keys - R.id.zwdrLayout) {
            val next = open(main, three, id)
            assertEquals(LoginActivity::class.java.name, next.component!!.className)
            assertEquals(LoginActivity.WANGLOGIN, next.getStringExtra(LoginActivity.WANGLOGIN))
        }
        val login = start(open(main, three, R.id.syqtzLayout))
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals(AroundPeopleTableActivity::class.java.name, open(main, three, R.id.zwdrLayout).component!!.className)
    }

    @Test
    fun signedInEntriesOpenTheirScreens() {
        MyApp.Userid = "1"
        val (main, three) = myFields()
        for ((id, type) in entries) {
            val next = open(main, three, id)
            assertEquals(type.name, next.component!!.className)
            if (type == CropManagerActivity::class.java) assertEquals("home", next.getStringExtra("type"))
        }
        val titles = mapOf(R.id.sydzbLayout to "生育周期指标", R.id.shangchuanLayout to "灾害记录", R.id.zzrzLayout to "种植日志",
                R.id.zaihaiLayout to "灾害描述记录", R.id.marvelFlowersLayout to "奇花异果记录", R.id.pickCropLayout to "作物收采信息记录",
                R.id.jueceLayout to "决策", R.id.dapengLayout to "调查", R.id.zwdrLayout to "众筹", R.id.gaojingLayout to "预警设置",
                R.id.noticeLayout to "通知")
        for ((id, title) in titles) assertEquals(title, text(start(open(main, three, id)), R.id.tvAllTopTitle))
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun cropCardShowsTheHomeCropAndItsStagePicture() {
        MyApp.Userid = "1"
        val (main, three) = myFields()
        waitUntil { MyApp.saveCropType != null }
        val card = three.requireView()
        // the home screen's crop (its stage depends on today)
        assertEquals(if (MyApp.growthPeriodType == null) "无" else MyApp.saveCropType, text(card, R.id.tv_cropName))
        val tabs = main.findViewById<RadioGroup>(R.id.mainTabGroup)
        fun show(crop: String?, stage: String?) {
            MyApp.saveCropType = crop; MyApp.growthPeriodType = stage; MyApp.saveGrowthPeriodLevelId = "1003"
            (tabs.getChildAt(0) as RadioButton).performClick(); (tabs.getChildAt(2) as RadioButton).performClick()
        }
        show("小麦", "分蘖期")
        assertEquals(listOf("小麦", "分蘖期", "1003"), listOf(R.id.tv_cropName, R.id.tv_SYQ, R.id.tv_guanzhu).map { text(card, it) })
        assertTrue(glideUrl(card.findViewById(R.id.image_cropshengyuqi)).endsWith("xiaomai_fennie.png"))
        show("玉米", "七叶期")
        assertTrue(glideUrl(card.findViewById(R.id.image_cropshengyuqi)).endsWith("yumi_qiye.png"))
        show("玉米", null)
        assertEquals(listOf("无", "不在生育期内"), listOf(R.id.tv_cropName, R.id.tv_SYQ).map { text(card, it) })
    }
}
