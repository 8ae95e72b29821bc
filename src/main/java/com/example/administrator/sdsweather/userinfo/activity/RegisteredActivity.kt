/*
 * Runs the sign-up screen. It takes a phone number, a password and an SMS verification code, asks
 * for location permission, gets a single location fix, and then sends a registration request.
 * onCreate requests the permission, binds views and listeners, starts the location client and, if
 * GPS is off, asks the user to turn it on. The code button starts a one-second Timer. Its ticks
 * post UPDATE_TEXT to mHandler so the button label changes on the main thread, while the code
 * request goes out through Retrofit and RxJava. The location callback fills the province, city and
 * coordinate fields that UserRegistered later sends. A response code of "1" returns the user to
 * LoginActivity.
 */
package com.example.administrator.sdsweather.userinfo.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.model.RegisterEnt
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.UserInfoNet
import com.example.administrator.sdsweather.userinfo.activity.gerenxinxi.Me_Gerenxinxi_xingbieActivity
import com.example.administrator.sdsweather.util.BaseMyTextWatcher
import com.example.administrator.sdsweather.util.ClearEditText
import com.example.administrator.sdsweather.util.NetWorkAndGpsUtil
import com.example.administrator.sdsweather.util.RegisteredDialog
import com.example.administrator.sdsweather.util.Utils
import com.gyf.barlibrary.ImmersionBar
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class RegisteredActivity : BaseActivity() {
    private var option: LocationClientOption? = null
    private var getMess: Button? = null
    private var verificationCode: EditText? = null
    /**
     * Seconds left in the verification-code countdown. 0 means the code button is idle and can be
     * pressed again. The Timer thread decrements it and the main thread reads it.
     */
    internal var time: Int = 0
    private var register_submit: RelativeLayout? = null
    private var register_return: ImageView? = null
    private var register_phone: EditText? = null
    private var register_password: ClearEditText? = null
    private var phoneNum: String?=null
    private var spinner_City: Spinner? = null
    private var spinner_County: Spinner? = null
    private var submit:TextView?=null
    var phoneStr:String?=null
    var registerEnt: RegisterEnt?=null
    var typeId:String?=null
    private var tv_type:EditText?=null

    /**
     * These three are written by the location callback with whatever the fix reports, and
     * UserRegistered replaces them with a fixed default when needed.
     */
    private var province: String? = ""
    private var city:String? = ""
    private var direction: String? = ""
    private var iv_registered:ImageView? = null
    private var type: String? = null
    private var selectSex : Me_Gerenxinxi_xingbieActivity? = null
    private var meSex :String? =null
    private var userName :String? =null
    private var passWord :String? =null
    private var passWord2 :String? =null
    private var jingdu:String?= null
    private var weidu:String?= null
    private var address:String?= null
    private var mLocationClient: LocationClient? = null
    val UPDATE_TEXT = 12
    /**
     * This Handler has no handleMessage override, so the message the location callback sends to it
     * has no visible effect.
     */
    @SuppressLint("HandlerLeak")
    private val addresshandler = object : Handler() {}
    /**
     * 倒计时
     */
    private var mTimerTask: TimerTask? = null
    private var mTimer: Timer? = null
    private var mHandler: Handler? = null

    /**
     * init must run before addOnclickListener and getLocation, because both rely on the views and
     * mHandler that init creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newregistered)

        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        ImmersionBar.with(this)
                .statusBarView(com.necer.ndialog.R.id.top)
                .init()
        ApplyPermission()
        init()
        addOnclickListener()
        getLocation()
        openGPS()
    }

    /**
     * Shows the prompt only when the GPS provider is disabled. The confirm button hands off to
     * Utils.isopenGPS.
     */
    private fun openGPS() {
        val locationManager:LocationManager = getSystemService (Context.LOCATION_SERVICE) as LocationManager

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val alertDialog:AlertDialog.Builder = AlertDialog.Builder(this)
            alertDialog.setTitle("提示")
            alertDialog.setMessage("请开启GPS")
            alertDialog.setCancelable(true)
            alertDialog.setPositiveButton("确定", object :DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    Utils.isopenGPS(this@RegisteredActivity)
                }
            })
            alertDialog.show()
        }
    }

    /**
     * Handles clicks by comparing the clicked view's identity with the bound views.
     * register_submit and submit both run the same validation and submit path.
     */
    override fun onClick(v: View) {

        // The time == 0 guard ignores taps during a countdown. Setting time to 61 starts the
        // count; the task then decrements once per second until it reaches 0. On the tick that
        // finds 0, the task posts a final update (which restores the label) and cancels itself.
        if (v === getMess && time == 0) {
            mTimerTask?.cancel()
            time = 61
            getMess()
        }
        if (v === register_submit || v === submit) {
            // Checks run in order and stop at the first failure with a toast. trim { it <= ' ' }
            // strips spaces and control characters from both ends.
            if (register_password!!.text.toString().trim { it <= ' ' } == "") {
                Utils.showToast(applicationContext, "密码不能为空")
                return
            }
            // A 5-character password such as "abcde" is rejected here. The 16-character upper
            // limit is enforced by the watcher in checkText.
            if (register_password!!.text.toString().trim { it <= ' ' }.length < 6) {
                Utils.showToast(applicationContext, "密码长度不符合要求")
                return
            }
            // Only the length is checked here. The phone format is checked with
            // Utils.isChinaPhoneLegal in getMess.
            if (register_phone!!.text.toString().trim { it <= ' ' }.length != 11) {
                Utils.showToast(applicationContext, "请输入11位手机号码")
                return
            }

            if (jingdu == null && jingdu == "" && weidu == "" && weidu == null&& address =="" && address ==null ) {
                ApplyPermission()
                return
            }

            if (verificationCode?.text.toString().trim() == "") {
                Utils.showToast(applicationContext, "验证码不正确")
                return
            }
            if (register_password!!.text.toString().trim() != "") {
                if (register_phone!!.text.toString().trim() != "") {
                    UserRegistered()
                }
            }
        }
        // Returning opens LoginActivity explicitly and finishes this screen, so it is not left on
        // the back stack.
        if (v === register_return) {
            val intent = Intent()
            intent.setClass(applicationContext, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }

    }

    @SuppressLint("CheckResult")
    fun getMess() {
        val phoneCode = register_phone?.text.toString().trim { it <= ' ' }
        // An invalid number resets time to 0, undoing the 61 set in onClick, so the button stays
        // usable.
        if (!Utils.isChinaPhoneLegal(phoneCode)) {
            Utils.showToast(this, "请填写正确的手机号格式")
            time = 0
        } else {
            //有网络
            if (NetWorkAndGpsUtil(applicationContext).isOpenNetWork() != null) {
                phoneStr = phoneCode

                // run executes on the Timer's background thread. It only posts UPDATE_TEXT; the
                // label change happens in mHandler on the main thread.
                mTimerTask = object : TimerTask() {
                    override fun run() {
                        mHandler?.sendEmptyMessage(UPDATE_TEXT)
                        if (time == 0) {
                            mTimerTask?.cancel()
                        } else {
                            time--
                        }


                    }
                }
                // Any earlier Timer is cancelled before a new one is created, so only one
                // countdown ticks at a time.
                mTimer?.cancel()
                mTimer = Timer()
                // The first tick comes after a 1000 ms delay, then one every 1000 ms.
                mTimer?.schedule(mTimerTask, 1000, 1000)

                val retrofit = RetrofitU.create()
                val registerNet = retrofit.create(UserInfoNet::class.java)
                val map = HashMap<String, String>()
                map["phoneNum"] = phoneCode
                map["appStr"] = "锄禾问天APP"
                // Sends the phone number and an app identifier. Only onError reacts, with
                // Utils.showError; the countdown keeps running whether or not the request
                // succeeds.
                registerNet.getCode(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Any> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(value: Any) {
                            }

                            override fun onError(e: Throwable) {
                                Utils.showError()
                            }

                            override fun onComplete() {
                            }
                        })
            } else {
                // With no network, time goes back to 0 so the user can retry at once.
                Utils.showToast(applicationContext, "网络出现异常，请及时检查")
                time = 0
            }
        }
    }

    /**
     * Shows a RegisteredDialog with the given title and text and a single button that dismisses
     * it.
     */
    private fun warningMesRead(title: String, content: String?) {
        val builder = RegisteredDialog.Builder(this)
        builder.setMessage(content)
        builder.setTitle(title)
        builder.setPositiveButton("确定", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        builder.create().show()
    }

    /**
     * Sets up one high-accuracy fix with address details and no cached result. Any exception
     * thrown during setup is printed and swallowed, which leaves the location fields at their
     * initial values.
     */
    fun getLocation(){
        try{
            mLocationClient = LocationClient(this)
            //声明LocationClient类
            option  =  LocationClientOption()

            option?.setOpenGps(true) // 打开gps
            // Coordinates arrive in the "bd09ll" system, so jingdu and weidu are sent to the
            // server in that system.
            option?.setCoorType( "bd09ll") //设置坐标类型
            option?.setProdName( "locSDKDemo" )
            option?.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
            //设置定位模式
            option?.disableCache(true) //禁止启用缓存定位
            // Requesting address data is what fills province, city, district and addrStr, which
            // are read below.
            option?.setIsNeedAddress(true)
            option?.setNeedDeviceDirect(true)
            mLocationClient?.setLocOption(option)
            mLocationClient?.registerLocationListener(object :BDLocationListener{
                override fun onConnectHotSpotMessage(s: String?, i: Int) {
                    TODO("not implemented")
                }

                override fun onReceiveLocation(arg0: BDLocation?) {
                    if (arg0 != null) {
                        val sb:StringBuffer  =  StringBuffer( 256)
                        sb.append( "time : " )
                        sb.append(arg0.getTime())
                        sb.append( "\nerror code : " )
                        sb.append(arg0.getLocType())
                        sb.append( "\nlatitude : " )//获取纬度信息
                        sb.append(arg0.getLatitude())
                        sb.append( "\nlontitude : " )//获取经度信息
                        sb.append(arg0.getLongitude())
                        sb.append( "\nradius : " )//获取定位精准度
                        sb.append(arg0.getRadius())
                        if (arg0.getLocType() ==  BDLocation.TypeGpsLocation) {
                            sb.append( "\nspeed : " )
                            sb.append(arg0.getSpeed())
                            sb.append( "\nsatellite : " )//获取定位卫星数
                            sb.append(arg0.getSatelliteNumber())
                        } else if (arg0.getLocType() == BDLocation.TypeNetWorkLocation) {
                            sb.append( "\naddr : " )//地址信息
                            sb.append(arg0.getAddrStr())
                        }

                        addresshandler.sendEmptyMessage(5)
                        // These fields feed UserRegistered. Longitude goes into jingdu and
                        // latitude into weidu, which match the lng and lat request keys.
                        province = arg0.province
                        city = arg0.city
                        direction = arg0.district
                        jingdu =  arg0.longitude.toString()
                        weidu =  arg0.latitude.toString()
                        address  =  arg0.addrStr
                        // The client is stopped after the first non-null fix, so the fields are
                        // written only once per getLocation call.
                        mLocationClient?.stop()
                    }
                }
            })
            // start connects the client and requestLocation asks for the fix. The result arrives
            // later in onReceiveLocation.
            mLocationClient?.start()
            mLocationClient?.requestLocation()

        } catch( e:Exception) {
            e.printStackTrace()
        }

    }


    /**
     * super.onBackPressed finishes the activity, and LoginActivity is then started explicitly, the
     * same as the return button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent()
        intent.setClass(applicationContext, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Cancelling the Timer stops ticks from posting to mHandler after destruction. The location
     * client is stopped in case no fix ever arrived.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimer?.cancel()
        ImmersionBar.with(this).destroy()
        mLocationClient!!.stop()

    }

    /**
     * Runs only when NetWorkAndGpsUtil.netState() reports a connection. It reads the password,
     * phone, code and location fields, fills in placeholder values for profile fields, and posts
     * the registration.
     */
    fun UserRegistered() {
        if (NetWorkAndGpsUtil.netState()) {
            var pwd = register_password!!.text.toString().trim()
            var tel = register_phone!!.text.toString().trim()
            // If province is null or differs from the expected province string, all six location
            // fields are replaced by one fixed default city, district, coordinates and address.
            // For example, a fix in another province is sent as that default, while a fix inside
            // the expected province keeps its own values.
            if (province != null) {
                if (province != "山东省") {
                    province = "山东省"
                    city = "济南市"
                    direction = "市中区"
                    jingdu = "116.997440"
                    weidu = "36.651180"
                    address = "山东省济南市市中区"
                }
            } else {
                province = "山东省"
                city = "济南市"
                direction = "市中区"
                jingdu = "116.997440"
                weidu = "36.651180"
                address = "山东省济南市市中区"
            }
            // lastLoginTime is sent as a "yyyy-MM-dd HH:mm:ss" string built from the device clock
            // in its default time zone.
            val formatter =  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss")
            val curDate =  Date( System.currentTimeMillis())
             val str = formatter.format(curDate)

            val retrofit = RetrofitU.create()
            val registerNet = retrofit.create(UserInfoNet::class.java)
            // Values are nullable because province, city and direction can still be null when the
            // location SDK reports none.
            val map = HashMap<String, String?>()
            // Fields this screen does not collect (user name, real name, gender) are sent as a
            // placeholder, and roleId is fixed at "1".
            map["userName"] = "未填写"
            map["passWord"] = pwd
            map["phoneNum"] = tel
            map["verifyCode"] = verificationCode?.text.toString().trim()
            map["lng"] = jingdu.toString()
            map["lat"] = weidu.toString()
            map["addr"] = address.toString()
            map["regionId"] = ""
            map["farmProductIds"] = ""
            map["roleId"] = "1"
            map["lastLoginTime"] = str
            map["trueName"] = "未填写"
            map["gender"] = "未填写"
            map["province"] = province
            map["city"] = city
            map["county"] = direction
            registerNet.userRegister(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseRxObser<RegisterEnt>() {

                        override fun onError(e: Throwable) {
                            Utils.showToast(applicationContext, "注册失败")
                        }

                        override fun onComplete() {

                        }


                        // Maps the response code e to a toast. "1" means success: it opens
                        // LoginActivity and finishes. "2" means the phone already exists and "3"
                        // means the code is wrong. Any other non-empty code gives a generic retry
                        // message, and a null response or null/empty code gives "注册失败".
                        override fun onNext(value: RegisterEnt?) {
                            if (value!=null){
                                registerEnt = value
                                if (registerEnt  != null && registerEnt?.e != null && "" != registerEnt?.e){
                                    var mesRegister :String = ""
                                    if ("1" == registerEnt!!.e){
                                        mesRegister = "注册成功"
                                        val intent2  =  Intent()
                                        intent2.setClass(applicationContext, LoginActivity::class.java)
                                        startActivity(intent2)
                                        finish()
                                    }else if ("2" == registerEnt!!.e){
                                        mesRegister = "手机号已存在"
                                    }else if ("3" == registerEnt!!.e){
                                        mesRegister = "验证码不正确"
                                    }else {
                                        mesRegister = "注册失败,请稍后重试"
                                    }
                                    Utils.showToast(applicationContext,mesRegister)
                                }else{
                                    Utils.showToast(applicationContext, "注册失败")
                                }

                            }else{
                                Utils.showToast(applicationContext, "注册失败")
                            }
                        }

                    })

        } else {
            // Shown when netState() reports no connection; nothing is sent.
            Utils.showOnlinError()
        }
    }

    /**
     * Binds the views, sets the password field's eye icons, and creates mHandler. mHandler must
     * exist before the first countdown tick, so init runs before the code button gets its
     * listener.
     */
    private fun init() {

        verificationCode = findViewById<EditText>(R.id.yanzhengma)//验证码
        getMess = findViewById<Button>(R.id.getMess)//获取验证码
        spinner_City = findViewById<Spinner>(R.id.spinner_City)
        spinner_County = findViewById<Spinner>(R.id.spinner_County)
        register_return = findViewById<ImageView>(R.id.register_return)//退回
        register_password = findViewById<ClearEditText>(R.id.register_password)//密码
        // The two drawables are the right-hand icons shown in the hidden and visible states. The
        // click callback passed next is empty.
        register_password?.setRightDrawableVisible(R.drawable.ic_pwddontlook)
        register_password?.setRightClickDrawableId(R.drawable.ic_pwdcanlook)
        register_password?.setRightImgClick(ClearEditText.RightImgClick { })

        register_phone = findViewById<EditText>(R.id.register_phone)//手机号
        register_submit = findViewById<RelativeLayout>(R.id.register_submit)
        submit = findViewById<TextView>(R.id.submit)


        submit!!.setOnClickListener(this)
        // Places the cursor at the end of any existing password text.
        register_password!!.setSelection(register_password!!.length())
        checkText()
        // When type equals "type", the password and phone are prefilled from the intent extras
        // "passWord" and "phoneNum".
        if ("type" == type) {
            passWord = intent.getStringExtra("passWord")
            phoneNum = intent.getStringExtra("phoneNum")
            register_password!!.setText(passWord)
            register_phone!!.setText(phoneNum)
        }
        tv_type = findViewById<EditText>(R.id.tv_type)
        tv_type!!.setOnClickListener(View.OnClickListener { })
        register_password!!.clearFocus()
        register_phone!!.clearFocus()
        tv_type!!.clearFocus()


        // Created on the main thread in onCreate, so handleMessage runs on the main looper and can
        // change the button label safely.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // While time > 0 the button shows the count in parentheses, for example "(42)". At
                // 0 it shows the original request label again.
                if (msg.what == UPDATE_TEXT) {
                    if (time > 0) {
                        getMess?.text = "(" + time + ")"
                    } else {
                        getMess?.text =  "获取验证码"
                    }
                }
            }
        }
    }

    /**
     * Limits the password to 16 characters and the phone to 11 characters as the user types.
     * Pasting 20 characters keeps the first 16, moves the cursor to the end and shows a toast. The
     * setText call triggers the watcher again with length 16, so it does not loop.
     */
    private fun checkText() {
        register_password!!.maxLines = 1
        register_password!!.addTextChangedListener(object : BaseMyTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 16) {
                    register_password!!.setText(s.subSequence(0, 16))
                    register_password!!.setSelection(16)
                    Utils.showToast(applicationContext, "密码最大不能超过16位")
                }
            }
        })
        register_phone!!.maxLines = 1
        register_phone!!.addTextChangedListener(object : BaseMyTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                // Any length over 11, for example 12 digits, is cut back to the first 11, matching
                // the 11-digit check in onClick.
                if (length > 11) {
                    register_phone!!.setText(s.subSequence(0, 11))
                    register_phone!!.setSelection(11)
                    Utils.showToast(applicationContext, "手机号不能超过11位")
                }
            }
        })
    }

    /**
     * The submit, return and code buttons all route to the shared onClick.
     */
    private fun addOnclickListener() {
        register_submit!!.setOnClickListener(this)
        register_return!!.setOnClickListener(this)
        getMess!!.setOnClickListener(this)
    }

    /**
     * Gives the base class the IDs of the password and phone fields for its soft-keyboard hook.
     */
    override fun hideSoftByEditViewIds() = intArrayOf(R.id.register_password, R.id.register_phone)

    /**应用权限申请 */
    fun ApplyPermission(){
        // Requests ACCESS_FINE_LOCATION from onCreate. The result stream is subscribed here, but
        // onError and onComplete take no action.
        val rxPermissions  =  RxPermissions( this)
        rxPermissions.request( Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe( object : Observer<Boolean> {
                    override  fun onSubscribe(d: Disposable) {

                    }

                    // Only a denial produces feedback, a toast pointing the user to settings. A
                    // grant continues silently.
                    override  fun onNext(value: Boolean?) {
                        // 权限被拒绝时提示
                        if (!value!!) {
                            Utils.showToast("您拒绝了权限，可能无法正常使用此功能，请去设置中开启。")
                        }

                    }

                    override  fun onError(e: Throwable) {

                    }

                    override  fun onComplete() {

                    }
                })

    }
}
