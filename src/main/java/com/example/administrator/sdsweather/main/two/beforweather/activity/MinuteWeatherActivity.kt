/*
 * Shows minute-level precipitation for one point, plus an animated radar overlay on a Baidu map.
 * On create, the stored location drives a minute-rain request, and its two-hour precipitation
 * array becomes a bar chart. A second request fetches timed radar image URLs with a bounding box,
 * and the newest frame is laid over the map through Glide. A horizontal time strip lets the user
 * pick a frame or loop through them once a second. Tapping the map (reverse geocoded) or choosing
 * a search suggestion moves the marker and reruns only the rain query, while shared fields hold
 * the map, marker and overlay handles, radar bounds, frame lists and the loop's Disposable.
 */
package com.example.administrator.sdsweather.main.two.beforweather.activity

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.content.DialogInterface
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ZoomControls

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.GroundOverlayOptions
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.adapter.RaderMapAdapter
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.main.two.TwoFragment
import com.example.administrator.sdsweather.main.two.liveweather.utils.MyValueFormatter
import com.example.administrator.sdsweather.model.MinuteModel
import com.example.administrator.sdsweather.model.MinuteRainModel
import com.example.administrator.sdsweather.net.HomeNet
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.ServiNet
import com.example.administrator.sdsweather.net.WeatherNet
import com.example.administrator.sdsweather.util.ScreenShoot
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.SimpleHUD
import com.example.administrator.sdsweather.util.Utils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.utils.ValueFormatter
import com.gyf.barlibrary.ImmersionBar

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_minuterain.*

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

/**
 * addImage builds the overlay bounds from southwest and northeast, which only getApiBefor assigns,
 * and addImage is called only from getApiBefor and the radar strip, so no frame is drawn before
 * the radar response arrives.
 */
class MinuteWeatherActivity : BaseActivity ( ) {
    /**
     * One geocoder is reused for every map click, and each latlngToAddress call installs a new
     * result listener before it sends its request.
     */
    val geoCoder = GeoCoder.newInstance()
    var mSuggestionSearch: SuggestionSearch? = null
    var baiduMap: BaiduMap? = null
    /**
     * The single location marker, removed by addSpoit and by a map click before a new one is
     * placed.
     */
    var pointMark: Overlay? = null
    /**
     * The radar ground overlay now on the map, kept so the next addImage can remove it.
     */
    var readerMap: Overlay? = null
    /**
     * Southwest and northeast corners of the radar image, both taken from the response's bbox
     * array.
     */
    var southwest: LatLng? = null
    var northeast: LatLng? = null
    /**
     * Parallel lists: entry i of the path list is the image for time label i.
     */
    var rederPathList: List<String>? = null
    var rederTimeList: List<String>? = null
    /**
     * Ends up holding the last key read from the series object.
     */
    var cutputTime: String? = null
    /**
     * Subscription of the playback loop, disposed by the pause button, by a tap on a time item and
     * in onDestroy.
     */
    var playDisposable: Disposable? = null
    // Number of frames asked for so far; a load that a later frame has overtaken adds nothing.
    var imageLoads = 0

    /**
     * setContentView must come first because the synthetic view properties used by initView and
     * getRainMsg resolve from that layout; the rain query starts from the location stored under
     * "Location_value".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_minuterain)
        initView()
        getEmployNum()
        val longitude = SharedPreferencesUtils.getSharedPreferences(this, "Location_value", "longitude")
        val latitude = SharedPreferencesUtils.getSharedPreferences(this, "Location_value", "latitude")
        val district = SharedPreferencesUtils.getSharedPreferences(this, "Location_value", "district")
        getRainMsg(longitude, latitude, district)
        getApiBefor()
    }

    /**
     * The radar window runs from 101 minutes ago to now, both written as yyyyMMddHHmm and joined
     * by a comma; at 14:30 it runs from 12:49 to 14:30.
     */
    fun getApiBefor() {
        val createApi = RetrofitU.createApi()
        val weatherNet = createApi.create(WeatherNet::class.java)
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmm")
        val endtimt = simpleDateFormat.format(Date())
        val calendar = Calendar.getInstance()
        calendar.setTime(Date())
        calendar.add(Calendar.MINUTE, -101)
        val starttime = simpleDateFormat.format(calendar.getTime())
        val times = "$starttime,$endtimt"
        weatherNet.getRaderMapPath(times, MyApp.getSaveToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseRxObser<ResponseBody>( ) {
            override fun onNext(befor: ResponseBody) {
                super.onNext(befor)
                try {
                    // The whole body is read as a string, and an empty body or "{}" skips all
                    // parsing, leaving the map and strip unchanged.
                    val string = String(befor.bytes())
                    if ("" != string && "{}" != string) {
                        val myjson = JSONObject(string)
                        val urlList = ArrayList<String>()
                        val TimeList = ArrayList<String>()
                        val Urlip = myjson.getString("host")
                        val urljson = myjson.getJSONObject("series")
                        val jArrayr = myjson.getJSONArray("bbox")
                        // bbox[0] is used as the northeast longitude, bbox[1] as the northeast
                        // latitude, bbox[2] as the southwest longitude and bbox[3] as the
                        // southwest latitude.
                        southwest = LatLng(jArrayr.getDouble(3), jArrayr.getDouble(2))
                        northeast = LatLng(jArrayr.getDouble(1), jArrayr.getDouble(0))
                        val keys = urljson.keys()
                        // Each series key is a yyyyMMddHHmm timestamp, and its value is a path
                        // appended to host after "/". Characters 8..11 become the HH:mm label, so
                        // a key ending in 1430 gives "14:30". The lists follow the key iteration
                        // order, and the last entry is the frame shown first.
                        while (keys.hasNext()) {
                            val key = keys.next()
                            urlList.add(Urlip + "/" + urljson.getString(key))
                            cutputTime = key
                            val timeJiequFour = cutputTime?.substring(8, 10) + ":"
                            val timeJiequFive = cutputTime?.substring(10, 12)
                            val timejiequ = "$timeJiequFour$timeJiequFive"
                            TimeList.add(timejiequ)
                        }
                        // With at least one frame, the lists are stored, the strip is built on the
                        // last position, and that frame is drawn.
                        if (urlList.size>= 1) {
                            val url = urlList[urlList.size - 1]
                            rederPathList = urlList
                            rederTimeList = TimeList
                            initRaderRv(TimeList, urlList)
                            addImage(url)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // The loading HUD may have been shown by getRainMsg, so an error here dismisses it
            // too.
            override fun onError(t: Throwable) {
                super.onError(t)
                SimpleHUD.dismiss(this@MinuteWeatherActivity)
            }

            override fun onComplete() {
                super.onComplete()
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
            }
        })
    }

    /**
     * The play button's tag records the state: 1 means stopped and 2 means playing. The strip
     * starts highlighted on the last position, index, which is also the wrap point for the loop.
     */
    fun initRaderRv(value: List<String>, imagePath: List<String>) {
        mainLeidaPlay.tag = 1
        val index = value.size-1
        val adapter = RaderMapAdapter(value, this,index,R.layout.raderinfo_time_item)
        // A tap stops playback, resets the button to stopped, draws the tapped frame and moves the
        // highlight. The tapped value is converted to an Int that indexes both the path list and
        // the adapter highlight.
        adapter.itemClickUnit {
            mainLeidaPlay.tag = 1
            mainLeidaPlay.setBackgroundResource(R.drawable.leida_zanting)
            playDisposable?.dispose()
            addImage(imagePath[it.toInt()])
            adapter.mInex=it.toInt()
            adapter.notifyDataSetChanged( )
            leidaTimeRv.scrollToPosition(it.toInt())
        }
        val layoutManager = LinearLayoutManager(context)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        leidaTimeRv.setLayoutManager(layoutManager)
        leidaTimeRv.adapter=adapter
        adapter.notifyDataSetChanged( )
        leidaTimeRv.scrollToPosition(index)
        // Each press toggles the state. Starting playback passes index, the last valid position,
        // so the loop wraps after the final frame.
        mainLeidaPlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (it.tag==1){
                    it.tag=2
                    mainLeidaPlay.setBackgroundResource(R.drawable.leida_bofang)
                    playRederMap(index,adapter,imagePath)
                }else{
                    it.tag=1
                    mainLeidaPlay.setBackgroundResource(R.drawable.leida_zanting)
                    playDisposable?.dispose()
                }
            }
        })
    }

    /**
     * The loop resumes from the adapter's current highlight rather than from 0. Interval emits its
     * first tick after one second, so the first change appears a second after pressing play. The
     * ticks are observed on the main thread, which allows the map and strip updates.
     */
    fun playRederMap(count: Int, adapter: RaderMapAdapter, imagePath:List<String>) {
        var index=adapter.mInex
        Observable.interval(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long>{
            override fun onSubscribe(d: Disposable) {
                playDisposable=d
            }

            override fun onNext(t: Long?) {
                // With 5 frames, count is 4, so a highlight at 4 steps to 0, then 1, and so on.
                index++
                if (index>count){
                    index=0
                }
                addImage(imagePath[index])
                adapter.mInex=index
                adapter.notifyDataSetChanged( )
                leidaTimeRv.scrollToPosition(index)
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Each call takes a new load number. If a tick asks for frame 3 (load 5) and a tap asks for
     * frame 1 (load 6) before frame 3 arrives, frame 3's callback sees 5 != 6 and returns, so only
     * frame 1 is drawn.
     */
    fun addImage(Path: String) {
        // Only one radar overlay is kept. The old one is removed right away, and the new one is
        // added when Glide delivers the bitmap, unless a later frame has been asked for meanwhile.
        readerMap?.remove()
        val load = ++imageLoads
        try {
            Glide.with(this).load(Path).asBitmap().into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                    if (load != imageLoads) return
                    val bdGround = BitmapDescriptorFactory
                            .fromBitmap(resource)
                    // The bitmap is stretched over the box between the two radar corners from the
                    // latest radar response.
                    val bounds = LatLngBounds.Builder()
                            .include(northeast).include(southwest).build()
                    val ooGround = GroundOverlayOptions()
                            .positionFromBounds(bounds).image(bdGround)
                            .transparency(0.8f)

                    // The handle is stored so that the next addImage call removes this overlay.
                    readerMap = baiduMap?.addOverlay(ooGround)
                }

            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onClick(v: View?) {
        TODO("not implemented")
    }

    /**
     * The title bar's left button closes the screen. The other button opens a one-item dialog
     * whose item 0 passes rl_tfjc and the name minuteweather.png to ScreenShoot.showPopupMenu.
     */
    fun initView() {
        initTitleView()
        setLeftButton("")
        setTitle("分钟预报")
        setOhterImage()
        setMyRightClickInter(object : BaseActivity.RightClickInter {
            override fun rightClick(it: Int) {
                if (it == BaseActivity.LEFT_BTN_FLAG) {
                    finish()
                } else if (it == BaseActivity.OTHER_BTN_FLAG) {
                    val groups = arrayOf<CharSequence>(resources.getString(R.string.shareR))
                    val builder = AlertDialog.Builder(this@MinuteWeatherActivity)
                    builder.setItems(groups, DialogInterface.OnClickListener { dialog, which ->
                        when (which) {
                            0 -> ScreenShoot.showPopupMenu(MyApp.AppContext, rl_tfjc, rl_tfjc, "minuteweather.png")
                            else -> {
                            }
                        }
                    })
                    builder.show()
                }
            }
        })
        showOpenEyes("53")
        mSuggestionSearch = SuggestionSearch.newInstance()
        // A non-null suggestion list shows the card and fills it through InitRecyData; a null list
        // only shows a toast.
        mSuggestionSearch?.setOnGetSuggestionResultListener { result ->
            val resl = result.getAllSuggestions()
            if (result.getAllSuggestions() != null) {
                editCard.setVisibility(View.VISIBLE)
                InitRecyData(resl)
            } else {
                Utils.showToast("未搜寻到结果")
            }
        }
        edit_keywork.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                Log.e("dxq", "xxxx")
            }

            // Every edit hides the card. Non-empty text requests suggestions with the city set to
            // "中国", and the results arrive in the listener above.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    editCard.setVisibility(View.GONE)
                    val keyword = edit_keywork.getText().toString()
                    if (keyword != "") {
                        mSuggestionSearch?.requestSuggestion(SuggestionSearchOption().keyword(keyword).city("中国"))
                    }
                } catch (e: Exception) {
                }

            }

            override fun afterTextChanged(s: Editable?) {
                Log.e("dxq", "xxxx")
            }
        })
        // baiduMap must be obtained before addSpoit, which adds the marker through it.
        baiduMap = Map_RadatChart.getMap()
        // 不显示百度地图Logo
        val child = Map_RadatChart.getChildAt(1)
        // Only child 1 is hidden, and only when it is an ImageView or ZoomControls.
        if (child != null && (child is ImageView || child is ZoomControls)) {
            child.setVisibility(View.INVISIBLE)
        }
        // 不显示缩放比例尺
        Map_RadatChart.showScaleControl(false)
        // 不显示缩放按钮
        Map_RadatChart.showZoomControls(false)
        val lon = SharedPreferencesUtils.getSharedPreferences(this, "Location_value", "longitude")
        val lat = SharedPreferencesUtils.getSharedPreferences(this, "Location_value", "latitude")
        val mallat = LatLng(lat.toDouble(), lon.toDouble())
        val city = SharedPreferencesUtils.getSharedPreferences(this, "Location_value", "district")
        addSpoit(mallat,city)
        // A click drops the marker at once, and the new marker is placed only when the
        // reverse-geocode result arrives.
        baiduMap?.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(clickLatLng: LatLng) {
                //点击地图逆向解析出位置
                pointMark?.remove()
                latlngToAddress(clickLatLng)
            }

            override fun onMapPoiClick(poi: MapPoi?) {
                Log.e("dxq", "onMapPoiClick")
            }


        })
    }

    /**
     * A null result or null POI list, and an empty POI list, both lead to a toast, a marker with
     * an empty label and a rain query with an empty address. Otherwise the first POI's address
     * plus name labels both the marker and the rain query.
     */
    fun latlngToAddress(arg0: LatLng) {
        geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {}
            override fun onGetReverseGeoCodeResult(reverseResult: ReverseGeoCodeResult?) {
                if (reverseResult == null || reverseResult.poiList ==null){
                    Utils.showToast("百度地图未收录此经纬度标志建筑")
                    addSpoit(arg0, "")
                    getRainMsg(arg0.longitude.toString(), arg0.latitude.toString(), "")
                    return
                }
                if (reverseResult.poiList.size>=1) {
                    addSpoit(arg0, reverseResult.poiList[0].address + reverseResult.poiList[0].name)
                    getRainMsg(arg0.longitude.toString(), arg0.latitude.toString(), reverseResult.poiList[0].address + reverseResult.poiList[0].name)

                }else{
                    Utils.showToast("百度地图未收录此经纬度标志建筑")
                    addSpoit(arg0, "")
                    getRainMsg(arg0.longitude.toString(), arg0.latitude.toString(), "")
                }
            }
        })
        geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(arg0))
    }

    /**
     * A tap on a suggestion hides the card and clears the text. The clear fires onTextChanged,
     * which hides the card again and sends no request because the text is empty. The tap then
     * shows city plus district as the hint, reruns the rain query and moves the marker.
     */
    fun InitRecyData(list: List<SuggestionResult.SuggestionInfo>) {
        // keep at most 8 suggestions that have coordinates
        val myData = ArrayList<SuggestionResult.SuggestionInfo>()
        var count = 0
        for (suggestionInfo in list) {
            if (suggestionInfo.pt != null && count < 8) {
                myData.add(suggestionInfo)
                count++
            }
        }
        val adapter = TwoFragment.SearchRecAdapter(myData)
        adapter.itemClickUnit {
            editCard.visibility= View.GONE
            edit_keywork.setText("")
            val addstring = it.city+it.district
            edit_keywork.setHint(addstring)
            getRainMsg(it.pt.longitude.toString(),it.pt.latitude.toString(),addstring)
            addSpoit(it.pt,addstring)
        }
        recycleview.setLayoutManager(LinearLayoutManager(this))
        recycleview.setAdapter(adapter)
        adapter.notifyDataSetChanged()
    }

    /**
     * The marker layout is inflated and rendered into a bitmap icon showing name. The title joins
     * name, latitude and longitude with "-", and the map is centered on the point at zoom 8.
     */
    fun addSpoit(latlng: LatLng, name: String) {
        pointMark?.remove()
        val view = LayoutInflater.from(this).inflate(R.layout.maozhuangyuan_item, null, false)
        val cityNameTv = view.findViewById<TextView>(R.id.cityNameTv)
        cityNameTv.text=name
        val bitmap = BitmapDescriptorFactory.fromView(view)
        val ooA = MarkerOptions().position(latlng).icon(bitmap).title(name+"-"+latlng.latitude+"-"+latlng.longitude).draggable(true).animateType(MarkerOptions.MarkerAnimateType.grow)
        pointMark = baiduMap?.addOverlay(ooA)

        val mMapStatus = MapStatus.Builder().target(latlng).zoom(8f).build()
        val mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus)
        baiduMap?.setMapStatus(mMapStatusUpdate)
    }

    /**
     * Sends the user id, "56" and the region values stored under "city"; the observer ignores
     * every outcome.
     */
    private fun getEmployNum() {
        val levels = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "REGIONLEVEL")
        val province = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "meprovince")
        val city = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "mecity")
        val county = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "mecounty")
        val retrofit = RetrofitU.create()
        val homeNet = retrofit.create(HomeNet::class.java)
        homeNet.getEmployNum(MyApp.Userid, "56", province, city, county, levels).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: Any) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Disposing the loop stops ticks that would otherwise keep calling addImage after the screen
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        Map_RadatChart.onDestroy()
        playDisposable?.dispose()
    }

    /**
     * The map view's pause and resume follow the activity's own lifecycle.
     */
    override fun onPause() {
        super.onPause()
        Map_RadatChart.onPause()
    }

    override fun onResume() {
        super.onResume()
        Map_RadatChart.onResume()
    }
    /**
     * Shows the HUD and sets the address label before querying with "lon,lat". Both onError and
     * the end of onNext dismiss the HUD.
     */
    fun getRainMsg(lon: String, lat: String, addr: String) {
        SimpleHUD.showLoadingMessage(this, "正在查询,请稍等", true)
        locaAddtTv.text=addr
        val createMinute = RetrofitU.createMinute()
        val serviNet = createMinute.create(ServiNet::class.java)
        serviNet.getMinuteRain("$lon,$lat").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<MinuteRainModel> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable?) {
            }
            override fun onError(e: Throwable?) {
                SimpleHUD.dismiss(this@MinuteWeatherActivity)
            }

            override fun onNext(minuteRainModel: MinuteRainModel?) {
                try {
                    // A null model or a non-ok status sets the chart's no-data text. A non-ok
                    // minutely status leaves the chart as the previous query drew it.
                    if (minuteRainModel != null&&minuteRainModel.status.equals("ok")) {
                        val server_time = minuteRainModel.server_time
                        val date = Date(server_time)//毫秒转换时间
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        simpleDateFormat.format(date)
                        val result = minuteRainModel.result
                        if (result!=null&&result.minutely!=null){
                            val minutely = result.minutely
                            if (minutely.status!=null&&minutely.status.equals("ok")){
                                if (minutely.description != null) {
                                    titleTv.text=minutely.description
                                }
                                if (minutely.precipitation_2h != null) {
                                    val minuteModels = ArrayList<MinuteModel.OBean>()
                                    val precipitation_2h = minutely.precipitation_2h
                                    // Every value is charted, so 120 values give x = 0..119 and
                                    // "两小时" at x = 119; an empty array leaves the list empty.
                                    for (x in 0..precipitation_2h.size-1) {
                                        val dayBean = MinuteModel.OBean()
                                        dayBean.count = precipitation_2h[x]
                                        dayBean.name = ""
                                        // Only positions 29, 59, 89 and 119 get labels; every
                                        // other name is empty, so the x axis shows text at those
                                        // four points alone.
                                        if (x==29){
                                            dayBean.name = "30分钟"
                                        }else if (x==59){
                                            dayBean.name = "一小时"
                                        }else if (x==89){
                                            dayBean.name = "90分钟"
                                        }else if (x==119){
                                            dayBean.name = "两小时"
                                        }
                                        minuteModels.add(dayBean)
                                    }
                                    initMinuteChart(minuteModels)
                                }
                            }
                        }
                    } else {
                        activityBarChart.setNoDataText("无分钟级降水")
                        activityBarChart.animateX(1000)
                    }
                } catch (e: Exception) {
                }
                SimpleHUD.dismiss(this@MinuteWeatherActivity)
            }
        })
    }
    /**
     * X labels filled by getBarDatayuliang and passed to showChart, cleared at the start of each
     * build.
     */
    val jylxValues: MutableList<String> = ArrayList()
    /**
     * The largest count in the latest query, used to set the left axis top.
     */
    var activityMax = 0.0
    var activityMin = 0.0
    /**
     * Nothing is drawn for an empty list, because getBarDatayuliang returns null then.
     */
    fun initMinuteChart(list: List<MinuteModel.OBean>) {
        val mBarDataChuyuliang = getBarDatayuliang(list, Color.rgb( 3, 169, 244))
        if (mBarDataChuyuliang != null) {
            showChart(activityBarChart, mBarDataChuyuliang, jylxValues)
        }
    }
    /**
     * Counts [0.0, 0.3, 1.2] give entries (0.0, 0), (0.3, 1) and (1.2, 2) and set activityMax to
     * 1.2. The x position of each entry is its list index.
     */
    private fun getBarDatayuliang(list: List<MinuteModel.OBean>, color: Int): BarData? {
        jylxValues.clear()
        activityMax = 0.0
        val colors = IntArray(list.size)
        val yValues = ArrayList<BarEntry>()
        val size = list.size
        for (i in 0..(size-1)) {
            val name = list[i].getName()
            jylxValues.add(name)
            yValues.add(BarEntry(list[i].getCount().toFloat(), i))
            // activityMax starts again from 0 for each query, so the left axis top follows this
            // query's largest value.
            if (list[i].getCount() > activityMax) {
                activityMax = list[i].getCount()
            }
        }
        val size1 = jylxValues.size
        // Every bar gets the same color; colors has one slot per label.
        for (i in 0..(size1-1)) {
            colors[i] = color
        }
        //创建bardataset_y对象
        val mBarDataSet = BarDataSet(yValues, "分钟级降水")
        mBarDataSet.setBarSpacePercent(50f)
        mBarDataSet.setColors(colors)
        mBarDataSet.setValueTextSize(12f)
        mBarDataSet.setValueTextColor(resources.getColor(R.color.black))
        mBarDataSet.setDrawValues(true)

        val mBarDataSets = ArrayList<BarDataSet>()
        mBarDataSets.add(mBarDataSet)

        val data = BarData(jylxValues, mBarDataSets)

        // Bar values are printed with Float.toString, so 0.3 shows as "0.3".
        mBarDataSet.setValueFormatter(ValueFormatter { value -> value.toString() })
        // An empty list returns null, so the chart keeps its earlier data.
        return if (yValues.size == 0) {
            null
        } else data
    }

    /**
     * Puts dashed gray limit lines at 10, 25 and 50 on the left axis and hides the labels on both
     * y axes. Touch, drag and scale are turned off, so the whole series stays in view.
     */
    private fun showChart(barChart: BarChart, barData: BarData, xValues: List<String>) {
        try {
            barChart.setDrawBorders(false)
            barChart.setDescription("")
            barChart.setNoDataText("无分钟级降水")
            barChart.setDrawGridBackground(false)
            barChart.getXAxis().setDrawGridLines(false)
            barChart.getAxisRight().setDrawGridLines(false)
            barChart.getAxisLeft().setDrawGridLines(false)
            barChart.setBackgroundColor(Color.WHITE)
            barChart.setDrawBorders(false)
            //禁止图标滚动
            barChart.setTouchEnabled(false)
            barChart.setScaleEnabled(false)
            barChart.setDragEnabled(false)
            //左侧
            val ll1 = LimitLine(10f, "小雨")
            ll1.lineColor = Color.GRAY
            ll1.setLineWidth(1f)
            ll1.textColor = Color.BLACK
            ll1.textSize = 11f
            ll1.enableDashedLine(10f, 5f, 0f)
            val yAxis = barChart.getAxisLeft()
            // the lines of an earlier query go first, so each shows once
            yAxis.removeAllLimitLines()
            yAxis.addLimitLine(ll1)

            val ll = LimitLine(25f, "中雨")
            ll.lineColor = Color.GRAY
            ll.setLineWidth(1f)
            ll.textColor = Color.BLACK
            ll.textSize = 11f
            ll.enableDashedLine(10f, 5f, 0f)
            barChart.getAxisLeft().addLimitLine(ll)
            val ll2 = LimitLine(50f, "大雨")
            ll2.lineColor = Color.GRAY
            ll2.setLineWidth(1f)
            ll2.textColor = Color.BLACK
            ll2.textSize = 11f
            ll2.enableDashedLine(10f, 5f, 0f)
            barChart.getAxisLeft().addLimitLine(ll2)
            barChart.getAxisLeft().setDrawAxisLine(true)
            barChart.getAxisRight().setDrawAxisLine(false)
            barChart.getXAxis().setDrawAxisLine(true)

            barChart.getAxisRight().setDrawLabels(false)
            barChart.getAxisLeft().setDrawLabels(false)


            //X轴设置显示位置在底部
            val xAxis = barChart.getXAxis()
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            barChart.getAxisLeft().setTextColor(resources.getColor(R.color.black)) //左侧Y轴刻度
            barChart.getAxisLeft().setStartAtZero(false)
            barChart.getAxisLeft().setAxisMinValue(0f)
            // The top is activityMax + 20: a max of 1.2 gives 21.2, so of the three limit values
            // only 10 falls within 0..21.2.
            barChart.getAxisLeft().setAxisMaxValue(activityMax.toFloat() + 20)
            barChart.getAxisRight().setTextColor(resources.getColor(R.color.black))
            barChart.getAxisRight().setStartAtZero(false)
            barChart.getAxisRight().setAxisMinValue(0f)
            barChart.getAxisRight().setAxisMaxValue(activityMin.toFloat() + 10)
            //字体大小
            barChart.getXAxis().setTextSize(12f)
            barChart.getXAxis().setTextColor(resources.getColor(R.color.black))
            //X轴隔着lable
            barChart.getXAxis().setLabelsToSkip(0)
            //不能缩放
            barChart.setPinchZoom(false)
            // This replaces the white background set earlier.
            barChart.setBackgroundColor(Color.TRANSPARENT)
            barChart.setData(barData)
            barChart.getAxisLeft().setValueFormatter(MyValueFormatter( ))
            barChart.getAxisRight().setValueFormatter(MyValueFormatter( ))
            //设置x轴所能显示的个数
            barChart.setVisibleXRange(xValues.size.toFloat())
            val l = barChart.getLegend()
            l.setEnabled(false)
            barChart.animateX(1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
