/*
 * Robolectric tests drive MainActivity's home page and its dialogs against StubServer. Each test
 * calls home() to set MyApp.Userid and the saved farmId preference, then launches the activity. It
 * polls with waitFor until the asynchronous screen state settles, and compares that state with
 * what call() fetches from the same server. setUp must run before any launch, because it starts
 * the server and writes preferences that screens read. Several tests swap the RxJava io scheduler,
 * using trampoline to make requests answer synchronously and TestScheduler to hold them until
 * released.
 */
package com.example.administrator.sdsweather

import android.app.Activity
import android.app.DialogFragment
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.fragment.ActivityFragment
import com.example.administrator.sdsweather.main.one.main.CropTypeActivity
import com.example.administrator.sdsweather.main.one.main.YingTao_Activity_Dialog
import com.example.administrator.sdsweather.model.LunarCalModel
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date

/** The home tab: crop header, almanac, activity rows, farming-activity dialog, adding crops. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val quiet = Quiet()
    /**
     * A getter rather than a stored value, so each use returns the application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServer.start()
        MyApp.popoutClose = "close" // no solar-term popup over these screens on a real term day
        // Written before any activity starts in a test, so the value is already in place when the
        // screens read their preferences.
        SharedPreferencesUtils.SavaSharedPreferences(app, "select_city", "YINSI", "1")
    }

    @After
    fun tearDown() {
        // System properties outlive a single test. farmingDialogListsCropAreasAndLoadsChosenOne
        // sets this one to true, and farmingAreaChosenWithoutItsRowView needs Robolectric's
        // default selection behaviour back.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    @Test
    fun cropHeaderShowsSavedCropAndPickerLoadsAnotherCropsArea() {
        // User 1 with farm 100012 saved; the server data behind it is the area 玉米地 growing 玉米.
        val (_, home) = home("1", "100012")
        waitFor { home.text(R.id.manorNameTv) == "玉米地" }
        assertEquals("玉米", home.text(R.id.cropNameTv))
        // The crop image arrives after the texts, so it gets its own wait.
        waitFor { home.view!!.findViewById<ImageView>(R.id.cropImage).drawable != null }
        var picker: android.app.AlertDialog? = null
        // Each of the three header views must open a picker of its own. The previous picker is
        // dismissed first, and assertNotSame proves that this click made a new dialog rather than
        // leaving the last one as latest.
        for (id in listOf(R.id.cropClickArrowImage, R.id.cropNameTv, R.id.cropImage)) {
            picker?.dismiss()
            home.view!!.findViewById<View>(id).performClick()
            assertNotSame(picker, ShadowAlertDialog.getLatestAlertDialog())
            picker = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(picker.isShowing)
        }
        // Item 2 is the apple farm 100001. Choosing it reloads the header and persists the id as
        // farmId in app_cache.
        shadowOf(picker).clickOnItem(2)
        waitFor { home.text(R.id.manorNameTv) == "苹果园" }
        assertEquals("苹果", home.text(R.id.cropNameTv))
        assertEquals("100001", SharedPreferencesUtils.getSharedPreferences(app, "app_cache", "farmId"))
    }

    @Test
    fun defaultCropFollowsDateForGuestAndFirstCropForUnknownId() {
        val today = Calendar.getInstance()
        // Month and day packed as MMDD. For example, 20 July gives 7*100+20 = 720, which lies
        // inside 616..920, so a guest gets 玉米. 1 March gives 301, so a guest gets 小麦.
        val md = (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH)
        val guestCrop = if (md in 616..920) "玉米" else "小麦"
        // A guest has no planting areas, so the manor line is the crop name followed by 暂无种植区.
        val (_, guest) = home("")
        waitFor { guest.text(R.id.manorNameTv) == guestCrop + "暂无种植区" }
        assertEquals(guestCrop, guest.text(R.id.cropNameTv))
        // A saved id outside user 1's crops must fall back to the user's first followed crop
        // rather than keep the saved one.
        val (_, user) = home("1", "100003") // 桃 is not followed
        waitFor { user.text(R.id.manorNameTv) == "我的麦田" }
        assertEquals("小麦", user.text(R.id.cropNameTv))
    }

    @Test
    fun userWithoutCropsAddsOneInCropTypeActivity() {
        // Registered with no crops at all, which makes the home page send the user to the crop
        // picker.
        val user = freshUser()
        val (main, _) = home(user)
        waitFor { ShadowToast.getTextOfLatestToast() == "请先关注作物" }
        // Drains started intents until one targets CropTypeActivity; first() throws if none is
        // found, which fails the test.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == CropTypeActivity::class.java.name }
        val pick = launch(CropTypeActivity::class.java, intent)
        val list = pick.findViewById<ListView>(R.id.cropTypeList)
        waitFor { list.adapter != null }
        // Confirming with nothing checked must only warn, not save or finish.
        pick.findViewById<View>(R.id.cropTypeSureTv).performClick()
        assertEquals("请至少选择一种作物", ShadowToast.getTextOfLatestToast())
        // The position is found by item text, not assumed, and is reused at the end to check the
        // relaunched list in the same order.
        val corn = (0 until list.count).first { list.getItemAtPosition(it) == "玉米" }
        list.setItemChecked(corn, true)
        pick.findViewById<View>(R.id.cropTypeSureTv).performClick()
        // The picker finishes only after the selection is saved, then starts MainActivity.
        waitFor { pick.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(pick).nextStartedActivity.component!!.className)
        // A new MainActivity is needed so the home page loads the crop that was just followed.
        val (_, home) = home(user)
        waitFor { home.text(R.id.cropNameTv) == "玉米" }
        // the picker opens with the followed crop checked
        val again = launch(CropTypeActivity::class.java)
            .findViewById<ListView>(R.id.cropTypeList)
        // Launched with no intent; the checked state only appears once the user's followed crops
        // have been loaded.
        waitFor { again.checkedItemCount == 1 }
        assertTrue(again.isItemChecked(corn))
    }

    @Test
    fun almanacLineAndLayoutOpenTheDayDialog() {
        val (main, home) = home("")
        waitFor { home.text(R.id.lunarcalendar).startsWith("农历") }
        // Today's almanac fetched straight from the server in yyyy-MM-dd form, with the same
        // Date() source used for the expected dialog strings.
        val d = call("app/almanac?date=" + SimpleDateFormat("yyyy-MM-dd").format(Date())).getJSONObject("data")
        assertEquals("农历" + d["lunarCalendar"], home.text(R.id.lunarcalendar))
        assertEquals("${d["yearTips"]}年${d["lunarCalendar"]}", home.text(R.id.lunarcalendarTv))
        assertEquals(View.VISIBLE, home.view!!.findViewById<View>(R.id.calendarimg).visibility)
        assertEquals(View.VISIBLE, home.view!!.findViewById<View>(R.id.calendarxiala).visibility)
        // The six expected texts, in the order of the view ids below. The zodiac line keeps a
        // trailing space after the second 年.
        val expected = listOf(SimpleDateFormat("公历yyyy年MM月").format(Date()), SimpleDateFormat("dd").format(Date()),
            "农历" + d["lunarCalendar"], "${d["chineseZodiac"]}年 ${d["yearTips"]}年 ", "宜：" + d["suit"], "忌：" + d["avoid"])
        // Both the lunar line and the calendar layout must open the same dialog. Each round waits
        // until the dialog is gone, so the next lookup by tag cannot find the old fragment.
        for (id in listOf(R.id.lunarcalendar, R.id.layout_calendar)) {
            home.view!!.findViewById<View>(id).performClick()
            waitFor { main.fragmentManager.findFragmentByTag("almanacDialog") != null }
            val dialog = main.fragmentManager.findFragmentByTag("almanacDialog") as DialogFragment
            val ids = listOf(R.id.almanacSolarTime, R.id.almanacSolarDay, R.id.almanacLunarTime,
                R.id.almanacLunarCalendar, R.id.almanacSuitable, R.id.almanacAvoid)
            assertEquals(expected, ids.map { dialog.view.findViewById<TextView>(it).text.toString() })
            dialog.dismiss()
            waitFor { main.fragmentManager.findFragmentByTag("almanacDialog") == null }
        }
    }

    @Test
    fun failedAlmanacHidesIconsAndRetriesOnce() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() } // requests answer before idle()
        val (_, home) = home("")
        val icon = home.view!!.findViewById<View>(R.id.calendarimg)
        waitFor { icon.visibility == View.VISIBLE }
        // A result with code 0 is treated as a failed almanac; it is fed straight into an observer
        // bound to the home fragment.
        val failed = LunarCalModel().apply { code = 0 }
        // The first failure hides the icon and starts one retry; the retry's real answer makes the
        // icon visible again.
        AlmanacInfoObserver(home).onNext(failed)
        assertEquals(View.GONE, icon.visibility)
        waitFor { icon.visibility == View.VISIBLE } // the retry
        // A new observer instance is used here, so the test expects the one-retry limit to be kept
        // outside the observer.
        AlmanacInfoObserver(home).onNext(failed)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, icon.visibility) // no second retry
    }

    @Test
    fun activityRowsShowDaysLevelsAndAdvice() {
        val (_, home) = home("1", "100001") // 苹果: growth periods all year
        // Seven row fragments. The last row needs seven laid-out cells (label plus six days)
        // before any row is read.
        waitFor { home.childFragmentManager.fragments.size == 7 && cells(home.childFragmentManager.fragments[6]).size == 7 }
        val rows = home.childFragmentManager.fragments
        val day = SimpleDateFormat("dd号")
        // Days three to five ahead in dd号 form. On the 30th of a 31-day month, +3 gives 02号.
        val days = (3..5).map { n -> day.format(Calendar.getInstance().apply { add(Calendar.DATE, n) }.time) }
        assertEquals(listOf("日期", "今天", "明天", "后天") + days, cells(rows[0]).map { it.text() })
        assertEquals(listOf("日期", "作物总适宜度", "播种", "灌溉", "施肥", "喷药", "收获"), rows.map { cells(it)[0].text() })
        for (row in rows) { // one line per row: header + each day fill the columns
            val rv = row.view!!.findViewById<RecyclerView>(R.id.cityTypeRecy)
            assertEquals((rv.layoutManager as StaggeredGridLayoutManager).spanCount, rv.adapter!!.itemCount)
        }
        // Row 4 is 施肥 and cell 1 is today. The exact message depends on the server's level, so any
        // of the three is accepted.
        cells(rows[4])[1].findViewById<View>(R.id.activityLevelImg).performClick()
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
            in listOf("适宜施肥", "基本适宜施肥", "不适宜施肥"))
        // Row 1 is the overall suitability row. Its click asks the server for advice about the
        // period id saved under SYQID, and the answer arrives asynchronously.
        cells(rows[1])[1].findViewById<View>(R.id.activityLevelImg).performClick()
        val advice = call("app/birth/info?id=" +
            SharedPreferencesUtils.getSharedPreferences(app, "SYQID", "SYQID")).getJSONObject("o")["proposalText"]
        waitFor { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().endsWith("作物生长\n建议:$advice") }
    }

    @Test
    fun activityCellLevelRules() {
        val activity = launch(Activity::class.java)
        // Position 0 shows the activity name, and positions 1..6 show levels[p-1]. Traced through
        // the checks: 1 gives 适宜, 2.5 gives 基本适宜, 3 gives 不适宜, 0.5 gives 无法判断灌溉, 999 shows no
        // dialog, and an empty level gives 无法判断 without the name.
        val adapter = ActivityFragment.ChanPinRecAdapter(listOf("1", "2.5", "3", "0.5", "999", ""), activity, "灌溉")
        val cells = (0..6).map { p -> adapter.createViewHolder(FrameLayout(activity), 0).also { adapter.bindViewHolder(it, p) } }
        assertEquals("灌溉", cells[0].fuwu_ming.text.toString())
        assertEquals(View.GONE, cells[0].activityLevelImg.visibility)
        val icons = listOf(R.drawable.good, R.drawable.bitgood, R.drawable.nogood, R.drawable.nullgood, R.drawable.nullgood, R.drawable.nullgood)
        val messages = listOf("适宜灌溉", "基本适宜灌溉", "不适宜灌溉", "无法判断灌溉", null, "无法判断")
        for (p in 1..6) {
            val img = cells[p].activityLevelImg
            assertEquals(icons[p - 1], shadowOf(img.drawable).createdFromResId)
            // If the latest dialog is the same object before and after the click, the click showed
            // nothing.
            val before = ShadowAlertDialog.getLatestAlertDialog()
            img.performClick()
            val shown = ShadowAlertDialog.getLatestAlertDialog()
            if (messages[p - 1] == null) assertSame(before, shown)
            else assertEquals(messages[p - 1], shadowOf(shown).message.toString())
            // Only the last cell, position 6, hides its divider.
            assertEquals(if (p == 6) View.GONE else View.VISIBLE, cells[p].rightLine.visibility)
        }
    }

    @Test
    fun growthCellAsksAdviceOfSavedPeriod() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val activity = launch(Activity::class.java)
        // For 作物总适宜度 a click fetches advice from the server instead of showing a fixed message;
        // level 2 reads as 基本适宜.
        val adapter = ActivityFragment.ChanPinRecAdapter(listOf("2"), activity, "作物总适宜度")
        val img = adapter.createViewHolder(FrameLayout(activity), 0).also { adapter.bindViewHolder(it, 1) }.activityLevelImg
        img.performClick() // no saved period: the server answers e 0, nothing is shown
        shadowOf(Looper.getMainLooper()).idle()
        // No dialog has been shown in this test yet, so the latest one is still null.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        // A saved period id makes the next click ask the server for that period's advice.
        SharedPreferencesUtils.SavaSharedPreferences(app, "SYQID", "SYQID", "10001001")
        img.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val advice = call("app/birth/info?id=10001001").getJSONObject("o")["proposalText"]
        assertEquals("生育期适宜度:基本适宜作物生长\n建议:$advice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // Every string of this context's resources, the server address included, becomes a
        // loopback port that refuses connections. The request fails and the dialog keeps only the
        // level line.
        MyApp.AppContext = object : ContextWrapper(app) { // the servers' address points at nothing: the level alone
            override fun getResources(): Resources = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun getString(id: Int) = "http://127.0.0.1:1/"
            }
        }
        img.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("生育期适宜度:基本适宜作物生长", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun farmingDialogListsCropAreasAndLoadsChosenOne() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true") // selection reported on layout, with its view
        // This account follows apples only.
        val user = freshUser(100001) // 苹果: growth periods all year
        // Two apple areas and one corn area. The spinner must list only the apple ones, in the
        // order they were added.
        addArea(user, 100001, "北果园", 36.652116, 117.152414)
        addArea(user, 100012, "玉米田", 36.6813, 117.5262)
        addArea(user, 100001, "东果园", 37.3351, 120.8498)
        // The same apple areas read back from the server; their order is taken as the spinner's
        // order.
        val areas = call("app/rural/list?userId=$user").getJSONArray("o").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            .filter { it.getJSONObject("farmProduct").getString("farmName") == "苹果" }
        val (_, home) = home(user)
        waitFor { home.text(R.id.cropNameTv) == "苹果" }
        home.view!!.findViewById<View>(R.id.farmingTv).performClick()
        lateinit var dialog: YingTao_Activity_Dialog
        // Polls the activity's fragment manager until the dialog exists and has a view, then keeps
        // a reference to it.
        waitFor { (home.fragmentManager!!.findFragmentByTag("yingtaoDialog") as YingTao_Activity_Dialog?)?.also { dialog = it }?.view != null }
        assertEquals("苹果农事活动", dialog.text(R.id.yingtaoTitleTv))
        val spinner = dialog.view!!.findViewById<Spinner>(R.id.localhostSpinner)
        waitFor { spinner.adapter != null }
        assertEquals(listOf("北果园", "东果园"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        // For each area, the expected site is the server's nearest station to its coordinates. The
        // expected activity is the first non-总适 activity whose today level lies in [1, 2): a level
        // of 1.5 qualifies, while 2.0 does not.
        for ((position, area) in areas.withIndex()) {
            spinner.setSelection(position)
            val site = call("app/site/nearest?lat=${area["lat"]}&lng=${area["lng"]}").getJSONObject("o")
            val acts = call("app/rural/data?id=${area["id"]}").getJSONObject("o").getJSONArray("activitys")
            val good = (0 until acts.length()).map { acts.getJSONObject(it) }.firstOrNull {
                !it.getString("name").contains("总适") && it.getJSONArray("levels").getString(0).toFloat().let { v -> v >= 1 && v < 2 }
            }
            waitFor {
                dialog.text(R.id.siteTv) == "站点: ${site["stationName"]} (${site["distance"]}公里)" &&
                    dialog.text(R.id.yingtaoActivityTv) == (good?.let { "今日适宜: " + it["name"] } ?: "今日暂无适宜的农事活动")
            }
        }
    }

    /** The farming-activity dialog of user 1 for [crop], shown over a bare activity. */
    private fun farmingDialog(crop: String) = YingTao_Activity_Dialog().apply {
        // Set before show(), so the dialog's start-up runs as user 1.
        MyApp.Userid = "1"
        cropName = crop
        show(launch(FragmentActivity::class.java).supportFragmentManager, "yingtaoDialog")
        // Idling runs the pending show transaction, so the dialog has its view when this returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun farmingDialogClosedBeforeItsAreasArrive() {
        // Work on the io scheduler waits until triggerActions().
        val held = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { held } // the area list answers after the dialog is closed
        val errors = ArrayList<Throwable>()
        // Errors that RxJava cannot deliver go to this handler. The list must stay empty after the
        // late answer.
        RxJavaPlugins.setErrorHandler { errors += it }
        farmingDialog("小麦").dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // Releases the held area request only after the dialog has been dismissed.
        held.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun farmingAreaChosenWithoutItsRowView() {
        val dialog = farmingDialog("小麦")
        val spinner = dialog.view!!.findViewById<Spinner>(R.id.localhostSpinner)
        waitFor { spinner.adapter != null }
        spinner.setSelection(0) // Robolectric's own selection reports no row view, as a restore before layout does
        // Site and activity lines must still be filled although no row view was reported.
        waitFor { dialog.text(R.id.siteTv).startsWith("站点: ") && dialog.text(R.id.yingtaoActivityTv).startsWith("今日") }
    }

    @Test
    fun farmingDialogWithoutAreaSaysSo() {
        // A guest has no planting areas.
        val (_, home) = home("")
        waitFor { home.text(R.id.cropNameTv).isNotEmpty() }
        home.view!!.findViewById<View>(R.id.farmingTv).performClick()
        waitFor {
            val dialog = home.fragmentManager!!.findFragmentByTag("yingtaoDialog")
            // The message is the current crop name followed by a fixed prompt.
            dialog != null && dialog.view != null && dialog.text(R.id.yingtaoActivityTv) == home.text(R.id.cropNameTv) + "暂无种植区,请在种植区域中添加"
        }
    }

    /** MainActivity as [userId] (guest: ""), with [farmId] as the saved crop choice; its home page. */
    private fun home(userId: String, farmId: String = ""): Pair<MainActivity, SimpleMainFragment> {
        // Both values are written before launch, because the home page reads them as it starts.
        MyApp.Userid = userId
        SharedPreferencesUtils.SavaSharedPreferences(app, "app_cache", "farmId", farmId)
        val main = launch(MainActivity::class.java)
        // Takes the first SimpleMainFragment among the activity's fragments; first() throws if
        // there is none.
        return main to main.supportFragmentManager.fragments.filterIsInstance<SimpleMainFragment>().first()
    }

    /** waitUntil that also lets the fake clock run, so layout passes happen. */
    private fun waitFor(done: () -> Boolean) =
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()
    /**
     * The label TextView of one activity-row cell.
     */
    private fun View.text() = findViewById<TextView>(R.id.fuwu_ming).text.toString()

    private fun cells(row: Fragment): List<View> {
        // Returns an empty list while the row has no view yet, so the wait on row cells can poll
        // safely.
        val rv = row.view?.findViewById<RecyclerView>(R.id.cityTypeRecy) ?: return emptyList()
        // Only laid-out children are returned. They are sorted by adapter position because child
        // order need not follow item order.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.sortedBy { rv.getChildAdapterPosition(it) }
    }

    /**
     * A blocking GET of the server base address plus path, parsed as a JSON object.
     */
    private fun call(path: String) = JSONObject(URL(app.getString(R.string.server_url) + path).readText())

    /** A new account following [crops]; returns its user id. */
    private fun freshUser(vararg crops: Int): String {
        // "137" plus eight random digits makes an 11-digit phone number.
        val phone = "137" + (10000000..99999999).random()
        val code = smsTo(phone) { call("app/user/code?phoneNum=$phone") }
        // With no crops given, farmProductIds is sent empty.
        call("app/user/register?phoneNum=$phone&verifyCode=$code&passWord=pw&farmProductIds=" + crops.joinToString(","))
        return call("app/user/login?phoneNum=$phone&passWord=pw").getJSONObject("o").getString("userId")
    }

    /**
     * Registers a planting area and asserts that the server answers e = 1. The name is URL-encoded
     * as UTF-8 because it is Chinese.
     */
    private fun addArea(user: String, crop: Int, name: String, lat: Double, lng: Double) = assertEquals(1,
        call("app/rural/add?userId=$user&farmProductId=$crop&manorName=${URLEncoder.encode(name, "UTF-8")}&lat=$lat&lng=$lng")["e"])
}
