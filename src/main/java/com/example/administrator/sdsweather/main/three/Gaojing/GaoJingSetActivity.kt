/*
 * Opens the activity_title_only layout, sets up the title bar with an empty-text left button and
 * the title 预警设置; onClick is empty, so routed clicks do nothing.
 */
package com.example.administrator.sdsweather.main.three.Gaojing

import android.os.Bundle
import android.view.View
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity

/**
 * 预警设置
 */
class GaoJingSetActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_only)
        initTitleView()
        setLeftButton("")
        setTitle("预警设置")
    }

    override fun onClick(v: View) {}
}
