/*
 * Keeps one picked place in plain fields: latlngToAddress writes them from the reverse-geocode
 * callback, and addRural reads them when the form is sent. The map opens on a start point at zoom
 * 10. The add button checks the form in a fixed order. Both the title bar's left button and the
 * back key leave through backToList. The MapView is told of resume, pause and destroy along with
 * the activity.
 */
package com.example.administrator.sdsweather.main.two.dingwei.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.main.two.qhzlweather.QhpzsuActivity
import com.example.administrator.sdsweather.model.TzInfoEnt
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.indicatorNet
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.SimpleHUD
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_location.*

/**
 * 添加种植区 (type "pingzhi" from QhpzsuActivity): a map click picks the place, which is
 * reverse-geocoded; with a name and an area it is added for the shown crop, then the area list
 * opens again.
 */
class LocationActivity : BaseActivity() {
    var type: String? = null
    var baiduMap: BaiduMap? = null
    // Marker of the latest click; it is removed before each new one is added, so only one stays.
    var pointMark: Overlay? = null
    // One GeoCoder serves the whole activity; each click replaces its listener.
    val geoCoder = GeoCoder.newInstance()
    // The picked place; mAddr stays empty until a place is picked.
    var mLat = ""
    var mLon = ""
    var mAddr = ""
    // Filled from the address detail and sent as province, city and county. addRural runs only
    // once mAddr is set, and these are written in the same callback.
    var province = ""
    var city = ""
    var county = ""

    override fun onClick(v: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        // Only "pingzhi" makes backToList reopen QhpzsuActivity.
        type = intent.getStringExtra("type")
        initTitleView()
        setLeftButton("")
        setTitle("添加种植区")
        // The left button takes the same path as the back key, so both reopen the list for type
        // pingzhi.
        setMyRightClickInter { if (it == LEFT_BTN_FLAG) backToList() }
        baiduMap = locationMap.map
        // Starts on the saved location, else on Jinan.
        val lat = SharedPreferencesUtils.getSharedPreferences(this, "Location_value", "latitude").toDoubleOrNull()
        val lon = SharedPreferencesUtils.getSharedPreferences(this, "Location_value", "longitude").toDoubleOrNull()
        val start = if (lat != null && lon != null) LatLng(lat, lon) else LatLng(36.652116, 117.152414)
        baiduMap?.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(start).zoom(10f).build()))
        baiduMap?.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(clickLatLng: LatLng) {
                latlngToAddress(clickLatLng)
            }

            // Taps reported as POI clicks are ignored; only onMapClick picks a place.
            override fun onMapPoiClick(poi: MapPoi?) {}
        })
        locationAddBtn.setOnClickListener {
            // The checks run in order: place, then name, then area. With a place but a blank name,
            // only 请填写种植区名称 shows and the area is not checked.
            if (mAddr == "") {
                Utils.showToast("请选择种植区位置信息")
            } else if (locationNameEt.text.toString() == "") {
                Utils.showToast("请填写种植区名称")
            } else if (locationMushuEt.text.toString() == "") {
                Utils.showToast("请填写种植区面积")
            } else {
                addRural()
            }
        }
    }

    // The marker moves at once, but the fields change only in the callback. If a lookup fails, the
    // values of the previous place stay while the marker shows the new one.
    fun latlngToAddress(point: LatLng) {
        pointMark?.remove()
        pointMark = baiduMap?.addOverlay(MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.ludian)))
        // The listener is set before reverseGeoCode so it is in place for the answer, and it
        // captures this click's point.
        geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {}
            override fun onGetReverseGeoCodeResult(reverseResult: ReverseGeoCodeResult?) {
                // Nothing is stored on a missing result or missing address detail.
                if (reverseResult == null || reverseResult.addressDetail == null) {
                    Utils.showToast("位置获取失败,请重新选择位置")
                    return
                }
                val detail = reverseResult.addressDetail
                val pois = reverseResult.poiList
                mLat = point.latitude.toString()
                mLon = point.longitude.toString()
                province = detail.province
                city = detail.city
                county = detail.district
                // Prefers the first POI, joined as address plus name. Without POIs it falls back
                // to province, city and district, e.g. 山东省济南市历下区.
                mAddr = if (pois != null && pois.size >= 1) pois[0].address + pois[0].name
                        else detail.province + detail.city + detail.district
                locationAddrTv.text = mAddr
            }
        })
        geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(point))
    }

    /**
     * 添加种植区
     */
    private fun addRural() {
        // The loading view is dismissed in both onNext and onError.
        SimpleHUD.showLoadingMessage(this, "正在添加...", true)
        val map = HashMap<String, String>()
        map["userId"] = MyApp.Userid
        // The id is empty for a new record, while the edit screen sends the record's own id.
        map["id"] = ""
        map["userInfoId"] = MyApp.Userid
        map["farmProductId"] = MyApp.getSaveFarmId().toString()
        map["manorName"] = locationNameEt.text.toString()
        map["mushu"] = locationMushuEt.text.toString()
        map["lng"] = mLon
        map["lat"] = mLat
        map["addr"] = mAddr
        // Sent as the literal "[]", so only the single lng/lat point carries the place.
        map["lngAndLats"] = "[]"
        map["province"] = province
        map["city"] = city
        map["county"] = county
        RetrofitU.create().create(indicatorNet::class.java).addRural(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxObser<TzInfoEnt>() {
                    override fun onNext(value: TzInfoEnt) {
                        SimpleHUD.dismiss(this@LocationActivity)
                        // Only e == 1 counts as success; any other value shows the failure toast
                        // and keeps the form open for another try.
                        if (value.e == 1) {
                            Utils.showToast("添加成功")
                            backToList()
                        } else {
                            Utils.showToast("添加失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        SimpleHUD.dismiss(this@LocationActivity)
                        Utils.showToast("添加失败")
                    }
                })
    }

    /**
     * QhpzsuActivity finished itself when it opened this screen, so it is opened again.
     */
    fun backToList() {
        // Any other type just finishes, returning to whatever is below in the back stack.
        if (type == "pingzhi") {
            startActivity(Intent(this, QhpzsuActivity::class.java))
        }
        finish()
    }

    // super is not called; backToList does the finishing instead.
    override fun onBackPressed() {
        backToList()
    }

    override fun onResume() {
        super.onResume()
        locationMap.onResume()
    }

    override fun onPause() {
        super.onPause()
        locationMap.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        locationMap.onDestroy()
    }
}
