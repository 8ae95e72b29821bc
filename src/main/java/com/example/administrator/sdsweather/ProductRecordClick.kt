/*
 * Handles a click on a product record and acts as a function of that record. It opens
 * ChanPinViewPager, passes the record's prefix, imgs and name as string extras, and starts the
 * activity through the fragment held by the observer.
 */
package com.example.administrator.sdsweather

import android.content.Context
import android.content.Intent

import com.example.administrator.sdsweather.main.two.fuwuchanpin.activity.ChanPinViewPager
import com.example.administrator.sdsweather.model.ProduceRecordModel

class ProductRecordClick(private val observer:ProductRecordObserver):((ProduceRecordModel.OBean)->Unit) {

    override fun invoke(t: ProduceRecordModel.OBean) {
        val intent = Intent(observer.fragment.activity as Context, ChanPinViewPager::class.java)
        // 将数据放入intent---根据关键字
        intent.putExtra("prefix", t.prefix.toString())
        intent.putExtra("image", t.imgs.toString())
        intent.putExtra("productType", t.name)
        observer.fragment.startActivity(intent)
    }
}
