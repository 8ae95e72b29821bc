/*
 * Settings screen that shows the installed app version, checks a server for updates and logs the
 * user out. onCreate sets the layout and status bar, then init binds the views and reads a stored
 * version number, and only after that are the click listeners attached. Tapping the update row
 * sends a version request on a background thread; the result comes back on the main thread and,
 * when its e field is 1, is handed to UpdateManager. Logging out removes the push alias and clears
 * the stored login data, then closes every collected activity before opening LoginActivity.
 */
package com.example.administrator.sdsweather.userinfo.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.ActivityCollector
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.UserNet
import com.example.administrator.sdsweather.userinfo.activity.version.UpdateManager
import com.example.administrator.sdsweather.userinfo.activity.version.VerEntity
import com.example.administrator.sdsweather.userinfo.activity.version.Version
import com.example.administrator.sdsweather.util.ACache
import com.example.administrator.sdsweather.util.NetWorkAndGpsUtil
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.Utils
import com.gyf.barlibrary.ImmersionBar
import com.umeng.message.PushAgent
import com.umeng.message.UTrack

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class Me_ShezhiActivity : BaseActivity() {
    private var return_btn: ImageView? = null
    private var mCache: ACache? = null
    /**
     * Parsed from the "version" preference in init; it stays 0 when that value is missing or is
     * not a number.
     */
    private var versionn: Int = 0
    private var check_update_setting_sum: TextView? = null
    private var version: Version? = null
    private var apkurl: String? = null
    private var check_update_setting_layout: RelativeLayout? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me__shezhiactivity)
        supportActionBar?.hide()
        ImmersionBar.with(this).statusBarView(com.necer.ndialog.R.id.top).init()
        // init must run first because it assigns return_btn; in the other order the !! in
        // addOnclickListener would throw.
        init()
        addOnclickListener()
    }

    private fun addOnclickListener() {
        return_btn!!.setOnClickListener(this)
    }


    fun shezhi_tuichu(v: View) {
        val mPushAgent = PushAgent.getInstance(this)
        // The callback ignores its result, so logout goes on whether or not the alias removal
        // succeeds.
        mPushAgent.deleteAlias(MyApp.Userid, "userid", UTrack.ICallBack { _, _ -> })
        val loginTypeKey = "USERLOGINTYPE"
        SharedPreferencesUtils.SavaSharedPreferences(this, "USERLOGINTYPE", loginTypeKey, "")
        val setting = getSharedPreferences("login_usernames", Context.MODE_PRIVATE)
        val editor = setting.edit()

        // Android applies clear() before any puts in the same editor, so the file is left holding
        // only userinfoId set to "".
        editor.putString("userinfoId", "")
        editor.clear()
        // commit writes synchronously, so the cleared data is stored before the activities are
        // closed.
        editor.commit()


        // Closes every activity held by ActivityCollector. FLAG_ACTIVITY_CLEAR_TOP and finish()
        // make sure this screen does not stay on the back stack under the login screen.
        ActivityCollector.finisAll()
        val intent = Intent()
        intent.setClass(applicationContext, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }


    private fun init() {
        showOpenEyes("32")

        mCache = ACache.get(applicationContext)

        check_update_setting_layout = findViewById<RelativeLayout>(R.id.check_update_setting_layout)
        check_update_setting_layout!!.setOnClickListener { checkVersion() }
        return_btn = findViewById<ImageView>(R.id.return_btn)
        check_update_setting_sum = findViewById<TextView>(R.id.check_update_setting_sum)


        val manager = this.packageManager
        try {
            val info = manager.getPackageInfo(this.packageName, 0)
            // Shows "Current version: v" plus versionName. If the package lookup fails, the label
            // keeps its layout text.
            check_update_setting_sum!!.text = "当前版本： v" + info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // The preference is read twice. The null check here is what keeps the !! on the second
        // read from throwing.
        if (SharedPreferencesUtils.getSharedPreferences(applicationContext, "version", "version") != null) {
            try {
                versionn = SharedPreferencesUtils.getSharedPreferences(applicationContext, "version", "version")!!.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }

    }

    override fun onClick(v: View) {
        // This is an identity check, so clicks from any other view routed here are ignored.
        if (v === return_btn) {
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    private fun checkVersion() {

        // With no network, nothing is sent and the user gets no message.
        if (NetWorkAndGpsUtil.netState()) {
            val retrofit = RetrofitU.create()
            val ser = retrofit.create(UserNet::class.java)

            // The request runs on the io scheduler and is observed on the main thread, so the
            // toast and the update dialog run on the UI thread.
            ser.version.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxObser<VerEntity>() {
                    override fun onError(t: Throwable) {
                        super.onError(t)
                    }

                    override fun onComplete() {
                        super.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                    }

                    override fun onNext(fore: VerEntity) {
                        super.onNext(fore)
                        // Only a response with e == 1 is acted on; any other value ends silently.
                        if (fore.e == 1) {
                            val updateManager = UpdateManager(this@Me_ShezhiActivity, fragmentManager)
                            // If checkUpdate reports no update, the user sees the "already the
                            // latest version" toast.
                            val canUpdate = updateManager.checkUpdate(fore.o, "true")

                            if (!canUpdate) {
                                Utils.showToast("当前已是最新版本")
                            }
                        }
                    }
                })
        }
    }

}
