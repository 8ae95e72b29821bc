/*
 * Drives the settings screen under Robolectric, with StubServer answering the app's requests. The
 * first test saves a signed-in user, reaches Me_ShezhiActivity by clicking on MainActivity, reads
 * the version label, then logs out. It checks that the saved values are cleared, that both screens
 * finish, and that LoginActivity is started with FLAG_ACTIVITY_CLEAR_TOP. The second test clicks
 * the update check twice: once with the installed versionCode unchanged, and once after setting it
 * to 0, so the same server answer is shown first as a toast and then as a dialog.
 */
package com.example.administrator.sdsweather

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.administrator.sdsweather.userinfo.activity.LoginActivity
import com.example.administrator.sdsweather.userinfo.activity.Me_ShezhiActivity
import com.example.administrator.sdsweather.userinfo.activity.utils.UserSavaShared
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** Settings job (Me_ShezhiActivity from MainActivity): version, update check, logout. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * The rule swaps in the Rx schedulers and destroys every activity opened through launch when
     * the test ends, so async replies from one test cannot reach the next.
     */
    @get:Rule val quiet = Quiet()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = StubServer.start()

    /**
     * Reads one key from the named preference file; the logout assertions expect "" for a cleared
     * value.
     */
    private fun pref(file: String, key: String) = SharedPreferencesUtils.getSharedPreferences(app, file, key)

    private fun started(a: Activity): Intent {
        var next: Intent? = null
        // Robolectric only records starts, so this polls nextStartedActivity while waitUntil idles
        // the main looper, skipping intents with no component; it fails after waitUntil's 10 s
        // default.
        waitUntil { next = generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.component != null }; next != null }
        return next!!
    }

    /**
     * Depth-first over the view tree, returning the first TextView whose whole text matches; the
     * logout entry is found this way rather than by id.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    @Test
    fun settingsFromMainShowTheVersionAndLogOut() {
        // Saves a signed-in user so that logout has userinfoId and phoneNum to clear.
        UserSavaShared.saveUserSharedPrefer("1", "1", "13800000000", "未填写", "123456", "", "", "", "")
        SharedPreferencesUtils.SavaSharedPreferences(app, "USERLOGINTYPE", "USERLOGINTYPE", "true")
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.mainShezhiTv).performClick()
        // The intent MainActivity asked for is replayed into a new controller, since Robolectric
        // does not start it.
        val s = launch(Me_ShezhiActivity::class.java, started(main))
        assertEquals("当前版本： v1.0", s.findViewById<TextView>(R.id.check_update_setting_sum).text.toString())
        s.window.decorView.withText("退出登录")!!.performClick()
        assertEquals(listOf("", "", ""), listOf(pref("login_usernames", "userinfoId"),
                pref("login_usernames", "phoneNum"), pref("USERLOGINTYPE", "USERLOGINTYPE")))
        assertTrue(main.isFinishing && s.isFinishing)
        val login = started(s)
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Bit test: the flag only has to be among the intent's flags, not be all of them.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun updateCheckTellsLatestOrOffersTheNewerVersion() {
        val s = launch(Me_ShezhiActivity::class.java)
        val check = s.findViewById<View>(R.id.check_update_setting_layout)
        check.performClick()
        // The answer arrives from the server on the io pool and is posted to the main thread, so
        // it is polled rather than asserted at once.
        waitUntil { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        // Clears the first toast so the null check below only sees what the second click produced.
        ShadowToast.reset()
        check.performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.startsWith("发现新版本 v"))
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
