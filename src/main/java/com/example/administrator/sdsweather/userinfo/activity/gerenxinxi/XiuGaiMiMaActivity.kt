/*
 * Lets the user set a new password after the forgot-password flow: it checks the two entries,
 * sends userId, new password, phone number and verification code from the launching intent to
 * alterPassword, and reacts to the reply code. On success it opens LoginActivity with WANGLOGIN
 * set to "1" and finishes itself.
 */
package com.example.administrator.sdsweather.userinfo.activity.gerenxinxi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.model.LoginEnt
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.UserInfoNet
import com.example.administrator.sdsweather.userinfo.activity.LoginActivity
import com.example.administrator.sdsweather.util.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 修改密码界面：为忘记密码页传来的 userId 设置新密码
 */
class XiuGaiMiMaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xiugaimima)
        supportActionBar?.hide()
        initTitleView()
        setLeftButton("")
        setTitle("修改密码")
        findViewById<View>(R.id.xgmmSubmit).setOnClickListener(this)
    }

    /**
     * Both fields are trimmed before checking, so "abc " and "abc" count as a match and a field of
     * only spaces counts as empty.
     */
    override fun onClick(v: View) {
        val pwd = findViewById<EditText>(R.id.xgmmNewPwd).text.toString().trim()
        val pwdAgain = findViewById<EditText>(R.id.xgmmNewPwdAgain).text.toString().trim()
        if (pwd == "") {
            Utils.showToast("请输入新密码")
        } else if (pwd != pwdAgain) {
            Utils.showToast("两次输入的密码不一致")
        } else {
            val map = HashMap<String, String>()
            // Any missing intent extra is sent as an empty string rather than omitted.
            map["userId"] = intent.getStringExtra("userId") ?: ""
            map["passWord"] = pwd
            map["phoneNum"] = intent.getStringExtra("phoneNum") ?: ""
            map["verifyCode"] = intent.getStringExtra("verifyCode") ?: ""
            // The request runs on the IO scheduler and the reply is handled on the main thread, so
            // the toasts and startActivity calls are made from the UI thread.
            RetrofitU.create().create(UserInfoNet::class.java).alterPassword(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseRxObser<LoginEnt>() {
                        override fun onNext(value: LoginEnt) {
                            // Code "1" shows the success toast; finish() removes this screen so
                            // going back from the login page does not return to it.
                            if ("1" == value.e) {
                                Utils.showToast("密码修改成功，请重新登录")
                                val intent = Intent(this@XiuGaiMiMaActivity, LoginActivity::class.java)
                                intent.putExtra(LoginActivity.WANGLOGIN, "1")
                                startActivity(intent)
                                finish()
                            } else if ("4" == value.e) {
                                Utils.showToast("验证码不正确")
                            } else {
                                Utils.showToast("密码修改失败")
                            }
                        }

                        // Network or parse failures only show the shared error toast; the typed
                        // passwords stay in the form.
                        override fun onError(e: Throwable) {
                            Utils.showError()
                        }
                    })
        }
    }
}
