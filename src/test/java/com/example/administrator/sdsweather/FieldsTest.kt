/*
 * Robolectric tests that drive the 我的田园 tab of MainActivity and the screens it opens (planting
 * areas, the suitability list and growth-period adjustment) against a stub server. setUp starts
 * StubServer and clears the signed-in user and the crop and growth-period fields on MyApp, so no
 * test inherits another's selection. Tests either set the fixed user "1" or register a fresh user
 * through server(), which posts forms straight to the server address. The same helper later reads
 * back what the server stored, to check a screen's save or delete. Each step is a click, a
 * synthetic touch or main-looper idling, and results are read from toasts, dialogs, started
 * intents and list rows.
 */
package com.example.administrator.sdsweather

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.*
import com.baidu.mapapi.map.MapView
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.fragment.ActivityFragment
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
import com.example.administrator.sdsweather.util.Utils
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.time.LocalDate
import java.time.Year
import kotlin.random.Random

/** The 我的田园 tab, planting areas, the suitability list and the growth-period adjustment. */
@RunWith(RobolectricTestRunner::class)
class FieldsTest {
    @get:Rule val quiet = Quiet()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServer.start()
        // An empty Userid is the guest case the first test relies on; tests that need a user set
        // Userid themselves.
        MyApp.Userid = ""
        MyApp.saveCropType = null
        MyApp.growthPeriodType = null
        MyApp.saveGrowthPeriodLevelId = null
        SharedPreferencesUtils.SavaSharedPreferences(app, "select_city", "YINSI", "1")
    }

    /** A form request straight to the stub server (for fresh users and for what it keeps). */
    private fun server(path: String, vararg kv: Pair<String, Any>): JSONObject {
        // Setting doOutput turns the request into a POST to the server_url resource plus path.
        val c = URL(app.getString(R.string.server_url) + path).openConnection() as HttpURLConnection
        c.doOutput = true
        // Each value is URL-encoded as UTF-8 after toString, so numbers go as their decimal text,
        // while keys are sent as given. For example, "userId" to "1" and "farmProductId" to 100010
        // become userId=1&farmProductId=100010.
        c.outputStream.use { out -> out.write(kv.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }.toByteArray()) }
        // The whole reply is parsed as one JSON object; for an error status, inputStream throws,
        // and the test fails there.
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** Registers a fresh user following [follows] and signs them in. */
    private fun newUser(follows: String) {
        // 137 plus a random 8-digit suffix gives an 11-digit number that matches the mainland
        // mobile pattern, and makes a clash with an earlier test's user unlikely.
        val phone = "137" + Random.nextInt(10000000, 99999999)
        // The value smsTo returns around the code request is what the register call sends as
        // verifyCode.
        val code = smsTo(phone) { server("app/user/code", "phoneNum" to phone) }
        server("app/user/register", "phoneNum" to phone, "verifyCode" to code, "passWord" to "pw", "farmProductIds" to follows)
        // Signing in here only means storing o.userId from the login reply in MyApp.Userid, which
        // the screens and the later server calls read.
        MyApp.Userid = server("app/user/login", "phoneNum" to phone, "passWord" to "pw").getJSONObject("o").getString("userId")
    }

    /**
     * Every area added this way gets the same coordinates and the address 章丘区 plus its name; the
     * list and suitability tests compare against these values.
     */
    private fun addArea(cropId: Int, name: String, mushu: String) = server("app/rural/add", "userId" to MyApp.Userid,
            "farmProductId" to cropId, "manorName" to name, "mushu" to mushu, "lat" to 36.6813, "lng" to 117.5262, "addr" to "章丘区$name")

    /**
     * A reply without an o array gives an empty list instead of an error; otherwise each element
     * becomes a JSONObject, in the server's order.
     */
    private fun areas() = server("app/rural/list", "userId" to MyApp.Userid).optJSONArray("o")
            .let { a -> (0 until (a?.length() ?: 0)).map { a!!.getJSONObject(it) } }

    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
            launch(type, intent)

    /**
     * Starts the activity that an Intent names, with the class read from its component name; an
     * intent with no component fails on the !! here.
     */
    private fun start(intent: Intent): Activity = start(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    /** MainActivity started by the user, on its 我的田园 tab once the home screen has shown its crop. */
    private fun myFields(): Pair<Activity, ThreeFragment> {
        val main = start(MainActivity::class.java)
        // Waits for the home screen to show a crop name, so the tab switch happens after the home
        // screen has loaded.
        waitUntil { text(main, R.id.cropNameTv) != "" }
        tab(main, 2)
        // Drains every intent recorded during start-up, so the next nextStartedActivity that
        // open() reads is the one its own click started.
        while (shadowOf(main).nextStartedActivity != null) Unit
        // single() fails the test unless exactly one ThreeFragment is attached.
        return main to (main as MainActivity).supportFragmentManager.fragments.filterIsInstance<ThreeFragment>().single()
    }

    /** Clicks a tab of MainActivity and lets the pager settle on its page. */
    private fun tab(main: Activity, i: Int) {
        (main.findViewById<RadioGroup>(R.id.mainTabGroup).getChildAt(i) as RadioButton).performClick()
        // One second of simulated main-looper time lets the pager finish its page change and run
        // any posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Clicks a 我的田园 entry and returns the screen it starts. */
    private fun open(main: Activity, three: ThreeFragment, id: Int): Intent {
        three.requireView().findViewById<View>(id).performClick()
        return shadowOf(main).nextStartedActivity
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun toasted(message: String) = ShadowToast.showedToast(message)
    private fun alert() = ShadowAlertDialog.getLatestAlertDialog()
    private fun alertText() = shadowOf(alert()).message.toString()
    /** The rows a list shows once it has laid out its items (a frame passes in each round). */
    private fun rows(rv: RecyclerView): List<View> {
        // Each round idles the main looper for 20 ms and then checks the list. It counts as ready
        // once no layout is pending, an adapter is set, and it shows at least one child or its
        // adapter is empty.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); !rv.isLayoutRequested && rv.adapter != null && (rv.childCount > 0 || rv.adapter!!.itemCount == 0) }
        // Only attached children are returned, so rows laid out off screen are not part of the
        // result.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** A finger put down and lifted at x (mid-height); on a map view, mid-width picks the point it shows. */
    private fun touch(v: View, x: Float = v.width / 2f) {
        // Down and up share one timestamp, so the view sees a tap with no hold time and no
        // movement.
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // The events are dispatched to the view itself, so they go through its own touch
            // handling rather than a click listener.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.height / 2f, 0))
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * Idles the main looper after the click, so the button's handler and whatever it posts have
     * run before the caller checks anything.
     */
    private fun button(which: Int) { alert().getButton(which).performClick(); shadowOf(Looper.getMainLooper()).idle() }
    private fun positive() = button(DialogInterface.BUTTON_POSITIVE)

    /**
     * Reads, by reflection, the private model field of the object the view holds as its tag and
     * returns it as text; the tests use it for the image address a load was given.
     */
    private fun glideUrl(v: ImageView) = v.tag.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(v.tag).toString()

    /** Each 我的田园 entry: the screen it opens and, for the screens showing only their title, that title. */
    private val entries = mapOf(R.id.sydzbLayout to (addIndicatorMainActivity::class.java to "生育周期指标"),
            R.id.shangchuanLayout to (DisasterRecordActivity::class.java to "灾害记录"), R.id.zwfxLayout to (QhpzsuActivity::class.java to null),
            R.id.syqtzLayout to (SelectCropActivity::class.java to null), R.id.zzrzLayout to (newDiaryActivity::class.java to "种植日志"),
            R.id.zaihaiLayout to (AgricultureRecordActivity::class.java to "灾害描述记录"),
            R.id.marvelFlowersLayout to (marvelFlowersRecordActivity::class.java to "奇花异果记录"),
            R.id.pickCropLayout to (PickCropRecordActivity::class.java to "作物收采信息记录"),
            R.id.jiucuoLayout to (ActivityCountTableActivity::class.java to "决策"), R.id.dapengLayout to (MyHouseSiteMainActivity::class.java to "调查"),
            R.id.zwdrLayout to (AroundPeopleTableActivity::class.java to "众筹"), R.id.layout_zzqyImage to (CropManagerActivity::class.java to null),
            R.id.gaojingLayout to (GaoJingSetActivity::class.java to "预警设置"), R.id.jueceImage to (ActivityCountTableActivity::class.java to "决策"),
            R.id.jueceLayout to (ActivityCountTableActivity::class.java to "决策"), R.id.noticeImage to (TongzhiActivity::class.java to "通知"),
            R.id.noticeLayout to (TongzhiActivity::class.java to "通知"))

    // 1. 我的田园

    @Test
    fun guestIsSentToSignInExceptForCrowdfunding() {
        val (main, three) = myFields()
        // Every entry except crowdfunding must send a guest to LoginActivity, with the WANGLOGIN
        // extra holding the constant itself as its value.
        for (id in entries.keys - R.id.zwdrLayout) {
            val next = open(main, three, id)
            assertEquals(LoginActivity::class.java.name, next.component!!.className)
            assertEquals(LoginActivity.WANGLOGIN, next.getStringExtra(LoginActivity.WANGLOGIN))
        }
        // The login screen started from an entry must stay open and start no further screen of its
        // own.
        val login = start(open(main, three, R.id.syqtzLayout))
        assertFalse(login.isFinishing)
        // generateSequence stops at the first null, so this walks every started intent and fails
        // if any of them names a component.
        assertNull(generateSequence { shadowOf(login).nextStartedActivity }.firstOrNull { it.component != null })
        // Crowdfunding opens its table for a guest as well.
        assertEquals(AroundPeopleTableActivity::class.java.name, open(main, three, R.id.zwdrLayout).component!!.className)
    }

    @Test
    fun signedInEntriesOpenTheirScreens() {
        // With Userid "1", each entry opens its own screen instead of the login screen.
        MyApp.Userid = "1"
        val (main, three) = myFields()
        for ((id, screen) in entries) {
            val next = open(main, three, id)
            assertEquals(screen.first.name, next.component!!.className)
            // The planting-area entry is also checked for its type extra "home".
            if (screen.first == CropManagerActivity::class.java) assertEquals("home", next.getStringExtra("type"))
            // Screens with a title in the map are started and their top title compared; screens
            // with a null title are checked by class alone.
            if (screen.second != null) assertEquals(screen.second, text(start(next), R.id.tvAllTopTitle))
        }
    }

    /**
     * Activity overload; the View version above serves rows, cards and dialogs.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun cropCardShowsTheHomeCropAndItsStagePicture() {
        MyApp.Userid = "1"
        val (main, three) = myFields()
        val card = three.requireView()
        fun reshow() { tab(main, 0); tab(main, 2) }
        // the home screen has shown its crop's area rows, and with them set the crop data
        val home = (main as MainActivity).supportFragmentManager.fragments.filterIsInstance<SimpleMainFragment>().single()
        waitUntil { home.childFragmentManager.fragments.any { it is ActivityFragment } }
        // Switching tabs away and back makes 我的田园 redraw its card from the current MyApp fields.
        reshow()
        val stage = MyApp.growthPeriodType  // depends on today
        // With no growth period today, the card shows the placeholders; otherwise it shows 小麦 and
        // that stage.
        assertEquals(if (stage == null) listOf("无", "不在生育期内") else listOf("小麦", stage), listOf(R.id.tv_cropName, R.id.tv_SYQ).map { text(card, it) })
        fun show(crop: String?, stage: String?) {
            // Sets the three fields the card reads directly on MyApp, bypassing the home screen,
            // and then redraws by switching tabs.
            MyApp.saveCropType = crop; MyApp.growthPeriodType = stage; MyApp.saveGrowthPeriodLevelId = "1003"
            reshow()
        }
        show("小麦", "分蘖期")
        // tv_guanzhu shows saveGrowthPeriodLevelId as stored.
        assertEquals(listOf("小麦", "分蘖期", "1003"), listOf(R.id.tv_cropName, R.id.tv_SYQ, R.id.tv_guanzhu).map { text(card, it) })
        val picture = card.findViewById<ImageView>(R.id.image_cropshengyuqi)
        // glideUrl reads the address the load was given, so this check passes before the download
        // ends; the wait below is for the download itself.
        assertTrue(glideUrl(picture).endsWith("xiaomai_fennie.png"))
        waitUntil { picture.drawable != null }
        show("苹果", "开花期")
        // A crop and stage with no picture, 苹果 at 开花期 here, leave the image empty instead of
        // keeping the wheat picture.
        assertNull(picture.drawable)
        show("玉米", "七叶期")
        assertTrue(glideUrl(card.findViewById(R.id.image_cropshengyuqi)).endsWith("yumi_qiye.png"))
        show("玉米", null)
        // A null stage falls back to the placeholders even though a crop is set.
        assertEquals(listOf("无", "不在生育期内"), listOf(R.id.tv_cropName, R.id.tv_SYQ).map { text(card, it) })
    }

    @Test
    fun myFieldsMarkedVisibleBeforeItsViewFillsItsCardOnceCreated() {
        val three = ThreeFragment()
        // The fragment is marked visible before it has a view; the card must still fill once the
        // view is created.
        three.userVisibleHint = true  // as a pager marks its current page before adding it
        val host = build(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, three).commitNow()
        // With no crop data on MyApp, the card shows the placeholders.
        assertEquals(listOf("无", "不在生育期内"), listOf(R.id.tv_cropName, R.id.tv_SYQ).map { text(three.requireView(), it) })
    }

    // 2. planting areas (CropManagerActivity)

    @Test
    fun plantingAreasListedAndAddedFromMyFields() {
        // The user follows 100010 and 100012, which the list below shows as 小麦 and 玉米.
        newUser("100010,100012")
        addArea(100012, "东地", "3.5")
        SharedPreferencesUtils.SavaSharedPreferences(app, "app_cache", "farmId", "100012")  // chosen on the home screen before
        val (main, three) = myFields()
        val cm = start(open(main, three, R.id.layout_zzqyImage))
        val areasRv = cm.findViewById<RecyclerView>(R.id.cropLocalhostRv)
        // The list shows the areas of the stored crop 100012, and there is exactly one.
        val row = rows(areasRv).single()
        assertEquals(listOf("东地", "3.5亩", "章丘区东地"), listOf(R.id.cropNameTv, R.id.cropMuShuTv, R.id.addrTv).map { text(row, it) })
        val crops = rows(cm.findViewById(R.id.myFollowCropRv))
        assertEquals(listOf("小麦", "玉米"), crops.map { text(it, R.id.cropDialogTv) })
        // The selected crop, 玉米 from the stored farmId, is drawn in white and the other in black.
        assertEquals(listOf(Color.BLACK, Color.WHITE), crops.map { it.findViewById<TextView>(R.id.cropDialogTv).currentTextColor })
        crops[0].findViewById<View>(R.id.cropDialogImg).performClick()
        // Tapping a crop with no areas toasts and empties the list; tapping 玉米 again brings back
        // its one area.
        assertEquals("小麦暂无种植区" to 0, toast() to areasRv.adapter!!.itemCount)
        crops[1].findViewById<View>(R.id.cropDialogTv).performClick()
        assertEquals(1, areasRv.adapter!!.itemCount)

        click(cm, R.id.addLocahost)
        val add = ShadowDialog.getLatestDialog()
        val addr = add.findViewById<TextView>(R.id.tyaddress)
        val save = add.findViewById<View>(R.id.updateTv)
        // The add dialog is preset to the selected crop, 玉米.
        assertEquals(listOf("添加种植区", "玉米"), listOf(text(add.window!!.decorView, R.id.titme_name), text(add.window!!.decorView, R.id.tycrop)))
        save.performClick()
        // Checks run in this order: location, then name, then area; each failing save only toasts
        // and keeps the dialog.
        assertEquals("请选择种植区位置信息", toast())
        addr.performClick()
        val map = ShadowDialog.getLatestDialog().findViewById<View>(R.id.pickAddrMap)
        shadowOf(Looper.getMainLooper()).idle()
        // The map must be laid out with a height, so the mid-height touch has a point to land on.
        assertTrue(map.height > 0)
        touch(map)
        // Waits until the address field no longer shows its placeholder text.
        waitUntil { addr.text.toString() != "点击选取位置信息" }
        save.performClick()
        assertEquals("请填写种植区名称", toast())
        add.findViewById<EditText>(R.id.tyname).setText("西地")
        save.performClick()
        assertEquals("请填写种植区面积", toast())
        add.findViewById<EditText>(R.id.tymushu).setText("2")
        save.performClick()
        waitUntil { areasRv.adapter!!.itemCount == 2 }
        assertTrue(toasted("添加成功"))
        val added = areas().single { it.getString("manorName") == "西地" }
        // The new area is stored under the selected crop 100012, with the address the dialog
        // showed and the area text sent as "2".
        assertEquals(listOf(100012, addr.text.toString(), "2"), listOf(added.getJSONObject("farmProduct").getInt("id"), added.getString("addr"), added.getString("mushu")))
        // The touch at the map's middle stored a latitude within 0.001 of 36.652116, not the
        // 36.6813 that addArea uses.
        assertEquals(36.652116, added.getDouble("lat"), 0.001)
    }

    @Test
    fun areaDetailSavesAndDeletes() {
        newUser("100010")
        addArea(100010, "南地", "6")
        val cm = start(CropManagerActivity::class.java)
        val areasRv = cm.findViewById<RecyclerView>(R.id.cropLocalhostRv)
        // Tapping a row's content opens the detail dialog; further down, tapping the name text
        // opens it too.
        rows(areasRv).single().findViewById<View>(R.id.contentView).performClick()
        var detail = ShadowDialog.getLatestDialog()
        assertEquals("种植区详情", text(detail.window!!.decorView, R.id.titme_name))
        detail.findViewById<EditText>(R.id.tyname).setText("南地二")
        detail.findViewById<View>(R.id.updateTv).performClick()
        // After the toast, the server must hold the new name and the row must redraw with it.
        waitUntil { toasted("修改成功") }
        assertEquals("南地二", areas().single().getString("manorName"))
        waitUntil { text(areasRv.getChildAt(0), R.id.cropNameTv) == "南地二" }

        areasRv.getChildAt(0).findViewById<View>(R.id.cropNameTv).performClick()
        detail = ShadowDialog.getLatestDialog()
        detail.findViewById<View>(R.id.btn_delete).performClick()
        // The prompt names the area by its changed name.
        assertEquals("确定删除南地二？", alertText())
        positive()
        waitUntil { toasted("删除成功") }
        assertTrue(areas().isEmpty())
        // Confirming deletes the area on the server, closes the detail dialog and empties the
        // list.
        assertFalse(detail.isShowing)
        // the last area is gone from the list, and from the crop's areas shown on a tap
        waitUntil { areasRv.adapter!!.itemCount == 0 }
        // Tapping the crop again reloads its areas, and the deleted one does not come back.
        rows(cm.findViewById(R.id.myFollowCropRv))[0].findViewById<View>(R.id.cropDialogTv).performClick()
        assertEquals(0, areasRv.adapter!!.itemCount)
    }

    @Test
    fun mapIconShowsTheAreaAndHintTailExplains() {
        MyApp.Userid = "1"
        val cm = start(CropManagerActivity::class.java)
        // User "1" has a single area; its map icon opens SelectRuralActivity with area id "1" and
        // crop 100010.
        rows(cm.findViewById(R.id.cropLocalhostRv)).single().findViewById<View>(R.id.localhost_map_view).performClick()
        val next = shadowOf(cm).nextStartedActivity
        assertEquals(listOf(SelectRuralActivity::class.java.name, "1", "100010"),
                listOf(next.component!!.className, next.getStringExtra("cropLocaId"), next.getStringExtra("cropId")))
        val rural = start(next)
        waitUntil { text(rural, R.id.tvAllTopTitle) == "我的麦田" }
        val map = rural.findViewById<MapView>(R.id.selectRuralMap).map
        // One overlay marks the area, and the map centres on its latitude.
        assertEquals(1, map.overlays.size)
        assertEquals(36.652116, map.mapStatus.target.latitude, 1e-6)

        val hint = cm.findViewById<TextView>(R.id.cropSettingHitTv)
        val text = hint.text as Spanned
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // The clickable span covers the last six characters of the hint, and tapping it opens a
        // dialog titled 说明.
        assertEquals(text.length - 6, text.getSpanStart(span))
        span.onClick(hint)
        assertEquals("说明", shadowOf(alert()).title)
    }

    @Test
    fun followCropPickedFromTheCatalogue() {
        newUser("100010")
        val cm = start(CropManagerActivity::class.java)
        fun catalogue(): android.app.Dialog {
            click(cm, R.id.addFolloewTv)
            // The catalogue is found by tag on the activity's platform fragment manager, and its
            // dialog is then the latest one shown.
            waitUntil { cm.fragmentManager.findFragmentByTag("CropSelectDialog") != null }
            return ShadowDialog.getLatestDialog()
        }
        var d = catalogue()
        val types = d.findViewById<RadioGroup>(R.id.cropTypeRadioGroup)
        // Five category tabs; the first one, 林果, is shown on open with three crops.
        assertEquals(listOf("林果", "设施", "蔬菜", "大田", "其他"), (0 until types.childCount).map { (types.getChildAt(it) as TextView).text.toString() })
        val grid = d.findViewById<RecyclerView>(R.id.crop_rec_guolin)
        assertEquals(listOf("苹果", "樱桃", "桃"), rows(grid).map { text(it, R.id.cropDialogTv) })
        (types.getChildAt(3) as RadioButton).performClick()
        val datian = rows(grid)
        assertEquals("小麦", text(datian[0], R.id.cropDialogTv))
        datian[0].findViewById<View>(R.id.cropDialogTv).performClick()
        // Tapping a crop's name follows it, toasts and closes the catalogue.
        assertEquals("已关注小麦", toast())
        assertFalse(d.isShowing)

        d = catalogue()
        (d.findViewById<RadioGroup>(R.id.cropTypeRadioGroup).getChildAt(2) as RadioButton).performClick()
        // Under 蔬菜 (index 2), tapping the crop image follows the crop just as the name does.
        rows(d.findViewById(R.id.crop_rec_guolin)).single { text(it, R.id.cropDialogTv) == "大白菜" }.findViewById<View>(R.id.cropDialogImg).performClick()
        val followed = cm.findViewById<RecyclerView>(R.id.myFollowCropRv)
        waitUntil { followed.adapter!!.itemCount == 2 }
        assertEquals(listOf("小麦", "大白菜"), rows(followed).map { text(it, R.id.cropDialogTv) })
        // The server keeps follows in order: 小麦 (100010), then 大白菜 (100006).
        assertEquals("[100010,100006]", server("app/crop/followed", "userId" to MyApp.Userid).getJSONArray("o")
                .let { a -> (0 until a.length()).map { a.getJSONObject(it).getInt("id") } }.joinToString(",", "[", "]"))
    }

    // 3. suitability list (QhpzsuActivity)

    @Test
    fun suitabilityListAnalysesAndEditsFromMyFields() {
        newUser("100001,100002")  // 苹果 and 樱桃: in a growth period all year
        addArea(100002, "东地", "3.5")
        addArea(100001, "南地", "6")
        SharedPreferencesUtils.SavaSharedPreferences(app, "app_cache", "farmId", "100001")  // the home tab shows 苹果
        val (main, three) = myFields()
        val intent = open(main, three, R.id.zwfxLayout)
        // Kept as a controller, so its lifecycle can be driven later to make the list reload.
        val controller = build(QhpzsuActivity::class.java, intent).setup()
        val list = controller.get()
        val rv = list.findViewById<RecyclerView>(R.id.warning_recyclerView)
        // Rows come in the order the server lists the areas: 东地 with 樱桃, then 南地 with 苹果.
        assertEquals(listOf("东地 樱桃", "南地 苹果"), rows(rv).map { text(it, R.id.rural) + " " + text(it, R.id.crop) })
        // areas()[0] is 东地, the first row, whose id the analysis intent must carry.
        val id = areas()[0].getInt("id").toString()

        rows(rv)[0].findViewById<View>(R.id.btn_fenxi).performClick()
        val syq = shadowOf(list).nextStartedActivity
        assertEquals(QhpzSyqActivity::class.java.name, syq.component!!.className)
        // The analysis button passes name, id, crop id, coordinates and address as string extras.
        assertEquals(listOf("东地", id, "100002", "36.6813", "117.5262", "章丘区东地"),
                listOf("manorName", "manorId", "farmProductid", "lat", "lng", "addr").map { syq.getStringExtra(it) })
        /** The advice the 作物生长 row's first level cell shows. */
        fun advice(rowsLayout: android.view.ViewGroup): String {
            // Clicks the level image in the second row of the second child's list, then waits for
            // the advice dialog.
            rows(rowsLayout.getChildAt(1).findViewById(R.id.cityTypeRecy))[1].findViewById<View>(R.id.activityLevelImg).performClick()
            waitUntil { alert()?.isShowing == true && alertText().contains("作物生长\n建议:") }
            // Returns the text and closes the dialog, so the next call's wait sees a newly shown
            // one.
            return alertText().also { alert().dismiss() }
        }
        val closing = build(QhpzSyqActivity::class.java, syq).setup()
        val analysis = closing.get()
        // Waits until the stage text names 樱桃, the crop of 东地.
        waitUntil { text(analysis, R.id.syqPeriodTv).startsWith("樱桃") }
        assertEquals("东地", text(analysis, R.id.tvAllTopTitle))
        // The advice names the crop and stage shown above it, with the double space from that text
        // removed.
        assertTrue(advice(analysis.findViewById(R.id.syqActivityLayout)).contains("建议:" + text(analysis, R.id.syqPeriodTv).replace("  ", "")))
        // The analysis screen is destroyed before checking the home screen's advice, which names
        // 苹果 and today's stage from MyApp.
        closing.pause().stop().destroy()
        assertTrue(advice(main.findViewById(R.id.activityContainer)).contains("建议:苹果" + MyApp.growthPeriodType))

        rows(rv)[0].findViewById<View>(R.id.btn_xiugai).performClick()
        val alter = start(shadowOf(list).nextStartedActivity) as QhpzAlterActivity
        // The edit screen is prefilled from the row's name, crop and area.
        assertEquals(listOf("东地", "樱桃", "3.5"), listOf(R.id.alterManorNameEt, R.id.alterCropTv, R.id.alterMushuEt).map { text(alter, it) })
        alter.findViewById<EditText>(R.id.alterManorNameEt).setText("东地改")
        click(alter, R.id.alterSaveBtn)
        waitUntil { alter.isFinishing }
        assertTrue(toasted("修改成功"))
        // back on the list: it is reloaded
        controller.pause().stop().restart().start().resume()
        waitUntil { text(rv.getChildAt(0), R.id.rural) == "东地改" }
    }

    @Test
    fun deleteAsksAndOfflineShowsTheSharedError() {
        MyApp.Userid = "1"
        val list = start(QhpzsuActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.warning_recyclerView)
        // While online, a delete asks first with 是否删除此种植区?
        rows(rv)[0].findViewById<View>(R.id.delete).performClick()
        assertEquals("是否删除此种植区?", alertText())
        val asked = alert()
        positive()
        // With no active network, the same tap only toasts the shared Utils.showOnlinError
        // message; the latest alert is still the first one.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        rows(rv)[0].findViewById<View>(R.id.delete).performClick()
        assertEquals("网络出现异常，请及时检查", toast())
        assertTrue(asked === alert())
    }

    @Test
    fun deleteRemovesTheRowOnlyWhenConfirmed() {
        MyApp.Userid = "1"
        val rv = start(QhpzsuActivity::class.java).findViewById<RecyclerView>(R.id.warning_recyclerView)
        fun shown() = rows(rv).map { text(it, R.id.rural) }
        val before = shown()
        rows(rv)[0].findViewById<View>(R.id.delete).performClick()
        // Cancelling keeps every row; confirming then removes the first row, so the old second row
        // moves to the top.
        button(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(before, shown())
        rows(rv)[0].findViewById<View>(R.id.delete).performClick()
        positive()
        assertEquals(before[1], shown()[0])
    }

    @Test
    fun addFromTheListPicksAPlaceForTheShownCrop() {
        newUser("100012")
        // The stored farmId 100012 is the crop the list adds an area for.
        SharedPreferencesUtils.SavaSharedPreferences(app, "app_cache", "farmId", "100012")
        val list = start(QhpzsuActivity::class.java)
        click(list, R.id.addCrop)
        // The add button finishes the list and starts LocationActivity with type "pingzhi".
        assertTrue(list.isFinishing)
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(LocationActivity::class.java.name to "pingzhi", intent.component!!.className to intent.getStringExtra("type"))
        val loc = start(intent) as LocationActivity
        touch(loc.findViewById(R.id.locationMap))
        // Waits for an address after picking the point at the map's centre.
        waitUntil { text(loc, R.id.locationAddrTv) != "" }
        loc.findViewById<EditText>(R.id.locationNameEt).setText("北地")
        loc.findViewById<EditText>(R.id.locationMushuEt).setText("4")
        click(loc, R.id.locationAddBtn)
        waitUntil { loc.isFinishing }
        // Saving finishes the location screen and starts the list again.
        assertEquals(QhpzsuActivity::class.java.name, shadowOf(loc).nextStartedActivity.component!!.className)
        val added = areas().single()
        // The new area is stored under 100012, with the address the screen showed.
        assertEquals(listOf("北地", 100012, text(loc, R.id.locationAddrTv)),
                listOf(added.getString("manorName"), added.getJSONObject("farmProduct").getInt("id"), added.getString("addr")))
    }

    // 4. growth-period adjustment (SelectCropActivity)

    private fun periods() = server("app/growth/list", "userId" to MyApp.Userid, "farmProductId" to 100010).getJSONArray("o")
            .let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    @Test
    fun growthPeriodBoundsMovedAndSavedFromMyFields() {
        newUser("100010")
        val (main, three) = myFields()
        val a = start(open(main, three, R.id.syqtzLayout)) as SelectCropActivity
        // colorDataList fills once the periods have loaded.
        waitUntil { a.colorDataList.isNotEmpty() }
        click(a, R.id.arrowCropTv)
        shadowOf(alert()).clickOnItem(a.colorDataList.indexOfFirst { it.name == "越冬期" })  // over the new year
        // The first entry is taken as the chosen period: its start minus 183 must equal the left
        // thumb value.
        val p = a.colorDataList[0]
        val (s0, e0) = p.startTime to p.endTime
        // Seek bar values are days shifted by -183, so a period starting on day 300 puts the left
        // thumb at 117.
        assertEquals(listOf("越冬期", s0 - 183f), listOf(text(a, R.id.arrowCropTv), a.mLeftValue))
        val bar = a.findViewById<View>(R.id.syqSeekbar)
        // A touch at x 0 moves the left thumb to the bar's start, before the saved start, and
        // prompts to move the start date.
        touch(bar, 0f)
        val left = a.mMoveLeftValue.toInt()
        assertTrue(left < s0 - 183)
        // The prompt's date is Utils.getMonthByDayss of the thumb value plus 183, so it falls in
        // the current year.
        assertEquals("是否将生育期(${p.name}) 开始时间调整为" + Utils.getMonthByDayss(183 + left), alertText())
        /** The day of the year of the date the prompt names. */
        fun named() = Regex("(\\d+)月(\\d+)日$").find(alertText())!!.destructured.let { (m, d) -> LocalDate.of(Year.now().value, m.toInt(), d.toInt()).dayOfYear }
        val startDay = named()
        positive()
        waitUntil { toasted("修改成功") }
        fun saved() = periods().single { it.getInt("id") == p.id }.let { listOf(it.getInt("startTime"), it.getInt("endTime")) }
        // The server keeps the new start day and the old end day.
        assertEquals(listOf(startDay, e0), saved())
        // A touch at the last pixel moves the right thumb and prompts for the end date.
        touch(bar, bar.width - 1f)
        val endDay = named()
        positive()
        // Waits for the end to change on the server, then checks both bounds.
        waitUntil { saved()[1] != e0 }
        assertEquals(listOf(startDay, endDay), saved())
    }

    @Test
    fun growthPeriodEndPromptAndCancelPutsThumbsBack() {
        MyApp.Userid = "1"
        SharedPreferencesUtils.SavaSharedPreferences(app, "app_cache", "farmId", "100012")
        val a = start(SelectCropActivity::class.java)
        waitUntil { a.colorDataList.isNotEmpty() }
        val bar = a.findViewById<View>(R.id.syqSeekbar)
        // Only the right thumb moves; the left one stays at its saved value.
        touch(bar, bar.width - 1f)
        val right = a.mMoveRightValue.toInt()
        assertEquals(a.mLeftValue, a.mMoveLeftValue)
        // The end prompt has a colon before the date, unlike the start prompt.
        assertEquals("是否将生育期(${a.colorDataList[0].name}) 结束时间调整为:" + Utils.getMonthByDayss(183 + right), alertText())
        button(DialogInterface.BUTTON_NEGATIVE)
        // Cancelling puts both moving values back to the saved ones.
        assertEquals(listOf(a.mLeftValue, a.mRightValue), listOf(a.mMoveLeftValue, a.mMoveRightValue))
        // The tap at the bar's end had moved the right value past the saved end.
        assertTrue(right > a.mRightValue)
    }
}
