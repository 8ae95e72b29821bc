/*
 * Opens the activity_title_only layout, sets up its title bar with an empty-text left button and
 * the title 众筹; onClick is empty, so clicks routed to it do nothing.
 */
package com.example.administrator.sdsweather.main.three.AroundPeople

import android.os.Bundle
import android.view.View
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity

/**
 * 众筹
 */
class AroundPeopleTableActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_only)
        initTitleView()
        setLeftButton("")
        setTitle("众筹")
    }

    override fun onClick(v: View) {}
}
