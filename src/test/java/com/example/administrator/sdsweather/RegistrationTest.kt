/*
 * Tests for registration and the forgotten-password flow against StubServer, both through the
 * screens and straight through the Retrofit interfaces. smsTo runs the action that asks for a code
 * and returns the code sent to that phone. Random phone numbers give each run new accounts. Screen
 * changes are read from the intents an activity starts, so the tests pass on started intents
 * rather than new activities. The tests expect server answer code e to be 1 for success, 3 for a
 * wrong code at registration and 4 for a refused password change.
 */
package com.example.administrator.sdsweather

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.UserInfoNet
import com.example.administrator.sdsweather.net.indicatorNet
import com.example.administrator.sdsweather.userinfo.activity.LoginActivity
import com.example.administrator.sdsweather.userinfo.activity.RegisteredActivity
import com.example.administrator.sdsweather.userinfo.activity.gerenxinxi.WangJiMiMaActivity
import com.example.administrator.sdsweather.userinfo.activity.gerenxinxi.XiuGaiMiMaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import kotlin.random.Random

/** Account jobs: registration (RegisteredActivity) and the forgotten password (WangJiMiMaActivity, XiuGaiMiMaActivity). */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    @get:Rule val quiet = Quiet()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServer.start()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Random.nextInt's upper bound is exclusive, so the suffix has exactly eight digits and the
     * number eleven.
     */
    private fun freshPhone() = "135" + Random.nextInt(10000000, 100000000)
    /**
     * Polls, for toasts that follow a server answer.
     */
    private fun toastIs(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }
    /**
     * Read at once, for checks the screen makes before any request.
     */
    private fun lastToast() = ShadowToast.getTextOfLatestToast()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun started(a: Activity): Intent {
        var next: Intent? = null
        // Intents without a component are consumed and skipped. The wait ends at the first intent
        // that names a target activity.
        waitUntil { next = generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.component != null }; next != null }
        return next!!
    }

    private fun signIn(intent: Intent, phone: String, pwd: String): Activity {
        val a = launch(LoginActivity::class.java, intent)
        // count() drains the intents queued by the launch, so a later started() sees only the one
        // that follows sign-in.
        generateSequence { shadowOf(a).nextStartedActivity }.count() // a guest start goes on to MainActivity at once
        a.type(R.id.login_username, phone)
        a.type(R.id.login_password, pwd)
        a.click(R.id.pb_btn)
        toastIs("登录成功")
        return a
    }

    /** The code in the SMS the stub server "sends" to [phone] (its log line) after [ask]: the code request has arrived. */
    /** A user registered straight at the server (the code request, then the registration). */
    private fun newUser(pwd: String): String {
        // Returns the phone number rather than a user id; the account is created through the
        // interfaces, without any screen.
        val phone = freshPhone()
        val net = RetrofitU.create().create(UserInfoNet::class.java)
        val code = smsTo(phone) { net.getCode(hashMapOf("phoneNum" to phone)).blockingFirst() }
        assertEquals("1", net.userRegister(hashMapOf("phoneNum" to phone, "passWord" to pwd, "verifyCode" to code)).blockingFirst().e)
        return phone
    }

    @Test
    fun registeredUserSignsInAndGetsTheDefaultArea() {
        val phone = freshPhone()
        val r = launch(RegisteredActivity::class.java)
        r.type(R.id.register_phone, phone)
        // The get-code button triggers the SMS request for the typed phone.
        val code = smsTo(phone) { r.click(R.id.getMess) }
        r.type(R.id.register_password, "abc123")
        r.type(R.id.yanzhengma, code)
        r.click(R.id.submit)
        toastIs("注册成功")
        // A successful registration returns to LoginActivity and finishes the registration screen.
        val back = started(r)
        assertEquals(LoginActivity::class.java.name, back.component!!.className)
        assertTrue(r.isFinishing)
        val a = signIn(back, phone, "abc123")
        assertEquals(MainActivity::class.java.name, started(a).component!!.className)
        // The account's planting areas, queried with the id that sign-in stored in MyApp.Userid,
        // must be just the default one.
        val areas = RetrofitU.create().create(indicatorNet::class.java).selectRural(hashMapOf("userId" to MyApp.Userid)).blockingFirst()
        assertEquals(listOf("我的田园"), areas.o.map { it.manorName })
    }

    @Test
    fun registrationChecksPasswordPhoneCodeAndExistingPhone() {
        val r = launch(RegisteredActivity::class.java)
        // With every field empty, the password is checked before the phone and the code.
        r.click(R.id.submit)
        assertEquals("密码不能为空", lastToast())
        r.type(R.id.register_password, "12345")
        r.click(R.id.submit)
        assertEquals("密码长度不符合要求", lastToast())
        r.type(R.id.register_password, "abcdefghijklmnopqr") // pasted: 18 characters
        assertEquals("abcdefghijklmnop" to "密码最大不能超过16位", r.findViewById<EditText>(R.id.register_password).text.toString() to lastToast())
        r.type(R.id.register_password, "123456")
        r.type(R.id.register_phone, "1380000")
        // The phone length is checked on the register_submit view, using a seven-digit number.
        r.click(R.id.register_submit)
        assertEquals("请输入11位手机号码", lastToast())
        r.type(R.id.register_phone, "13800000000")
        r.click(R.id.submit)
        // A valid phone with no code typed is rejected as a wrong code.
        assertEquals("验证码不正确", lastToast())
        r.type(R.id.yanzhengma, smsTo("13800000000") { r.click(R.id.getMess) })
        r.click(R.id.submit)
        // The code is right, but 13800000000 already has an account on the server.
        toastIs("手机号已存在")
    }

    @Test
    fun forgottenPasswordIsReplacedAndTheNewOneSignsIn() {
        val phone = newUser("111111")
        val w = launch(WangJiMiMaActivity::class.java)
        w.type(R.id.forgetpwd_phoneediteText, phone)
        w.type(R.id.yanzhengma, smsTo(phone) { w.click(R.id.getMess) })
        w.click(R.id.forgetpwd_submit)
        // The right code opens XiuGaiMiMaActivity, whose userId extra is compared with the
        // signed-in id at the end.
        val change = started(w)
        assertEquals(XiuGaiMiMaActivity::class.java.name, change.component!!.className)
        val x = launch(XiuGaiMiMaActivity::class.java, change)
        x.type(R.id.xgmmNewPwd, "222222")
        x.type(R.id.xgmmNewPwdAgain, "222222")
        x.click(R.id.xgmmSubmit)
        toastIs("密码修改成功，请重新登录")
        val back = started(x)
        assertEquals(LoginActivity::class.java.name, back.component!!.className)
        signIn(back, phone, "222222")
        assertEquals(change.getStringExtra("userId"), MyApp.Userid)
    }

    @Test
    fun forgottenPasswordChecksPhoneCodeAndUnknownUsers() {
        val w = launch(WangJiMiMaActivity::class.java)
        // Checks in order: an empty phone, ten digits, a prefix of 12, then a valid phone with no
        // code.
        listOf("" to "手机号不能为空", "1380000000" to "手机号为11位", "12800000000" to "手机号格式不正确",
                "13800000000" to "验证码不正确").forEach { (phone, message) ->
            w.type(R.id.forgetpwd_phoneediteText, phone)
            w.click(R.id.forgetpwd_submit)
            assertEquals(message, lastToast())
        }
        val unknown = freshPhone()
        w.type(R.id.forgetpwd_phoneediteText, unknown)
        w.type(R.id.yanzhengma, smsTo(unknown) { w.click(R.id.getMess) })
        w.click(R.id.forgetpwd_submit)
        toastIs("用户不存在")
        // Launched directly with a userId extra to test the new-password checks alone.
        val x = launch(XiuGaiMiMaActivity::class.java, Intent().putExtra("userId", "1"))
        x.click(R.id.xgmmSubmit)
        assertEquals("请输入新密码", lastToast())
        x.type(R.id.xgmmNewPwd, "222222")
        x.type(R.id.xgmmNewPwdAgain, "333333")
        x.click(R.id.xgmmSubmit)
        assertEquals("两次输入的密码不一致", lastToast())
    }

    @Test
    fun theServerTakesOnlyTheCodeItSentToThatPhone() {
        val net = RetrofitU.create().create(UserInfoNet::class.java)
        val phone = freshPhone()
        val code = smsTo(phone) { net.getCode(hashMapOf("phoneNum" to phone)).blockingFirst() }
        // Any code other than the one sent is chosen as the wrong one.
        val wrong = if (code == "123456") "654321" else "123456"
        assertEquals("3", net.userRegister(hashMapOf("phoneNum" to phone, "passWord" to "111111", "verifyCode" to wrong)).blockingFirst().e)
        val mine = newUser("111111")
        val w = launch(WangJiMiMaActivity::class.java)
        w.type(R.id.forgetpwd_phoneediteText, mine)
        val myCode = smsTo(mine) { w.click(R.id.getMess) }
        // The code was sent for `mine` but is submitted with another phone. It must be refused,
        // and no screen may start.
        w.type(R.id.forgetpwd_phoneediteText, "13800000000") // another person's phone, my code
        w.type(R.id.yanzhengma, myCode)
        w.click(R.id.forgetpwd_submit)
        toastIs("验证码不正确")
        assertEquals(null, shadowOf(w).nextStartedActivity)
        // The phone and its own code are both right, but userId 1 is not that phone's account, so
        // the change is expected to be refused with e 4.
        assertEquals("4", net.alterPassword(hashMapOf("userId" to "1", "passWord" to "000000", "phoneNum" to mine, "verifyCode" to myCode)).blockingFirst().e)
    }
}
