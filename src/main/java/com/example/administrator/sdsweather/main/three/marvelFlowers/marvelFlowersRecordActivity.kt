/*
 * Builds a screen from the title-only layout, with a left button and the title 奇花异果记录. onClick is
 * empty, so no view clicks are handled here.
 */
package com.example.administrator.sdsweather.main.three.marvelFlowers

import android.os.Bundle
import android.view.View
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity

/**
 * 奇花异果记录
 */
class marvelFlowersRecordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_only)
        initTitleView()
        setLeftButton("")
        setTitle("奇花异果记录")
    }

    override fun onClick(v: View) {}
}
