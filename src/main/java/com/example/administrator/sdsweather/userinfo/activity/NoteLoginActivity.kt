/*
 * Signs a user in with a phone number and an SMS verification code, then sends them to the next
 * screen. onCreate checks GPS, finds the views, attaches the listeners, and fires a version check
 * and a token request. The get-code button starts a countdown: a Timer thread decrements the
 * shared `time` field and posts UPDATE_TEXT to a main-thread Handler, which relabels the button,
 * while the code request goes out. The login button posts phone and code; LoginStatu reads the
 * response's `e` status, stores the user's fields in shared preferences and fires follow-up calls.
 * getAllType then picks MainActivity or CropTypeActivity and finishes this screen.
 */
package com.example.administrator.sdsweather.userinfo.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.design.widget.TextInputLayout
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.example.administrator.sdsweather.MainActivity
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.main.one.main.CropTypeActivity
import com.example.administrator.sdsweather.model.CropTypeEnt
import com.example.administrator.sdsweather.model.LoginEnt
import com.example.administrator.sdsweather.net.HomeNet
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.UserInfoNet
import com.example.administrator.sdsweather.net.UserNet
import com.example.administrator.sdsweather.userinfo.activity.utils.UserSavaShared
import com.example.administrator.sdsweather.userinfo.activity.version.UpdateManager
import com.example.administrator.sdsweather.userinfo.activity.version.VerEntity
import com.example.administrator.sdsweather.util.ActionSheetDialog
import com.example.administrator.sdsweather.util.BaseMyTextWatcher
import com.example.administrator.sdsweather.util.DingWeiUtil
import com.example.administrator.sdsweather.util.NetWorkAndGpsUtil
import com.example.administrator.sdsweather.util.PermissionsChecker
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.Utils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class NoteLoginActivity : BaseActivity() {
    /**
     * Holds the number the last code request was sent for; only getAllMess assigns it, and only
     * after the number and network checks pass.
     */
    internal var phoneStr: String? = null
    private var login_username: EditText? = null
    private var pb_button: TextView? = null
    private var dingwei: DingWeiUtil? = null
    private var address: String? = null
    private var mPermissionsChecker: PermissionsChecker? = null
    private var reg_turn: TextView? = null
    private var loginNameEditInputLay: TextInputLayout? = null
    private var loginPassEditInputLay: TextInputLayout? = null
    private var phoneNum: String? = null
    /**
     * Holds the last non-null login response and is reset to null when the response is null.
     */
    private var userIsExist: LoginEnt? = null
    private var loginway: TextView? = null
    private var getMess: Button? = null
    private var codeNum: String? = null
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null
    private var mHandler: Handler? = null
    /**
     * Seconds left on the code countdown. Zero means idle, and only then does the get-code button
     * act. It is set to 61 on a tap, decremented once per second by the timer task, and put back
     * to 0 when validation fails.
     */
    private var time: Int = 0
    private var verificationCode: EditText? = null
    /**
     * One Retrofit instance shared by the token, login, crop type, region, login time and version
     * requests.
     */
    val retrofit = RetrofitU.create()
    /**
     * The message code (12) that the timer task sends and the Handler matches before it relabels
     * the button.
     */
    internal var UPDATE_TEXT = 12
    /**
     * Tracks only the login request's subscription. clear() disposes it before each new login and
     * in onDestroy.
     */
    private val disList = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fullscreen flag is set before setContentView, so the layout is inflated without the
        // status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_notelogin)
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        // init must run before addonclickListener, because that method dereferences reg_turn and
        // getMess, which are only assigned in init.
        openGPS()
        init()
        addonclickListener()
        getAppVersion()
        getToken()
    }

    private fun openGPS() {
        //检测GPS是否开启
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // When the GPS provider is off, a cancelable prompt is shown; the user can dismiss it and
        // the screen still works.
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!gps) {
            //开启GPS
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("提示")
            alertDialog.setMessage("请开启GPS")
            alertDialog.setCancelable(true)
            // The positive button hands off to Utils.isopenGPS, which the string marks as opening
            // the settings page.
            alertDialog.setPositiveButton("确定") { dialog, which ->
                //点击跳转到设置页面
                Utils.isopenGPS(this@NoteLoginActivity)
            }
            alertDialog.show()
        }
    }

    private fun getToken() {
        val net = retrofit.create(HomeNet::class.java)
        // Every callback is empty, so the response and any error are dropped. The subscription is
        // not added to disList.
        net.getToken().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: Any) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }

    private fun addonclickListener() {
        reg_turn!!.setOnClickListener(this)
        // Taps during a countdown are ignored, because time stays above 0 until the timer runs it
        // down.
        getMess?.setOnClickListener {
            if (time == 0) {
                if (mTimerTask != null) {
                    mTimerTask!!.cancel()//立刻取消计时器
                }
                // The timer task posts its message before it decrements. The label therefore
                // counts down one second at a time, and once time hits 0 a final tick posts with 0
                // (the label goes back to 获取验证码) and the task cancels itself.
                time = 61
                getAllMess()
            }
        }
    }

    fun getAllMess() {
        // The trim predicate drops leading and trailing spaces and control characters, whose codes
        // are at or below ' '.
        val phoneNum = login_username?.text.toString().trim { it <= ' ' }
        if (!Utils.isChinaPhoneLegal(phoneNum)) {
            Utils.showToast(this, "请填写正确的手机号格式")
            // Resetting time to 0 here lets the next tap try again, since no timer was started.
            time = 0
        } else {
            val isNetConnet = NetWorkAndGpsUtil(applicationContext).isOpenNetWork()
            // A null result from isOpenNetWork is treated as having no connection.
            if (isNetConnet == null) {
                Utils.showToast(applicationContext, "网络出现异常，请及时检查")
                time = 0
            } else {
                phoneStr = phoneNum
                mTimerTask = object : TimerTask() {
                    override fun run() {
                        mHandler?.sendEmptyMessage(UPDATE_TEXT)
                        if (time == 0) {
                            if (mTimerTask != null) {
                                mTimerTask!!.cancel()//取消计时器
                            }
                        } else {
                            time--
                        }
                    }
                }
                // The previous Timer is cancelled before a new one is made, so only one countdown
                // thread runs at a time.
                mTimer?.cancel()
                mTimer = Timer()
                // The first tick comes after a 1000 ms delay, and later ticks every 1000 ms after
                // that.
                mTimer!!.schedule(mTimerTask, 1000, 1000)

                val retrofit = RetrofitU.create()
                val net = retrofit.create(UserInfoNet::class.java)
                val map = HashMap<String, String>()
                map["phoneNum"] = phoneNum
                map["appStr"] = "锄禾问天APP"
                // The countdown is already running when this request starts and keeps going
                // whatever the server answers; only an error is shown to the user.
                net.getCode(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Any> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: Any) {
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

    private fun init() {
        // address is first assigned later in this method and is cleared in onDestroy, so
        // positioning starts on every creation of the activity.
        if (address == null) {
            dingwei = DingWeiUtil(context)
            dingwei?.positioning()
        }
        pb_button = findViewById<TextView>(R.id.pb_btn)
        // The login button goes through this activity's onClick rather than a lambda, like
        // reg_turn.
        pb_button!!.setOnClickListener(this)
        login_username = findViewById<EditText>(R.id.login_username)
        reg_turn = findViewById<TextView>(R.id.reg_turn)
        // Reads key "district" from the "Location_value" preferences.
        address = SharedPreferencesUtils.getSharedPreferences(context, "Location_value", "district")
        checkText()
        loginway = findViewById<TextView>(R.id.loginway)
        loginway!!.setOnClickListener {
            sheet()
        }
        getMess = findViewById<Button>(R.id.getMess)
        verificationCode = findViewById<EditText>(R.id.yanzhengma)

        // The Handler is built on the main thread during onCreate, so handleMessage runs there.
        // This lets the Timer thread change the button text only by posting messages.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == UPDATE_TEXT) {
                    if (time > 0) {
                        getMess?.setText("(" + time + ")")//更新文本
                    } else {
                        getMess?.setText("获取验证码")
                    }
                }
            }
        }
    }

    fun sheet() {
        // Outside touches dismiss the sheet, but the back key does not.
        ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("密码登陆", ActionSheetDialog.SheetItemColor.Blue,
                        ActionSheetDialog.OnSheetItemClickListener {
                            val intent = Intent()
                            intent.setClass(applicationContext, LoginActivity::class.java)
                            startActivity(intent)
                            // This screen finishes after starting password login, so pressing back
                            // does not return here.
                            finish()
                        })
                .show()
    }

    private fun checkText() {
        login_username!!.setMaxLines(1)
        login_username!!.addTextChangedListener(object : BaseMyTextWatcher() {
            // Input is capped at 11 characters. For example, pasting 13 digits keeps the first 11
            // and moves the cursor to the end. The setText call fires this listener again with
            // length 11, which does not pass the check, so it does not loop.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                if (length > 11) {
                    login_username!!.setText(s.subSequence(0, 11))
                    login_username!!.setSelection(11)//设置光标的位置
                }
            }
        })


    }

    /**
     * Stops the countdown timer, disposes the login request and stops positioning. dingwei is
     * non-null because init always creates it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimer?.cancel()
        disList.clear()
        address = null
        dingwei!!.stop()
    }

    override fun filterViewByIds(): Array<View>? {
        return super.filterViewByIds()
    }

    /**
     * Only the phone field's id is returned to the base class hook.
     */
    override fun hideSoftByEditViewIds(): IntArray {
        return intArrayOf(R.id.login_username)
    }

    /**
     * One handler serves two views, told apart by identity: reg_turn opens registration and
     * pb_button submits the login.
     */
    override fun onClick(v: View) {
        if (v === reg_turn) {
            val intent = Intent()
            intent.setClass(applicationContext, RegisteredActivity::class.java)
            startActivity(intent)
            finish()
        } else if (v === pb_button) {
            phoneNum = login_username?.getText().toString().trim { it <= ' ' }
            codeNum = verificationCode?.getText().toString().trim { it <= ' ' }
            // Empty checks run after trimming, so input of only spaces counts as missing.
            if ("" == phoneNum) {
                Utils.showToast(applicationContext, "请输入手机号")
                return
            }
            if ("" == codeNum) {
                Utils.showToast(applicationContext, "请输入验证码")
                return
            }
            // Disposes any login still in flight, so only the newest response reaches LoginStatu.
            disList.clear()
            val net = retrofit.create(UserInfoNet::class.java)
            net.userNoteLogin(phoneNum, codeNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<LoginEnt> {
                        override fun onSubscribe(d: Disposable) {
                            disList.add(d)
                        }

                        override fun onError(e: Throwable) {
                            Utils.showError()
                        }

                        override fun onComplete() {
                        }

                        override fun onNext(result: LoginEnt?) {
                            if (result != null) {
                                userIsExist = result
                                LoginStatu(userIsExist)
                            } else {
                                userIsExist = null
                                Utils.showError()
                            }
                        }
                    })
        }
    }

    /**
     * Branches on the response's `e` value. A failed network check or a null `e` shows the network
     * toast. An empty `e` returns silently. "1" logs the user in, "0" reports an unregistered
     * number, and any other value shows `s` when it is present.
     */
    private fun LoginStatu(loginEnt: LoginEnt?) {
        if (!NetWorkAndGpsUtil.netState()) {
            Utils.showToast(applicationContext, "网络出现异常，请及时检查")
            return
        }
        if (loginEnt == null || loginEnt.e == null) {
            Utils.showToast(applicationContext, "网络出现异常，请及时检查")
            return
        }
        val loginStatus = loginEnt.e
        if ("" == loginStatus) {
            return
        }
        if ("1" == loginStatus.trim { it <= ' ' }) {
            if (loginEnt.o == null) {
                return
            }
            if (!loginEnt.o!!.equals("")) {
                Utils.showToast(MyApp.AppContext, "登录成功")
                // The fourth value stored is the literal 未填写, not a value taken from the response.
                UserSavaShared.saveUserSharedPrefer(loginEnt.o!!.userId, loginEnt.o!!.roleId, loginEnt.o!!.phoneNum,
                        "未填写", loginEnt.o!!.passWord, loginEnt.o!!.gender, loginEnt.o!!.trueName, loginEnt.o!!.headImg, loginEnt.o!!.regionId)
                // Saves the string "true" under USERLOGINTYPE, next to the coordinates and address
                // as strings.
                SharedPreferencesUtils.SavaSharedPreferences(this,
                        "USERLOGINTYPE", "USERLOGINTYPE", "true")
                SharedPreferencesUtils.SavaSharedPreferences(this, "userlat",
                        "userlat", loginEnt.o!!.lat.toString())
                SharedPreferencesUtils.SavaSharedPreferences(this, "userlng",
                        "userlng", loginEnt.o!!.lng.toString())
                SharedPreferencesUtils.SavaSharedPreferences(this, "useraddr",
                        "useraddr", loginEnt.o!!.addr.toString())
                // All three follow-up requests start at once. Only getAllType's response changes
                // the screen.
                getRegionInfoById()
                getAllType(loginEnt.o!!.userId)
                getLoginTime(loginEnt.o!!.userId)
            }
        } else if ("0" == loginStatus.trim { it <= ' ' }) {
            Utils.showToast("登录失败,该手机号尚未注册")
        } else {
            if (loginEnt.s != null) {
                Utils.showToast(MyApp.AppContext, loginEnt.s.toString())
            }
        }

    }

    /**
     * A null response leaves the user on this screen. A non-null response with `e` of 1 opens
     * MainActivity, whatever appFlage holds; any other `e` opens CropTypeActivity. Either way this
     * activity finishes.
     */
    private fun getAllType(userId: String) {
        val net = retrofit.create(UserInfoNet::class.java)
        val map = HashMap<String, String>()
        map["userId"] = userId
        net.getAllType(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CropTypeEnt> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: CropTypeEnt?) {
                        if (t != null) {
                            if (t.e == 1) {
                                if (MyApp.appFlage.equals("1")) {
                                    Utils.toNextActivity(this@NoteLoginActivity, MainActivity::class.java)
                                } else {
                                    Utils.toNextActivity(this@NoteLoginActivity, MainActivity::class.java)
                                }
                                finish()
                            } else {
                                Utils.toNextActivity(this@NoteLoginActivity, CropTypeActivity::class.java)
                                finish()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        Utils.showError()
                    }

                })
    }

    private fun getRegionInfoById() {
        // Sends the value stored under "regionid"; the response and any error are ignored.
        val regionid = SharedPreferencesUtils.getSharedPreferences(this, "regionid", "regionid")
        val net = retrofit.create(HomeNet::class.java)
        net.getRegionInfoId(regionid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Sends the user id to the login-time endpoint; the response and any error are ignored.
     */
    private fun getLoginTime(id: String) {
        val net = retrofit.create(HomeNet::class.java)
        net.getLoginTime(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // The location permission is requested on every resume, not just once in onCreate.
        ApplyPermission()
    }

    /**
     * 检查更新版本接口
     */
    private fun getAppVersion() {
        val net = retrofit.create(UserNet::class.java)
        net.getVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VerEntity> {
                    override fun onSubscribe(d: Disposable) {

                    }
                    override fun onNext(result: VerEntity) {
                        // Only a status `e` of 1 hands the payload to UpdateManager. Errors are
                        // ignored, so login continues when the version check fails.
                        if (result.e == 1) {
                            val update = UpdateManager(this@NoteLoginActivity, fragmentManager)
                            update.checkUpdate(result.o, "true")
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    fun ApplyPermission() {
        val rxPermissions = RxPermissions(this)
        // The grant result arrives in onNext but is ignored; positioning in init does not wait for
        // it.
        rxPermissions.request(android.Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Boolean) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }
}
