/*
 * Hosts the three main pages in a swipeable pager kept in step with a bottom radio group, and
 * opens the settings screen from a header view. Swiping checks the radio button at the same child
 * index, and checking a button moves the pager to that index, so the two listeners drive each
 * other. On every creation the privacy dialog is shown until the stored flag reads 1.
 */
package com.example.administrator.sdsweather

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RadioButton

import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.main.three.main.ThreeFragment
import com.example.administrator.sdsweather.main.two.TwoFragment
import com.example.administrator.sdsweather.userinfo.activity.Me_ShezhiActivity
import com.example.administrator.sdsweather.util.SharedPreferencesUtils

import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主界面: 首页、天气、我的田园三页和设置入口
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initView()
        // 未同意隐私政策前每次进入都提示
        if (SharedPreferencesUtils.getSharedPreferences(this, "select_city", "YINSI") != "1") {
            PrivacyTipsDialog().show(fragmentManager, "privacyTips")
        }
    }

    fun initView() {
        // List index is the page position and must match the order of mainTabGroup's children,
        // since both listeners map between them by index.
        val pages = listOf<Fragment>(SimpleMainFragment(), TwoFragment(), ThreeFragment())
        // The adapter hands out these same instances; getItem is only asked for a page that has no
        // fragment yet, so the list is built once per initView.
        mainViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return pages[position]
            }

            override fun getCount(): Int {
                return pages.size
            }
        }
        // 三页都保持存活
        mainViewPager.offscreenPageLimit = 2
        mainViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Checking the button fires the group listener, which sets currentItem to this same
            // page; ViewPager ignores a request for the page it is already on, so the two
            // listeners do not loop.
            override fun onPageSelected(position: Int) {
                (mainTabGroup.getChildAt(position) as RadioButton).isChecked = true
            }
        })
        // 底部按钮的顺序与页面顺序一致
        mainTabGroup.setOnCheckedChangeListener { group, checkedId ->
            mainViewPager.currentItem = group.indexOfChild(group.findViewById<View>(checkedId))
        }
        // The activity itself is the click listener; onClick picks out the settings view by
        // identity.
        mainShezhiTv.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v === mainShezhiTv) {
            startActivity(Intent(this, Me_ShezhiActivity::class.java))
        }
    }
}
