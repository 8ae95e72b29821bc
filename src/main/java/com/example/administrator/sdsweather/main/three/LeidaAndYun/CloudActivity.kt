/*
 * Shows a series of cloud images from the last twelve hours as a ground overlay on a Baidu map,
 * with a horizontal time strip and a play/pause button. onCreate builds the map and title bar,
 * then getLoad asks the server for the image list of the current bigTypeName and littleTypeName.
 * The response handler stores the image URLs in myData, their time labels in myTime and the image
 * corners in southwest and northeast, then builds the strip with initRaderRv and draws the last
 * frame with addImage. Tapping a time draws one frame; the play button calls addImage every second
 * through playRederMap, whose subscription is kept in playDisposable so a tap, a pause or
 * onDestroy can stop it. addImage reads southwest and northeast, so they must be set before any
 * frame is drawn.
 */
package com.example.administrator.sdsweather.main.three.LeidaAndYun

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.annotation.NonNull
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ZoomControls

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.GroundOverlayOptions
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.adapter.RaderMapAdapter
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.net.HomeNet
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.WeatherNet
import com.example.administrator.sdsweather.util.NetWorkAndGpsUtil
import com.example.administrator.sdsweather.util.ScreenShoot
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.SimpleHUD
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import org.json.JSONObject

@SuppressLint("Registered")
class CloudActivity:BaseActivity() {
     var mapOverlay: Overlay? = null
    var ivback: ImageView? = null
    /**
     * Corners of the image bounds, taken from the response's bbox array before any frame is drawn;
     * addImage builds the overlay bounds from this pair.
     */
    var southwest: LatLng? = null
    var northeast: LatLng? = null
     var lon: Double? = null
    var lat: Double? = null
    /**
     * True while the frames play; the back button then shows a toast instead of finishing.
     */
    var showIng: Boolean = false
    var baiduMap: BaiduMap? = null
    /**
     * Category and sub-type that getLoad passes to getYunTuByTime.
     */
    var bigTypeName = "fy2g"
    var littleTypeName = "IR2"

    /**
     * Full image URLs, each built as host + "/" + series value, in the order the series keys were
     * read. Set only when a response holds more than one frame. The play button checks it before
     * starting.
     */
    public var myData: MutableList<String>? = null
    /**
     * Hour-and-minute labels, one for each entry of myData at the same position.
     */
    var myTime: MutableList<String>? = null
    var imageIndex: Int = 0
    /**
     * Holds the key of the series entry read most recently; after parsing, this is the last key.
     */
    var cutputTime: String? = null
    /**
     * Handle of the running playback timer. Item taps, the pause branch, a new image list
     * and onDestroy dispose it.
     * Each new playRederMap call replaces it.
     */
    var playDisposable: Disposable? = null
    /**
     * Number of frames asked for so far; a load that a later frame has overtaken adds nothing.
     */
    var imageLoads = 0

    override fun onClick(v: View?) {
        TODO("not implemented")
    }

    /**
     * initTransition and initView look up views, so they run after setContentView; getLoad starts
     * the first image request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMapCustomFile(this, "custom_map_config.json")

        setContentView(R.layout.activity_cloud)
        initTransition()
        initView()
        getEmployNum()
        getLoad()

    }

    /**
     * Reads the level, province, city and county values from the "city" preferences and sends
     * them, with the user id and "15", to HomeNet.getEmployNum. EmployNumObserver gets the result
     * on the main thread.
     */
    private fun getEmployNum() {
        val userLevel = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "REGIONLEVEL")
        val userProvince = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "meprovince")
        val userCity = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "mecity")
        val userCounty = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "mecounty")
        var baseUrl = RetrofitU.create()
        var homeNet = baseUrl.create(HomeNet::class.java)
        var obser = homeNet.getEmployNum(MyApp.Userid, "15", userProvince, userCity, userCounty, userLevel)
        obser.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EmployNumObserver())

    }


    /**
     * On what == 1, opens the screenshot popup for lin_readMain with the file name
     * "lin_readMain.png" and closes the loading HUD; it ignores every other code.
     */
    var screenShootHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    ScreenShoot.showPopupMenu(MyApp.AppContext, findViewById<RelativeLayout>(R.id.lin_readMain), findViewById<RelativeLayout>(R.id.lin_readMain), "lin_readMain.png")
                    SimpleHUD.dismiss(this@CloudActivity)
                }

            }
            super.handleMessage(msg)
        }
    }
     var handler: Handler = CloudHandler()



     /**
      * Sends the request only when isOpenNetWork returns a non-null value; otherwise shows a toast
      * asking the user to check the network.
      */
     fun getLoad() {
         val netWorkAndGpsUtil = NetWorkAndGpsUtil(applicationContext)
         val openNetWork = netWorkAndGpsUtil.isOpenNetWork()
         if (openNetWork != null) {
            getYunTuByTime(bigTypeName,littleTypeName)
        } else
             Utils.showToast(applicationContext, "网络出现异常，请及时检查")
    }

     fun getYunTuByTime(bigType: String,type: String) {
        // The HUD stays up until onNext or onError dismisses it.
        SimpleHUD.showLoadingMessage(this, "正在加载...", true)
        val baseurl = RetrofitU.createApi()
        val weatherNet = baseurl.create(WeatherNet::class.java)
        // Both ends use the pattern yyyyMMddHHmm in the default time zone. A request made at 14:30
        // covers 02:30 to 14:30, and Calendar moves the date back when the twelve hours cross
        // midnight.
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmm")
        val endTime = simpleDateFormat.format(Date())
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.HOUR_OF_DAY, -12)
        val startTime = simpleDateFormat.format(calendar.time)
        // Sent as "start,end" with a single comma.
        val timeRang = "$startTime,$endTime"
        val observable = weatherNet.getYunTuPath(timeRang, bigType, type, MyApp.getSaveToken())
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxObser<ResponseBody>() {
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        SimpleHUD.dismiss(this@CloudActivity)
                    }

                    override fun onComplete() {
                        super.onComplete()

                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)

                    }

                    // Runs on the main thread. It reads the whole body at once, parses it and
                    // dismisses the HUD on every path.
                    override fun onNext(befor: ResponseBody) {
                        super.onNext(befor)
                        try {
                            val bs = befor.bytes()
                            val json = String(bs)
                            if ("" == json && "{}" == json) return
                            val jsonObject = JSONObject(json)
                            val dataList = ArrayList<String>()
                            val timeList = ArrayList<String>()
                            val ipStr = jsonObject.getString("host")
                            val jsonList = jsonObject.getJSONObject("series")
                            val  array = jsonObject.getJSONArray("bbox")
                             // LatLng takes latitude first, so bbox[3] and bbox[2] give the
                             // south-west latitude and longitude, and bbox[1] and bbox[0] give the
                             // north-east ones.
                             southwest= LatLng(array.getDouble(3),array.getDouble(2))
                            northeast= LatLng(array.getDouble(1),array.getDouble(0))

                            // Each series key is a time string and each value is a path relative
                            // to host. Frames keep the order in which keys() yields them.
                            val it = jsonList.keys()
                            while (it.hasNext()) {
                                val itemKey = it.next()
                                val str = jsonList.getString(itemKey)
                                dataList.add("$ipStr/$str")
                                cutputTime = itemKey
                                // Splits the key by position: characters 8-10 and 10-12 are the
                                // hour and minute of the label, so a key ending in "1430" gives
                                // "14时30分". A key shorter than 12 characters throws, and the
                                // catch below handles it.
                                val timeJiequFour = cutputTime?.substring(8, 10) + "时"
                                val timeJiequFive = cutputTime?.substring(10, 12) + "分"
                                val timerang = timeJiequFour + timeJiequFive
                                timeList.add(timerang)
                            }
                            // Accepts a response only if it has at least two frames. A single
                            // frame gets the same "no data" toast as a parse failure. When it is
                            // accepted, the strip is rebuilt and the last frame is drawn at once.
                            if (dataList.size > 1) {
                                myData = dataList
                                myTime = timeList
                                val lastPath = dataList[dataList.size - 1]
                                initRaderRv(timeList, dataList)
                                addImage(lastPath)
                            } else {
                                Utils.showToast("暂无该类型云图数据")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Utils.showToast("暂无该类型云图数据")
                        }
                        SimpleHUD.dismiss(this@CloudActivity)
                    }
                })

    }
    //显示时间
     fun initRaderRv(value: MutableList<String>, imagePath: MutableList<String>) {

        // The button's tag stores the play state: 1 means paused and 2 means playing. The strip
        // starts with its last item highlighted, and a playback of the earlier list stops.
        findViewById<ImageView>(R.id.mainLeidaPlay).tag = 1
        showIng = false
        findViewById<ImageView>(R.id.mainLeidaPlay).setBackgroundResource(R.drawable.leida_zanting)
        playDisposable?.dispose()
        val index = value.size - 1
        val adapter = RaderMapAdapter(value, this, index, R.layout.raderinfo_time_item)
        // A tap returns the button to the paused state and stops any playback. It then draws the
        // tapped frame, moves the highlight and scrolls to it.
        adapter.itemClickUnit {
            findViewById<ImageView>(R.id.mainLeidaPlay).tag = 1
            showIng = false
            findViewById<ImageView>(R.id.mainLeidaPlay).setBackgroundResource(R.drawable.leida_zanting)
            if (playDisposable != null) {
                playDisposable?.dispose()
            }
            addImage(imagePath[it.toInt()])
            adapter.setMInex(it.toInt())
            adapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.leidaTimeRv).scrollToPosition(it.toInt())
        }
        val linearLayoutManager2 = LinearLayoutManager(context)
        linearLayoutManager2.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.leidaTimeRv).layoutManager = linearLayoutManager2
        findViewById<RecyclerView>(R.id.leidaTimeRv).adapter = adapter
        adapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.leidaTimeRv).scrollToPosition(index)

        // Toggles playback. Playback starts from the adapter's current highlight, not from the
        // start; index is passed as the last valid position.
        findViewById<ImageView>(R.id.mainLeidaPlay).setOnClickListener(object: View.OnClickListener {
            override fun onClick(it: View) {
                if (myData != null && myData!!.size > 0) {
                    if (it.tag == 1) {
                        it.tag = 2
                        showIng = true
                        findViewById<ImageView>(R.id.mainLeidaPlay).setBackgroundResource(R.drawable.leida_bofang)
                        playRederMap(index, adapter, imagePath)
                    } else {
                        it.tag = 1
                        showIng = false
                        findViewById<ImageView>(R.id.mainLeidaPlay).setBackgroundResource(R.drawable.leida_zanting)
                        if (playDisposable != null) {
                            playDisposable?.dispose()
                        }
                    }
                } else
                    Utils.showToast("暂无云图数据")
            }
        })
    }

    fun initTransition() {
        // Turns on CHANGING animations for lin_readMain's layout transition, which needs API 16 or
        // later.
        val transition = findViewById<RelativeLayout>(R.id.lin_readMain).layoutTransition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            transition.enableTransitionType(LayoutTransition.CHANGING)
        }
    }


    /**
     * Advances the highlight once every 1000 ms and delivers each tick on the main thread. After
     * the last position it wraps to 0: with count 5 and the highlight at 5, the next tick gives 6
     * > 5, so index becomes 0. Errors are ignored.
     */
    fun playRederMap(count: Int, adapter: RaderMapAdapter, imagePath: MutableList<String>) {
        var index = adapter.getMInex()
        Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(@NonNull disposable: Disposable) {
                        // Storing this handle is the only way a tap, a pause or onDestroy can stop
                        // the timer.
                        playDisposable = disposable
                    }

                    override fun onNext(@NonNull number: Long?) {

                        index++
                        if (index > count) {
                            index = 0
                        }
                        addImage(imagePath[index])
                        adapter.setMInex(index)
                        adapter.notifyDataSetChanged()
                        findViewById<RecyclerView>(R.id.leidaTimeRv).scrollToPosition(index)
                    }

                    override fun onError(@NonNull e: Throwable) {

                    }
                })

    }



    /**
     * Clears every overlay on the map first, so one frame shows at a time. Glide then loads the
     * URL as a bitmap in the background and adds it in onResourceReady, bounded by northeast and
     * southwest, with transparency 0.8, unless a later frame has been asked for meanwhile. The
     * catch covers only errors thrown while the load is being started.
     */
    fun addImage(Path:String){
        baiduMap?.clear()
        val load = ++imageLoads
        try {
            //创建自定义叠加物
        Glide.with(this).load(Path).asBitmap().into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                    if (load != imageLoads) return
                    val bdGround = BitmapDescriptorFactory.fromBitmap(resource)
                    val  bounds=LatLngBounds.Builder().include(northeast).include(southwest).build()
                    val ooGround = GroundOverlayOptions()
                            .positionFromBounds(bounds)
                            .image(bdGround)
                            .transparency(0.8f)
                    baiduMap?.addOverlay(ooGround)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
   /**
    * Passes the destroy event to the MapView and stops playback, so later ticks do not draw onto a
    * destroyed map.
    */
   override  fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.Map_RadatChart).onDestroy()
        if (playDisposable != null) {
            playDisposable?.dispose()

        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.Map_RadatChart).onPause()
    }


    /**
     * Resumes the map, makes it visible and hides the img_tihuanMap image.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.Map_RadatChart).onResume()
        findViewById<MapView>(R.id.Map_RadatChart).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_tihuanMap).visibility = View.GONE
    }


    /**
     * Sets up the title bar through the BaseActivity helpers and attaches CloudRightClickInter to
     * the right button.
     */
    fun initView(){
        initTitleView()
        setLeftButton("")
        setTitle("云图")
        setOhterImage()
        setMyRightClickInter(CloudRightClickInter(this))
        showOpenEyes("25")
        ivback = findViewById(R.id.iv_back)
        if (ivback != null) {
            ivback?.setOnClickListener {
                if (showIng) Utils.showToast(context, "请暂停后再退出") else finish()
            }
        }

        baiduMap = findViewById<MapView>(R.id.Map_RadatChart).map
        // Hides the MapView's child at index 1 only if it is an ImageView or a ZoomControls;
        // otherwise it does nothing.
        val child = findViewById<MapView>(R.id.Map_RadatChart)
                .getChildAt(1)//百度地图删除自带logo
        if (child != null && (child is ImageView || child is ZoomControls))
            child.visibility = View.INVISIBLE


        // Animates the map to this fixed centre at zoom level 9, whatever the image bounds are.
        val core = LatLng(36.652116, 117.152414)
        val mMapStatus = MapStatus.Builder().target(core).zoom(9F).build()
        val mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus)  //地图状态更新工厂
        baiduMap?.animateMapStatus(mMapStatusUpdate)//动画显示
        findViewById<MapView>(R.id.Map_RadatChart).showScaleControl(false)//设置是否显示比例尺控件
        findViewById<MapView>(R.id.Map_RadatChart).showZoomControls(false)//设置是否显示缩放控件
        // TypeBtnClickListener gets this activity, so it can reach the fields and methods above.
        findViewById<Button>(R.id.typeBtn).setOnClickListener(TypeBtnClickListener(this))

    }



}
