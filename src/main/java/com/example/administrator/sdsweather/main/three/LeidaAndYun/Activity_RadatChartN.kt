/*
 * Shows an animated weather radar overlay on a Baidu map, with a place search that moves the map
 * to a chosen spot. On creation the activity sets up the search listener and the map, then asks
 * for radar frames from the last 101 minutes. The reply yields image URLs, time labels and a
 * bounding box; the box goes into northeast and southwest, which every later addImage call uses to
 * place the picture. A horizontal time list and a play button then step through the frames,
 * sharing the current frame index through the adapter's mInex and the running timer through
 * playDisposable.
 */
package com.example.administrator.sdsweather.main.three.LeidaAndYun

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ZoomControls

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.GroundOverlayOptions
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.example.administrator.cirsearchview.SearchViewUtils
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.adapter.RaderMapAdapter
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.net.HomeNet
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.WeatherNet
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.SimpleHUD
import com.example.administrator.sdsweather.util.Utils
import com.gyf.barlibrary.ImmersionBar

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity__radat_chart.*

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

/**
 * Activity that links the radar time list, the play timer and the search suggestions to one shared
 * map instance.
 */
@Suppress("UNREACHABLE_CODE")
class Activity_RadatChartN:BaseActivity(){
    var ivback: ImageView? = null
    var baiduMap: BaiduMap? = null
    var mapOverlay: Overlay? = null
    /**
     * Northeast and southwest corners of the radar image, filled from the bbox array of the radar
     * reply; addImage stretches every frame between them, so frames must not be drawn before these
     * are set.
     */
    var northeast: LatLng? = null
    var southwest: LatLng? = null
    /**
     * Image URLs and their time labels from the latest radar reply, kept in the same order and
     * always assigned together.
     */
    var rederPathList: List<String>? = null
    var rederTimeList: List<String>? = null
    /**
     * Holds the series key being parsed, so after parsing it is the last key seen.
     */
    var cutputTime: String? = null
    var chengshi: String = ""
    var addrInfo: String = ""
    var mSuggestionSearch: SuggestionSearch? = null
    /**
     * Coordinates of the last picked search suggestion, with chengshi and addrInfo holding its
     * city and its district plus key text.
     */
    var lat: Double? = null
    var lon: Double? = null
    /**
     * The single search marker; it is removed before a new one is added so only one marker shows.
     */
    var overlay: Overlay? = null
    /**
     * Subscription of the running playback timer; it is disposed on pause, on a time-item click
     * and in onDestroy, so the timer stops touching views.
     */
    var playDisposable: Disposable? = null
    /**
     * Number of frames asked for so far; a load that a later frame has overtaken adds nothing.
     */
    var imageLoads = 0
    var handler: Handler = object : Handler() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity__radat_chart)
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        ImmersionBar.with(this).statusBarView(top).init()
        // initView assigns baiduMap, which the radar callbacks in getApiBefor draw onto once the
        // network reply arrives.
        initTransition()
        getBilding()
        initView()
        getApiBefor()
        getEmployNum()
    }
    /**
     * 获取劳动力数量`
     */
    private fun getEmployNum() {
        val REGIONLEVEL = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "REGIONLEVEL")
        val meprovince = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "meprovince")
        val mecity = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "mecity")
        val mecounty = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "mecounty")
        val retrofit = RetrofitU.create()
        val create = retrofit.create(HomeNet::class.java)
        create.getEmployNum(
            MyApp.Userid, "14", meprovince, mecity, mecounty,
            REGIONLEVEL
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<ResponseBody>> {
                override fun onSubscribe(disposable: Disposable) {}
                override fun onNext(responseBodyResponse: Response<ResponseBody>) {
                    if (responseBodyResponse.code() == 200) {
                        // A 200 reply with no body ends the handler quietly.
                        val body = responseBodyResponse.body() ?: return
                        //1、使用Okio来获得服务端返回的数据
                        try {
                            val bs = body.bytes()
                            //2、把获得到的数据转换成我们想要的String
                            val json = String(bs, Charsets.UTF_8)
                            if ("" != json && "{}" != json) {
                                var jobj = JSONObject(json)
                                val mdata: JSONArray = jobj.getJSONArray("main")
                                jobj = mdata.getJSONObject(0)
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onError(throwable: Throwable) {}
                override fun onComplete() {}
            })
    }

    fun getApiBefor() {
        val retrofit = RetrofitU.createApi()
        val create = retrofit.create(WeatherNet::class.java)
        // Both ends of the query use yyyyMMddHHmm, so a window ending at 14:30 starts 101 minutes
        // earlier at 12:49, giving "startTime,endTime".
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmm")
        val endTime = simpleDateFormat.format(Date())
        val instance = Calendar.getInstance()
        instance.time = Date()
        instance.add(Calendar.MINUTE, -101)
        val startTime = simpleDateFormat.format(instance.time)
        val timeRange = "$startTime,$endTime"
        create.getRaderMapPath(timeRange, MyApp.getSaveToken())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseRxObser<ResponseBody>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    SimpleHUD.dismiss(this@Activity_RadatChartN)
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                }

                override fun onNext(befor: ResponseBody) {
                    super.onNext(befor)
                    // The HUD is dismissed on both success and error, so it never stays up after
                    // the request ends.
                    SimpleHUD.dismiss(this@Activity_RadatChartN)

                    try {
                        val bs = befor.bytes()
                        //2、把获得到的数据转换成我们想要的String
                        val json = String(bs, Charsets.UTF_8)
                        if ("" != json && "{}" != json) {
                            val jsonObject = JSONObject(json)
                            val pathList = ArrayList<String>()
                            val timeList = ArrayList<String>()
                            val ipStr = jsonObject.getString("host")
                            val pathObj = jsonObject.getJSONObject("series")
                            val borderArray = jsonObject.getJSONArray("bbox")
                            // The bbox array is read as index 1 and 0 for the northeast latitude
                            // and longitude, index 3 and 2 for the southwest ones.
                            southwest = LatLng(borderArray.getDouble(3), borderArray.getDouble(2))
                            northeast = LatLng(borderArray.getDouble(1), borderArray.getDouble(0))
                            // Each series entry maps a time key to a relative image path; the full
                            // URL is host plus "/" plus that path, kept in JSON key order.
                            val key = pathObj.keys()
                            while (key.hasNext()) {
                                val itemKey = key.next()
                                pathList.add(ipStr + "/" + pathObj.getString(itemKey))
                                cutputTime = itemKey
                                // The key is cut by fixed offsets, so it must hold at least 12
                                // digits in yyyyMMddHHmm form; a key ending in "1430" gives the
                                // label "14:30". Only the hour and minute go into the label.
                                val timeJiequFour = cutputTime?.substring(8, 10) + ":"
                                val timeJiequFive = cutputTime?.substring(10, 12)
                                val time = timeJiequFour + timeJiequFive
                                timeList.add(time)
                            }
                            // With no frames nothing is shown; otherwise the newest, last entry is
                            // drawn first and the time list starts selected on it.
                            if (pathList.size >= 1) {
                                rederPathList = pathList
                                rederTimeList = timeList
                                val path = pathList[pathList.size -1]
                                initRaderRv(timeList, pathList)
                                addImage(path)
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Builds the horizontal time list and wires the play button; value and imagePath must be the
     * same length because a list position indexes both.
     */
    fun initRaderRv(value: List<String>, imagePath: List<String>) {
        // The button tag records state: 1 means stopped and a click starts playback, 2 means
        // playing and a click stops it.
        mainLeidaPlay.tag = 1
        // The last position is both the first selected item and the highest index the playback
        // loop may reach.
        val index = value.size - 1
        val adapter = RaderMapAdapter(value, this, index, R.layout.raderinfo_time_item)
        // Picking a time stops any playback, resets the button to the stopped state, draws that
        // frame and moves the highlight; the adapter's callback value is turned into a list
        // position with toInt.
        adapter.itemClickUnit {
            mainLeidaPlay.tag = 1
            mainLeidaPlay.setBackgroundResource(R.drawable.leida_zanting)

            playDisposable?.dispose()
            addImage(imagePath[it.toInt()])
            adapter.mInex = it.toInt()
            adapter.notifyDataSetChanged()
            leidaTimeRv.scrollToPosition(it.toInt())
        }
        val linearLayoutManager2 = LinearLayoutManager(context)
        linearLayoutManager2.orientation = LinearLayoutManager.HORIZONTAL
        leidaTimeRv.layoutManager = linearLayoutManager2
        leidaTimeRv.adapter = adapter
        adapter.notifyDataSetChanged()
        leidaTimeRv.scrollToPosition(index)
        mainLeidaPlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (it.tag == 1) {
                    it.tag = 2
                    mainLeidaPlay.setBackgroundResource(R.drawable.leida_bofang)

                    // Playback starts from whatever frame is highlighted in the adapter, not from
                    // the first one.
                    playRederMap(index, adapter, imagePath)
                } else {
                    it.tag = 1
                    mainLeidaPlay.setBackgroundResource(R.drawable.leida_zanting)
                    playDisposable?.dispose()
                }

            }
        })
    }

    /**
     * 播放雷达图
     */
    fun playRederMap(count: Int, adapter: RaderMapAdapter, imagePath: List<String>) {
        // Works on a local copy of the highlighted index and writes each new value back to
        // adapter.mInex, so a later pause and play resumes from the frame last shown.
        var index = adapter.mInex
        // Observable.interval emits off the main thread every second; observeOn moves each tick to
        // the main thread before views and the map are touched.
        Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {
                    // Storing the disposable here is what lets the pause click, an item click and
                    // onDestroy stop this timer.
                    playDisposable = d
                }

                override fun onNext(t: Long) {
                    index += 1
                    // Wraps after the last frame: with five frames count is 4, so a tick from
                    // index 4 goes to 5, fails the check and restarts at 0.
                    if (index > count) {
                        index = 0
                    }
                    addImage(imagePath[index])
                    adapter.mInex = index
                    adapter.notifyDataSetChanged()
                    leidaTimeRv.scrollToPosition(index)

                }

                override fun onError(e: Throwable) {}

            })
    }

    /**
     * 添加图片
     */
    @SuppressLint("CheckResult")
    fun addImage(Path: String) {
        // Only the frame shown before is removed; the search marker stays.
        mapOverlay?.remove()
        val load = ++imageLoads
        try {
            // Glide loads the URL as a bitmap scaled to 480 by 300; the overlay is only added when
            // loading finishes, and only if no later frame has been asked for meanwhile.
            Glide.with(this).load(Path)
                .asBitmap().override(480, 300)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                        if (load != imageLoads) return
                        val bdGround = BitmapDescriptorFactory.fromBitmap(resource)
                        // Bounds are built from the corners saved while parsing the radar reply.
                        var bounds = LatLngBounds.Builder()
                            .include(northeast)
                            .include(southwest)
                            .build()
                        //在地图上添加图片
                        var ooGround: OverlayOptions = GroundOverlayOptions()
                            .positionFromBounds(bounds)
                            .image(bdGround)
                            .transparency(0.8f)
                        // The ground overlay is stretched over those bounds at transparency 0.8.
                        mapOverlay = baiduMap?.addOverlay(ooGround)
                    }


                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initTransition() {
        // Turns on CHANGING animations for the main layout so size changes, such as the search
        // panel showing results, animate.
        val transition: LayoutTransition = lin_readMain.layoutTransition
        //CHANGING 类型动画需 API 16 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            transition.enableTransitionType(LayoutTransition.CHANGING)
        }
    }

    /**
     * 搜索相关
     */
    fun getBilding() {
        // Creates the suggestion search; its results fill the result list and then hand
        // card_search to SearchViewUtils.handleToolBar.
        mSuggestionSearch = SuggestionSearch.newInstance()
        mSuggestionSearch?.setOnGetSuggestionResultListener(object : OnGetSuggestionResultListener {
            override fun onGetSuggestionResult(result: SuggestionResult) {
                // A reply with no suggestions leaves the current list and panel untouched.
                if (result.allSuggestions == null) {
                    return
                }
                val resl = result.allSuggestions
                InitRecyData(resl)

                SearchViewUtils.handleToolBar(
                    applicationContext,
                    card_search
                )
            }
        })
        //搜索
        img_serch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The search is always limited to this fixed province string.
                val city = "山东省"
                val keyword = edit_keywork.text.toString()
                if (city == "") {
                    Utils.showToast("请填入省/市")
                } else if (keyword == "") {
                    Utils.showToast("请填入关键字")
                } else {
                    // An empty keyword shows a toast instead of sending a request.
                    mSuggestionSearch?.requestSuggestion(
                        SuggestionSearchOption()
                            .keyword(keyword)
                            .city(city)
                    )
                }
            }
        })
    }

    //适配
    fun InitRecyData(list: List<SuggestionResult.SuggestionInfo>) {

        // A new adapter is made for every result set, so the click handler always refers to the
        // current list.
        var adapter = SearchRecAdapter(list)
        adapter.itemClickUnit {
            // Suggestions without a point cannot be placed, so the user is asked to choose again.
            if (it.pt != null) {
                lat = it.pt.latitude
                lon = it.pt.longitude
                chengshi = it.city
                addrInfo = it.district + it.key
                SearchViewUtils.hideRV(this, card_search)
                // Moves the map to the chosen point at zoom 9, closer than the starting zoom of 8.
                val mMapStatus = MapStatus.Builder().target(it.pt)
                    .zoom(9f)
                    .build()
                val mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus)
                val bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ludian)
                val markerOptions = MarkerOptions()
                    .position(it.pt)
                    .icon(bitmap)
                    .zIndex(9).draggable(true)
                baiduMap?.setMapStatus(mMapStatusUpdate)
                // The old marker is removed before the new one is added, keeping a single
                // draggable marker.
                overlay?.remove()
                overlay = baiduMap?.addOverlay(markerOptions)
                // The search box is refilled with city, district and key, the same text the result
                // row showed.
                edit_keywork.setText(chengshi + it.district + it.key)
            } else {
                Utils.showToast("位置获取失败,请重新选择位置")
            }
        }
        recycleview.layoutManager = LinearLayoutManager(this)
        recycleview.adapter = adapter
        adapter.notifyDataSetChanged()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The map view must get the activity's lifecycle calls; here it is destroyed and the
        // playback timer is disposed so no tick reaches a dead view.
        Map_RadatChart.onDestroy()
        playDisposable?.dispose()
    }

    override fun onPause() {
        super.onPause()
        Map_RadatChart.onPause()
    }

    override fun onResume() {
        super.onResume()
        Map_RadatChart.onResume()
        // The map is made visible again each time the activity resumes.
        Map_RadatChart.visibility = View.VISIBLE
    }

    /**
     * Lists search suggestions as one text row each and reports the tapped suggestion through
     * itemClickUnit, which does nothing until a handler is set.
     */
    class SearchRecAdapter(mlist: List<SuggestionResult.SuggestionInfo>) :
        RecyclerView.Adapter<SearchRecAdapter.MHolder>() {
        var list = mlist
        var itemClickUnit: (SuggestionResult.SuggestionInfo) -> Unit = {}
        fun itemClickUnit(itemClickDoing: ((SuggestionResult.SuggestionInfo) -> Unit) = {}) {
            itemClickUnit = itemClickDoing
        }

        /**
         * Row text is city, district and key joined without separators; the click listener is
         * reset on every bind so it always sends the item at the bound position.
         */
        override fun onBindViewHolder(holder: MHolder?, position: Int) {
            holder?.tvContent?.text =
                list[position].city + list[position].district + list[position].key
            holder?.tvContent?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    itemClickUnit(list[position])
                }

            })

        }

        /**
         * Rows come from the serchitem layout, inflated without attaching to the parent as
         * RecyclerView requires.
         */
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MHolder {
            return MHolder(
                LayoutInflater.from(parent?.context).inflate(R.layout.serchitem, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Holds the row's text view found by R.id.content; the view passed in must not be null.
         */
        class MHolder : RecyclerView.ViewHolder {
            var tvContent: TextView

            constructor(itemView: View?) : super(itemView) {
                tvContent = itemView!!.findViewById<TextView>(R.id.content)
            }
        }
    }

    override fun onClick(v: View?) {
        TODO("not implemented")
    }

    fun initView() {
        showOpenEyes("25")
        // The back button just finishes the activity.
        ivback = findViewById(R.id.iv_back)
        ivback?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        // baiduMap is set here and used by every later overlay and camera call.
        baiduMap = Map_RadatChart.map
        // Child 1 of the map view is hidden when it is an ImageView or ZoomControls; any other
        // view at that index is left alone.
        var icon_compass = Map_RadatChart.getChildAt(1)
        if (icon_compass != null && (icon_compass is ImageView || icon_compass is ZoomControls)) {
            icon_compass.visibility = View.INVISIBLE
        }

        Map_RadatChart.showScaleControl(false)//隐藏比例尺
        Map_RadatChart.showZoomControls(false)//隐藏缩放按钮

        // Starts the map on a fixed centre at zoom 8 until a search moves it.
        var core = LatLng(36.658239, 117.004212)
        var mMapStatus = MapStatus.Builder().target(core)
            .zoom(8f)
            .build()
        val mMapStatusUpdate = MapStatusUpdateFactory
            .newMapStatus(mMapStatus)
        baiduMap?.setMapStatus(mMapStatusUpdate)
    }
}
