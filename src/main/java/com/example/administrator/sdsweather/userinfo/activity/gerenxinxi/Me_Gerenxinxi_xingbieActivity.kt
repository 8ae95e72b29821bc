/*
 * Shows a screen with only a title bar titled 性别, set up through the BaseActivity title helpers;
 * its onClick ignores every view.
 */
package com.example.administrator.sdsweather.userinfo.activity.gerenxinxi

import android.os.Bundle
import android.view.View
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity

/**
 * 性别
 */
class Me_Gerenxinxi_xingbieActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_only)
        initTitleView()
        setLeftButton("")
        setTitle("性别")
    }

    override fun onClick(v: View) {}
}
