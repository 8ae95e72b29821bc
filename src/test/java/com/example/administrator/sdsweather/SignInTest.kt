/*
 * Covers every way into the app through LoginActivity and NoteLoginActivity: start from the
 * launcher, password, voice input, fingerprint and SMS code. Each test builds screens with launch,
 * fills fields and clicks views, then waits with waitUntil or toastIs for the StubServer reply to
 * reach the main thread. It then checks toasts, the next started activity and the values saved in
 * SharedPreferences. SMS codes are read back from the server's log through smsTo. The voice and
 * fingerprint paths are driven by setting the recognizer's heard text and by Robolectric's
 * ShadowFingerprintManager.
 */
package com.example.administrator.sdsweather

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.app.KeyguardManager
import android.location.LocationManager
import android.support.design.widget.TextInputLayout
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.main.one.main.CropTypeActivity
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.UserInfoNet
import com.example.administrator.sdsweather.userinfo.activity.FingerprintDialogFragment
import com.example.administrator.sdsweather.userinfo.activity.LoginActivity
import com.example.administrator.sdsweather.userinfo.activity.NoteLoginActivity
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.iflytek.cloud.SpeechRecognizer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadow.api.Shadow
import javax.crypto.Cipher
import javax.crypto.KeyGenerator

/** Sign-in jobs: app start, password, voice input, fingerprint, SMS code (LoginActivity, NoteLoginActivity). */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule val quiet = Quiet()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServer.start()
        // Granted before any activity is created, so fine location counts as already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun tearDown() = SpeechRecognizer.setHeardText(null)

    private fun pref(file: String, key: String) = SharedPreferencesUtils.getSharedPreferences(app, file, key)
    /**
     * Unlike a direct assertEquals on the latest toast, this polls for up to 10 s, for answers
     * that come back from the server.
     */
    private fun toastIs(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }
    /**
     * The password tests open LoginActivity with WANGLOGIN set to "1"; the launcher and
     * fingerprint-success tests start it without this extra.
     */
    private fun login() = launch(LoginActivity::class.java,
            Intent(app, LoginActivity::class.java).putExtra(LoginActivity.WANGLOGIN, "1"))

    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)

    /** Waits for the next activity [a] starts (permission requests have no component) and returns its class. */
    private fun started(a: Activity): Intent {
        var next: Intent? = null
        waitUntil { next = generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.component != null }; next != null }
        return next!!
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    /**
     * Makes the manager report fingerprint hardware and one enrolled fingerprint, the precondition
     * for the fingerprint paths.
     */
    private fun fingerprints(fm: FingerprintManager) =
            Shadow.extract<ShadowFingerprintManager>(fm).run { setIsHardwareDetected(true); setDefaultFingerprints(1) }

    /**
     * Opens the loginway sheet and clicks its entry by text in the newest dialog; the !! fails at
     * once if the entry is missing.
     */
    private fun sheetItem(a: Activity, text: String) {
        a.v<View>(R.id.loginway).performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.withText(text)!!.performClick()
    }

    private fun signIn(a: Activity, phone: String, pwd: String) {
        a.v<EditText>(R.id.login_username).setText(phone)
        a.v<EditText>(R.id.login_password).setText(pwd)
        a.v<View>(R.id.pb_btn).performClick()
    }

    @Test
    fun guestStartGoesOnToMainWithDefaultPlaceTokenAndUpdateCheck() {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With GPS off, the place saved under Location_value is the default checked below.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        // Starts the way the system would, from the manifest's launcher intent.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val a = launch(LoginActivity::class.java, launch)
        assertEquals(MainActivity::class.java.name, started(a).component!!.className)
        assertEquals(listOf("117.152414", "36.652116", "济南市市中区"),
                listOf("longitude", "latitude", "district").map { pref("Location_value", it) })
        // The token and the dialog both arrive asynchronously, so both are polled together.
        waitUntil { MyApp.getSaveToken() != "" && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.startsWith("发现新版本"))
    }

    @Test
    fun passwordSignInSavesTheUserAndOpensMain() {
        val a = login()
        signIn(a, "13800000000", "123456")
        toastIs("登录成功")
        assertEquals(MainActivity::class.java.name, started(a).component!!.className)
        assertEquals("1", MyApp.Userid)
        // Order is Phone, mima, userinfoId, then USERLOGINTYPE.
        assertEquals(listOf("13800000000", "123456", "1", "true"), listOf(pref("Phone", "Phone"), pref("mima", "mima"),
                pref("login_usernames", "userinfoId"), pref("USERLOGINTYPE", "USERLOGINTYPE")))
    }

    @Test
    fun passwordSignInChecksFieldsAndAnswers() {
        val a = login()
        // Empty fields are rejected before any request, so the toast is already there and is read
        // without waiting.
        signIn(a, "", "")
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        signIn(a, "13800000000", "")
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        // A 15-digit input is cut to its first 11 digits, and the error is shown on the
        // TextInputLayout instead of as a toast.
        a.v<EditText>(R.id.login_username).setText("138000000001234")
        assertEquals("13800000000", a.v<EditText>(R.id.login_username).text.toString())
        assertEquals("手机号最大不能超过11位", a.v<TextInputLayout>(R.id.loginNameEditInputLay).error)
        // Both failures are the server's answers, so they are waited for.
        signIn(a, "13800000000", "000000")
        toastIs("登录失败，密码错误")
        signIn(a, "13600000000", "123456")
        toastIs("登录失败，手机号错误")
        // After failed sign-ins nothing is saved under Phone.
        assertEquals("", pref("Phone", "Phone"))
    }

    @Test
    fun voiceInputFillsTheFieldOrShowsTheError() {
        val a = login()
        // The next recognition reports this text.
        SpeechRecognizer.setHeardText("13800000000")
        a.v<View>(R.id.vodicUsernameImage).performClick()
        // Runs the pending fragment transaction so that the "hear" fragment is attached before the
        // lookup.
        a.fragmentManager.executePendingTransactions()
        assertTrue(a.fragmentManager.findFragmentByTag("hear") != null)
        waitUntil { a.v<EditText>(R.id.login_username).text.toString() == "13800000000" }
        a.fragmentManager.executePendingTransactions()
        // Once the result has filled the field, the "hear" fragment is gone.
        assertEquals(null, a.fragmentManager.findFragmentByTag("hear"))
        // With no heard text some toast appears and the password field stays empty; only the field
        // is asserted.
        SpeechRecognizer.setHeardText(null)
        a.v<View>(R.id.vodicPwsImage).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("", a.v<EditText>(R.id.login_password).text.toString())
    }

    @Test
    fun fingerprintSignInNeedsASavedAccountAndAKeyStore() {
        val a = login()
        sheetItem(a, "指纹登陆")
        // With no saved Phone and mima, the attempt stops at this toast.
        assertEquals("账号信息为空,登录后开启指纹登陆", ShadowToast.getTextOfLatestToast())
        // Saved account, fingerprint hardware and a secure keyguard are supplied together, so the
        // second attempt gets past those checks.
        SharedPreferencesUtils.SavaSharedPreferences(app, "Phone", "Phone", "13800000000")
        SharedPreferencesUtils.SavaSharedPreferences(app, "mima", "mima", "123456")
        fingerprints(app.getSystemService(FingerprintManager::class.java))
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        sheetItem(a, "指纹登陆")
        // this host has no AndroidKeyStore: the code's own failure message
        assertEquals("启用指纹失败,请用账号密码登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fingerprintSuccessSignsInWithTheSavedAccount() {
        SharedPreferencesUtils.SavaSharedPreferences(app, "Phone", "Phone", "13800000000")
        SharedPreferencesUtils.SavaSharedPreferences(app, "mima", "mima", "123456")
        val fm = app.getSystemService(FingerprintManager::class.java)
        fingerprints(fm)
        val a = launch(LoginActivity::class.java)
        // A cipher built with the JVM's own AES key is handed straight to the fragment, so this
        // path never touches a key store.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, KeyGenerator.getInstance("AES").generateKey())
        FingerprintDialogFragment().apply { setCipher(cipher) }.show(a.fragmentManager, "fingerprint")
        // The simulated match is only delivered once the dialog has been resumed.
        waitUntil { a.fragmentManager.findFragmentByTag("fingerprint")?.isResumed == true }
        Shadow.extract<ShadowFingerprintManager>(fm).authenticationSucceeds()
        toastIs("登录成功")
        assertEquals(MainActivity::class.java.name, started(a).component!!.className)
    }

    /**
     * Types the phone number, clicks getMess, and returns the new code that appears in the server
     * log for that number.
     */
    private fun requestCode(n: Activity, phone: String): String {
        n.v<EditText>(R.id.login_username).setText(phone)
        return smsTo(phone) { n.v<View>(R.id.getMess).performClick() }
    }

    /** The code in the SMS the stub server "sends" to [phone] (its log line) after [ask]: the code request has arrived. */
    private fun noteSignIn(n: Activity, code: String) {
        // Types the code into yanzhengma and submits with pb_btn.
        n.v<EditText>(R.id.yanzhengma).setText(code)
        n.v<View>(R.id.pb_btn).performClick()
    }

    @Test
    fun smsSignInFromTheSheetOpensMain() {
        val a = login()
        sheetItem(a, "短信验证码登录")
        // The sheet entry starts NoteLoginActivity and finishes LoginActivity.
        val intent = started(a)
        assertTrue(a.isFinishing)
        val n = launch(NoteLoginActivity::class.java, intent)
        noteSignIn(n, requestCode(n, "13800000000"))
        toastIs("登录成功")
        assertEquals(MainActivity::class.java.name, started(n).component!!.className)
        assertEquals("1", MyApp.Userid)
    }

    @Test
    fun smsSignInChecksPhoneCodeAndCountsDown() {
        val n = launch(NoteLoginActivity::class.java)
        val button = n.v<TextView>(R.id.getMess)
        n.v<EditText>(R.id.login_username).setText("23800000000")
        // "23800000000" fails the number check on the device, so no request is sent and the toast
        // is read at once.
        button.performClick()
        assertEquals("请填写正确的手机号格式", ShadowToast.getTextOfLatestToast())
        val code = requestCode(n, "13800000000")
        // While counting down, the button reads like "(58)".
        waitUntil { Regex("\\(\\d+\\)").matches(button.text) }
        // "(58)" is trimmed to "58", giving 58; the range leaves room around the starting count.
        val left = button.text.toString().trim('(', ')').toInt()
        assertTrue(left in 50..61)
        // Picks a code that cannot equal the one the server sent.
        val wrong = if (code == "123456") "654321" else "123456"
        noteSignIn(n, wrong)
        toastIs("验证码不正确") // the server's answer
        // The same request made directly through UserInfoNet returns e equal to "4" for this wrong
        // code.
        assertEquals("4", RetrofitU.create().create(UserInfoNet::class.java).userNoteLogin("13800000000", wrong).blockingFirst().e)
    }

    @Test
    fun smsSignInWithoutCropsOpensCropChoiceAndRefusesUnknownPhones() {
        val n = launch(NoteLoginActivity::class.java)
        // 13900000000 signs in, but this account leads to CropTypeActivity instead of
        // MainActivity.
        noteSignIn(n, requestCode(n, "13900000000"))
        assertEquals(CropTypeActivity::class.java.name, started(n).component!!.className)
        val u = launch(NoteLoginActivity::class.java)
        // 13600000000 gets a code but is refused at sign-in.
        noteSignIn(u, requestCode(u, "13600000000"))
        toastIs("登录失败,该手机号尚未注册")
    }
}
