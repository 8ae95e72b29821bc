/*
 * Handles a forgotten-password flow: the user enters a phone number, requests a verification code,
 * and submits the number and code to the server. When the server confirms them, the user moves on
 * to the password-change screen. A Timer thread counts down the shared `time` field once per
 * second and posts `UPDATE_TEXT` to `mHandler`, which rewrites the code button's label on the main
 * thread. While `time` is non-zero, further code requests are ignored. Back navigation goes to
 * LoginActivity and finishes this screen.
 */
package com.example.administrator.sdsweather.userinfo.activity.gerenxinxi

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.model.JudGeEnt
import com.example.administrator.sdsweather.model.RegisterEnt
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.UserInfoNet
import com.example.administrator.sdsweather.userinfo.activity.LoginActivity
import com.example.administrator.sdsweather.util.BaseMyTextWatcher
import com.example.administrator.sdsweather.util.NetWorkAndGpsUtil
import com.example.administrator.sdsweather.util.Utils
import com.gyf.barlibrary.ImmersionBar
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

/**
 * 忘记密码界面
 */
class WangJiMiMaActivity : BaseActivity() {

    private var forgetpwd_return: ImageView? = null
    private var forgetpwd_phoneediteText: EditText? = null
    internal var phoneStr: String? = null
    private var forgetpwd_submit: TextView? = null
    private lateinit var result: String

    private var getMess: Button? = null
    private var verificationCode: EditText? = null
    /**
     * Timestamp in milliseconds of the last submit that was let through. It starts at 0, so the
     * first submit always passes the one-second throttle.
     */
    private var lastClick: Long = 0
    /**
     * Message code shared by the timer task and `mHandler`, so the handler only reacts to
     * countdown ticks.
     */
    internal var UPDATE_TEXT = 12
    private var mHandler: Handler? = null
    private var mTimerTask: TimerTask? = null
    private var mTimer: Timer? = null
    /**
     * Remaining countdown seconds. The click handler and `getAllMess` write it on the main thread,
     * and the timer thread decrements it. A value of 0 means idle and re-enables code requests.
     */
    private var time: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wangjimima)
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        ImmersionBar.with(this)
                .statusBarView(com.necer.ndialog.R.id.top)
                .init()
        init()
        onclickListener()
    }

    private fun init() {
        getMess = findViewById<Button>(R.id.getMess)
        verificationCode = findViewById<EditText>(R.id.yanzhengma)
        forgetpwd_phoneediteText = findViewById<EditText>(R.id.forgetpwd_phoneediteText)
        forgetpwd_return = findViewById<ImageView>(R.id.forgetpwd_return)
        forgetpwd_submit = findViewById<TextView>(R.id.forgetpwd_submit)
        checkText()
        // The handler is created on the main thread, so `handleMessage` runs there. The timer
        // thread cannot touch views directly, so it goes through this handler.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                //在这里可以更新UI
                super.handleMessage(msg)
                if (msg.what == UPDATE_TEXT) {
                    // The label shows whatever `time` holds when the message is processed, which
                    // may already be one lower than when it was sent.
                    if (time > 0) {
                        getMess?.setText("(" + time + ")")
                    } else {
                        getMess?.setText("获取验证码")
                    }
                }
            }

        }
    }

    /**
     * 检查文本框里面的内容
     */
    private fun checkText() {
        forgetpwd_phoneediteText!!.setMaxLines(1)
        forgetpwd_phoneediteText!!.addTextChangedListener(object : BaseMyTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    // Trimming only the last character still works for longer input, because
                    // `setText` fires this listener again. For example, 13 characters become 12,
                    // re-enter here, and become 11, which then passes unchanged.
                    if (s.length > 11) {
                        forgetpwd_phoneediteText!!.setText(s.subSequence(0, s.length - 1))
                        forgetpwd_phoneediteText!!.setSelection(s.length - 1)
                        Utils.showToast(applicationContext, "手机号为11位")
                    }
                } catch (e: Exception) {
                }

            }
        })

    }

    private fun onclickListener() {
        forgetpwd_return!!.setOnClickListener(this)
        forgetpwd_submit!!.setOnClickListener(this)
        getMess?.setOnClickListener { v ->
            if (time == 0) {
                if (mTimerTask != null) {
                    mTimerTask?.cancel()
                }
                time = 61
                getAllMess()
            }
        }
    }

    override fun onClick(v: View) {
        //返回按钮，返回登录界面
        if (v === forgetpwd_return) {
            val intent = Intent()
            intent.setClass(applicationContext, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
        if (v === forgetpwd_submit) {
            // This trim removes spaces and all control characters at both ends.
            var phone = forgetpwd_phoneediteText!!.text.toString().trim { it <= ' ' }
            if ("" == phone) {
                Utils.showToast(applicationContext, "手机号不能为空")
                return
            }
            // The checks run in order: empty, then length, then format, then a non-empty code.
            // Only the first failing check shows its message.
            if (phone.length != 11) {
                Utils.showToast(applicationContext, "手机号为11位")
                return
            }
            if (!Utils.isChinaPhoneLegal(phone)) {
                Utils.showToast(applicationContext, "手机号格式不正确")
                return
            }
            if (verificationCode?.text.toString().trim() == "") {
                Utils.showToast(applicationContext, "验证码不正确")
                return
            }

            // Submits within 1000 ms of the last accepted one are dropped silently. With
            // `lastClick` at 5000, a tap at 5800 is ignored and a tap at 6100 proceeds.
            var date = System.currentTimeMillis()
            if (date - lastClick > 1000) {
                lastClick = date
                judgeUserInfo()
            }

            return
        }
    }
    /**
     * 获取验证码（并判断手机号格式是否正确）
     */
    fun getAllMess() {
        // This local `phoneStr` shadows the field. The field is only updated once the network
        // check passes.
        var phoneStr = forgetpwd_phoneediteText?.text.toString().trim { it <= ' ' }
        if (!Utils.isChinaPhoneLegal(phoneStr)) {
            Utils.showToast(this@WangJiMiMaActivity, "请填写正确的手机号格式")
            time = 0
        } else {
            val openNetWork = NetWorkAndGpsUtil(applicationContext).isOpenNetWork
            // A null result from the network utility is treated as no connection, and the
            // countdown is released.
            if (openNetWork == null) {
                Utils.showToast(applicationContext, "网络出现异常，请及时检查")
                time = 0
            } else {
                this@WangJiMiMaActivity.phoneStr = phoneStr
                // The task runs every 1000 ms after a one-second delay. It posts an update first
                // and then decrements. Starting from 61, ticks 1 to 61 bring `time` to 0, and tick
                // 62 posts the reset label and cancels the task.
                mTimerTask = object : TimerTask() {
                    override fun run() {
                        mHandler?.sendEmptyMessage(UPDATE_TEXT)
                        if (time != 0) {
                            time--

                        } else {
                            if (mTimerTask != null) {
                                mTimerTask?.cancel()
                            }
                        }
                    }
                }
                // The previous Timer is cancelled and replaced, so only one timer thread drives
                // `time` at once.
                mTimer?.cancel()
                mTimer = Timer()
                mTimer?.schedule(mTimerTask, 1000, 1000)
                val retrofit = RetrofitU.create()
                val registerNet = retrofit.create(UserInfoNet::class.java)
                val params = HashMap<String, String>()
                params.put("phoneNum", phoneStr)
                params.put("appStr", "锄禾问天APP")
                // The code request runs on the IO scheduler. Its response body is ignored, and
                // only failures are reported through `Utils.showError`. The countdown runs
                // whatever the outcome.
                registerNet.getCode(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                object : BaseRxObser<RegisterEnt>() {
                                    override fun onNext(rengistBean: RegisterEnt?) {
                                    }

                                    override fun onError(e: Throwable) {
                                        Utils.showError()
                                    }

                                    override fun onComplete() {

                                    }
                                })
            }
        }
    }
        /**
         * After the default back handling, this explicitly opens LoginActivity, matching the
         * return button.
         */
        override fun onBackPressed() {
            super.onBackPressed()
            val intent = Intent()
            intent.setClass(applicationContext, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the Timer stops the background thread from posting to a destroyed screen.
        mTimer?.cancel()
    }

    /**
     * 判断是否有这个用户信息
     */
    fun judgeUserInfo() {
        // The phone number is re-read from the field at submit time, not taken from the stored
        // `phoneStr`. It can therefore differ from the number the code was sent to.
        val tel = forgetpwd_phoneediteText!!.text.toString().trim { it <= ' ' }
        val typed = verificationCode?.text.toString().trim()
        val retrofit = RetrofitU.create()
        val userInfoNet = retrofit.create(UserInfoNet::class.java)
        userInfoNet.judgeUserInfo(tel, typed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JudGeEnt> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    // The server's `e` field selects the outcome: 1 means success, 2 means unknown
                    // user, 3 means wrong code, and any other value shows a generic account or
                    // phone error. A null value is reported as a network problem.
                    override fun onNext(value: JudGeEnt?) {
                        if (value != null) {
                            val resultE = value.e
                            if (resultE == 1) {
                                val o = value.o
                                val s = o?.userId
                                // The user id, which is null if `o` is absent, is passed on
                                // together with the phone number and the typed code. This screen
                                // then finishes, so going back does not return here.
                                val i = Intent(this@WangJiMiMaActivity, XiuGaiMiMaActivity::class.java)
                                i.putExtra("userId", s)
                                i.putExtra("phoneNum", tel)
                                i.putExtra("verifyCode", typed)
                                startActivity(i)
                                finish()
                            } else if (resultE == 2) {
                                Utils.showToast(applicationContext, "用户不存在")
                            } else if (resultE == 3) {
                                Utils.showToast(applicationContext, "验证码不正确")
                            } else {
                                Utils.showToast(applicationContext, "帐号或手机号错误,请确认")
                            }
                        } else {
                            Utils.showToast(applicationContext, "网络出现异常，请及时检查")
                        }
                    }

                    override fun onError(e: Throwable) {
                        Utils.showError()
                    }

                    override fun onComplete() {

                    }
                })
    }
}
