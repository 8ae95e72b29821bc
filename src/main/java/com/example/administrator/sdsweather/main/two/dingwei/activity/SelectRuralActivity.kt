/*
 * Asks indicatorNet.selectRural for all of the user's planting areas and keeps the first one whose
 * id and crop id match the two extras as text. That record's name becomes the title, and a bitmap
 * drawn from an inflated layout becomes its marker. The map centres on the record at zoom 12. The
 * MapView follows the activity's resume, pause and destroy.
 */
package com.example.administrator.sdsweather.main.two.dingwei.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.model.RuralEnt
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.indicatorNet
import com.example.administrator.sdsweather.util.SimpleHUD
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_select_rural.*

/**
 * Shows one planting area (extras cropLocaId: its id, cropId: its crop id) as a named marker on the
 * map.
 */
class SelectRuralActivity : BaseActivity() {

    override fun onClick(v: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_rural)
        initTitleView()
        setLeftButton("")
        setTitle("种植区位置")
        // A missing extra arrives as null; no id text equals null, so the not-found toast shows.
        getRural(intent.getStringExtra("cropLocaId"), intent.getStringExtra("cropId"))
    }

    private fun getRural(cropLocaId: String?, cropId: String?) {
        // The loading view is dismissed first in both callbacks.
        SimpleHUD.showLoadingMessage(this, "正在加载,请稍等", true)
        val map = HashMap<String, String>()
        // Only userId is sent; the match is made here on the client.
        map["userId"] = MyApp.Userid
        RetrofitU.create().create(indicatorNet::class.java).selectRural(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxObser<RuralEnt>() {
                    override fun onNext(value: RuralEnt) {
                        SimpleHUD.dismiss(this@SelectRuralActivity)
                        // Ids are compared as text: with cropLocaId "12" and cropId "3", a record
                        // with id 12 whose farmProduct.id is 3 matches. A null o gives null.
                        val rural = value.o?.firstOrNull {
                            it.id.toString() == cropLocaId && it.farmProduct.id.toString() == cropId
                        }
                        // On e other than 1, or when nothing matches, the map stays untouched.
                        if (value.e != 1 || rural == null) {
                            Utils.showToast("暂无该种植区")
                            return
                        }
                        showRural(rural)
                    }

                    override fun onError(e: Throwable) {
                        SimpleHUD.dismiss(this@SelectRuralActivity)
                        Utils.showError()
                    }
                })
    }

    fun showRural(rural: RuralEnt.OBean) {
        setTitle(rural.manorName)
        // LatLng takes latitude first, then longitude.
        val point = LatLng(rural.lat, rural.lng)
        val view = LayoutInflater.from(this).inflate(R.layout.maozhuangyuan_item, null, false)
        // The label has two lines: the name, then the address.
        view.findViewById<TextView>(R.id.cityNameTv).text = rural.manorName + "\n" + rural.addr
        val baiduMap = selectRuralMap.map
        // The inflated view only draws the marker bitmap; it is never added to the screen.
        baiduMap.addOverlay(MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromView(view)))
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(point).zoom(12f).build()))
    }

    override fun onResume() {
        super.onResume()
        selectRuralMap.onResume()
    }

    override fun onPause() {
        super.onPause()
        selectRuralMap.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        selectRuralMap.onDestroy()
    }
}
