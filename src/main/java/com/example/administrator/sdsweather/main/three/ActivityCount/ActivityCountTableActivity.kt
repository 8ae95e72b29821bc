/*
 * Opens the activity_title_only layout, sets up its title bar with an empty-text left button and
 * the title 决策; onClick is empty, so clicks routed to it do nothing.
 */
package com.example.administrator.sdsweather.main.three.ActivityCount

import android.os.Bundle
import android.view.View
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity

/**
 * 决策
 */
class ActivityCountTableActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_only)
        initTitleView()
        setLeftButton("")
        setTitle("决策")
    }

    override fun onClick(v: View) {}
}
