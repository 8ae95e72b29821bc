/*
 * Reads three extras, splits the image list into full URLs and hands them to an adapter that makes
 * one Glide-loaded ImageView per page. A text label tracks the current page as position/count and
 * is set for page 0 before the change listener is added.
 */
package com.example.administrator.sdsweather.main.two.fuwuchanpin.activity

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity

import kotlinx.android.synthetic.main.activity_chanpin_viewpager.*

/**
 * Pages the images of one product record (extras prefix, image: comma-separated file names,
 * productType: the title); each page loads prefix + name.
 */
class ChanPinViewPager : BaseActivity() {

    override fun onClick(v: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chanpin_viewpager)
        initTitleView()
        setLeftButton("")
        setTitle(intent.getStringExtra("productType") ?: "")
        val prefix = intent.getStringExtra("prefix") ?: ""
        // Example: prefix "p/" and image "a.jpg, b.jpg," give p/a.jpg and p/b.jpg; spaces and
        // empty parts drop out. A missing extra gives an empty list.
        val urls = (intent.getStringExtra("image") ?: "").split(",")
                .map { it.trim() }.filter { it != "" }.map { prefix + it }
        chanpinPager.adapter = ImagePagerAdapter(urls)
        // onPageSelected does not fire for the first page, so the label is set here.
        showIndex(0, urls.size)
        chanpinPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showIndex(position, urls.size)
            }
        })
    }

    fun showIndex(position: Int, count: Int) {
        // Position 0 of 3 shows 1/3; with no URLs it shows 暂无图片.
        chanpinIndexTv.text = if (count == 0) "暂无图片" else "${position + 1}/$count"
    }

    class ImagePagerAdapter(private val urls: List<String>) : PagerAdapter() {
        override fun getCount(): Int = urls.size

        /**
         * Each page's key is the ImageView returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(container.context).load(urls[position]).into(imageView)
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            // Removes the ImageView that instantiateItem added, so off-screen pages are dropped.
            container.removeView(any as View)
        }
    }
}
