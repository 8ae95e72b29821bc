/*
 * Builds a screen from the title-only layout, with a left button and the title 灾害记录. onClick is
 * empty, so no view clicks are handled here.
 */
package com.example.administrator.sdsweather.main.three.disaster

import android.os.Bundle
import android.view.View
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity

/**
 * 灾害记录
 */
class DisasterRecordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_only)
        initTitleView()
        setLeftButton("")
        setTitle("灾害记录")
    }

    override fun onClick(v: View) {}
}
