/*
 * Builds a screen from the title-only layout, with a left button and the title 生育周期指标. onClick is
 * empty, so no view clicks are handled here.
 */
package com.example.administrator.sdsweather.main.two.indicator

import android.os.Bundle
import android.view.View
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity

/**
 * 生育周期指标
 */
class addIndicatorMainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_only)
        initTitleView()
        setLeftButton("")
        setTitle("生育周期指标")
    }

    override fun onClick(v: View) {}
}
