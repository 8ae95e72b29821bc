/*
 * Opens the activity_title_only layout, sets up its title bar with an empty-text left button and
 * the title 灾害描述记录; onClick is empty, so routed clicks do nothing.
 */
package com.example.administrator.sdsweather.main.three.AgricultureUpload

import android.os.Bundle
import android.view.View
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity

/**
 * 灾害描述记录
 */
class AgricultureRecordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_only)
        initTitleView()
        setLeftButton("")
        setTitle("灾害描述记录")
    }

    override fun onClick(v: View) {}
}
