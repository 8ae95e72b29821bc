/*
 * On click, opens a dialog with a map centred on the current pick. Each tap on the map drops a
 * single marker and starts a reverse geocode of that point. When the answer carries address
 * details, the tapped coordinates, province, city, district and a display address go into the Ref
 * boxes, addrTv shows the address and the dialog closes. The caller sees the new values through
 * the same Ref objects it passed in.
 */
package com.example.administrator.sdsweather.main.one.main

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.util.Utils

import kotlin.jvm.internal.Ref

/**
 * 选取种植区位置: a map dialog; the clicked point is reverse-geocoded and written back into the
 * refs (lat, lng, address, province, city, county) and shown in addrTv.
 */
open class AddAddrClickListener(
        private val activity: Activity,
        private val mLat: Ref.ObjectRef<String>,
        private val mLon: Ref.ObjectRef<String>,
        private val mAddr: Ref.ObjectRef<String>,
        private val province: Ref.ObjectRef<String>,
        private val city: Ref.ObjectRef<String>,
        private val country: Ref.ObjectRef<String>,
        private val addrTv: TextView
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Inflated without a parent, because the AlertDialog supplies the container through
        // setView.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_pick_addr, null)
        val mapView = view.findViewById<MapView>(R.id.pickAddrMap)
        val baiduMap = mapView.map
        // Starts on the point already chosen, else on Jinan.
        val lat = mLat.element.toDoubleOrNull()
        val lon = mLon.element.toDoubleOrNull()
        val start = if (lat != null && lon != null) LatLng(lat, lon) else LatLng(36.652116, 117.152414)
        // Zoom level 10 is applied to whichever start point was chosen.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(start).zoom(10f).build()))
        val dialog = AlertDialog.Builder(activity)
                .setTitle("点击地图选取位置")
                .setView(view)
                .setNegativeButton("取消", null)
                .create()
        // The map view is destroyed on every dismissal, whether by the cancel button or after a
        // successful pick.
        dialog.setOnDismissListener { mapView.onDestroy() }

        // The latest tapped point, shared by the tap listener and the geocode callback; the
        // callback writes this point's coordinates rather than anything from the result.
        var clicked: LatLng? = null
        val geoCoder = GeoCoder.newInstance()
        geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {}
            override fun onGetReverseGeoCodeResult(reverseResult: ReverseGeoCodeResult?) {
                // A geocode answer that arrives before any tap is ignored.
                val point = clicked ?: return
                // On failure the Refs and addrTv are left unchanged and the dialog stays open, so
                // the user can tap again.
                if (reverseResult == null || reverseResult.addressDetail == null) {
                    Utils.showToast("位置获取失败,请重新选择位置")
                    return
                }
                val detail = reverseResult.addressDetail
                val pois = reverseResult.poiList
                mLat.element = point.latitude.toString()
                mLon.element = point.longitude.toString()
                province.element = detail.province
                city.element = detail.city
                // The district is stored in the Ref named country.
                country.element = detail.district
                // The nearest POI gives address plus name (for example an address followed by a
                // building name). Without POIs the text is province, city and district joined with
                // no separator.
                mAddr.element = if (pois != null && pois.size >= 1) pois[0].address + pois[0].name
                        else detail.province + detail.city + detail.district
                addrTv.text = mAddr.element
                // The dialog closes only after a usable result, so a failed lookup never clears
                // the current selection.
                dialog.dismiss()
            }
        })
        baiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(clickLatLng: LatLng) {
                clicked = clickLatLng
                // Removes the previous marker so that only the latest tap is marked.
                baiduMap.clear()
                baiduMap.addOverlay(MarkerOptions().position(clickLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ludian)))
                // The request is asynchronous; its answer arrives in onGetReverseGeoCodeResult
                // above.
                geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(clickLatLng))
            }

            override fun onMapPoiClick(poi: MapPoi?) {}
        })
        dialog.show()
    }
}
