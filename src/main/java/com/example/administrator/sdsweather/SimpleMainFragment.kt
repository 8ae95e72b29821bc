/*
 * Drives the home page. Once the activity exists, it asynchronously requests the followed crops,
 * today's almanac, the solar term view and the nearest site's weather, each on the io scheduler
 * with results on the main thread. The crop list and almanac results go to separate observer
 * objects that are given this fragment. Picking another crop in the spinner shows it, remembers it
 * for logged-in users, finds that crop's first planting area for the user, and then loads the
 * area's growth period and activity suitability rows as child fragments.
 */
package com.example.administrator.sdsweather

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.bumptech.glide.Glide
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.fragment.ActivityFragment
import com.example.administrator.sdsweather.main.one.main.CropTypeActivity
import com.example.administrator.sdsweather.main.one.main.YingTao_Activity_Dialog
import com.example.administrator.sdsweather.model.CropTypeEnt
import com.example.administrator.sdsweather.model.RuralEnt
import com.example.administrator.sdsweather.model.SiteEnt
import com.example.administrator.sdsweather.model.SuitableEnt
import com.example.administrator.sdsweather.net.HomeNet
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.UserInfoNet
import com.example.administrator.sdsweather.net.indicatorNet
import com.example.administrator.sdsweather.util.MainImageUtils
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_simple_main.*

/**
 * 首页: 黄历、节气、天气背景、当前作物及其种植区的农事适宜度
 */
class SimpleMainFragment : Fragment() {

    // getWeather, getRural and getDataByManor add their subscriptions here, so disposing in
    // onDestroy stops those callbacks from touching views afterwards.
    var compositeDisposable = CompositeDisposable()
    var myCropList: List<CropTypeEnt.OBean>? = null
    // 当前显示的作物id; 登录用户取上次的选择(MyApp.getSaveFarmId), 游客由CropTypeObserver按日期选
    var selectCropId: Int = 0
    // 黄历只重新请求一次
    private var almanacRetried = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_simple_main, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read before any request, so the spinner and setCropText both start from the saved crop;
        // 0 means none saved.
        selectCropId = MyApp.getSaveFarmId()
        farmingTv.setOnClickListener {
            //作物农事活动
            val dialog = YingTao_Activity_Dialog()
            // The dialog receives the name currently on screen, so it follows the latest spinner
            // choice.
            dialog.cropName = cropNameTv.text.toString()
            dialog.show(fragmentManager, "yingtaoDialog")
        }
        getCropList()
        getAlmanacInfo()
        MainImageUtils.getInstance.getSolarTerms(activity!!, jieqiImg, jieqiName, jieqiLayout)
        getWeather()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A disposed CompositeDisposable also disposes anything added later, so this fragment
        // instance cannot start new tracked requests after this point.
        compositeDisposable.dispose()
    }

    /**
     * 关注的作物
     */
    fun getCropList() {
        val map = HashMap<String, String>()
        map["userId"] = MyApp.Userid
        RetrofitU.create().create(UserInfoNet::class.java).getAllType(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CropTypeObserver(this))
    }

    /**
     * 今日黄历
     */
    fun getAlmanacInfo() {
        // Today is formatted as yyyy-MM-dd using the device's default time zone, so the date sent
        // follows the phone's clock.
        RetrofitU.create().create(HomeNet::class.java).getAlmanacInfo(SimpleDateFormat("yyyy-MM-dd").format(Date()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AlmanacInfoObserver(this))
    }

    fun getAlmanacInfoOne() {
        // The flag is set before the request, so a retry that fails and calls this again does
        // nothing, and at most one extra request is made per fragment instance.
        if (!almanacRetried) {
            almanacRetried = true
            getAlmanacInfo()
        }
    }

    /**
     * 当前位置最近站点的天气,决定首页背景
     */
    fun getWeather() {
        // Coordinates come from stored location values; getApiSite takes latitude before
        // longitude.
        val lon = SharedPreferencesUtils.getSharedPreferences(activity!!, "Location_value", "longitude")
        val lat = SharedPreferencesUtils.getSharedPreferences(activity!!, "Location_value", "latitude")
        RetrofitU.create().create(HomeNet::class.java).getApiSite(lat, lon)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<SiteEnt> {
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onNext(value: SiteEnt) {
                        // Only a successful reply with data changes the background; errors and
                        // other codes leave the current image.
                        if (value.e == 1 && value.o != null) {
                            MainImageUtils.getInstance.getAnimaterweather(value.o.weather, image_homebg)
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    // Callers must set selectCropId first, because this method persists that id, not the given
    // name.
    fun setCropText(name: String, imagePath: String) {
        cropNameTv.text = name
        // 登录用户记住显示的作物(selectCropId),下次进入首页、生育期调整和添加种植区都用它
        if (MyApp.Userid != null && "" != MyApp.Userid) {
            // Writes the same app_cache farmId key that MyApp.getSaveFarmId reads; guests store
            // nothing, so they start from 0 next time.
            SharedPreferencesUtils.SavaSharedPreferences(activity!!, "app_cache", "farmId", selectCropId.toString())
        }
        // imagePath is relative and is appended to the shared crop image prefix.
        Glide.with(activity).load(SharedPreferencesUtils.CROP_IMAGE_PATH + imagePath).into(cropImage)
    }

    fun cropClick() {
        // Opens the spinner's dropdown as if the user had tapped it.
        cropSpinner.performClick()
    }

    /**
     * 作物选择: 选中其他作物后显示它并查询它的种植区
     */
    fun initCropSpinner(cropTypeEnt: CropTypeEnt) {
        val names = ArrayList<String>()
        for (item in cropTypeEnt.o) {
            names.add(item.farmName)
        }
        cropSpinner.adapter = ArrayAdapter<String>(activity!!, android.R.layout.simple_spinner_dropdown_item, names)
        // Selects the saved crop without animation before the listener is attached; when no crop
        // has that id, the spinner stays at position 0.
        for (i in 0..(cropTypeEnt.o.size - 1)) {
            if (cropTypeEnt.o[i].id == selectCropId) {
                cropSpinner.setSelection(i, false)
            }
        }
        cropSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val crop = cropTypeEnt.o[position]
                // Choosing the crop already shown does nothing, so a selection report for the
                // current crop sends no request.
                if (crop.id == selectCropId) {
                    return
                }
                // Updated before setCropText, which persists selectCropId.
                selectCropId = crop.id
                setCropText(crop.farmName, crop.imagePath)
                getRural(crop.farmName)
            }
        }
    }

    /**
     * 该作物的第一个种植区
     */
    fun getRural(farmName: String) {
        val map = HashMap<String, String>()
        map["userId"] = MyApp.Userid
        // The request returns every planting area of the user; filtering by crop happens below.
        RetrofitU.create().create(indicatorNet::class.java).selectRural(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<RuralEnt> {
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onNext(value: RuralEnt) {
                        var rural: RuralEnt.OBean? = null
                        if (value.e == 1 && value.o != null) {
                            for (item in value.o) {
                                // Matches by crop name, not id, and keeps the first area listed
                                // for that crop.
                                if (item.farmProduct.farmName == farmName) {
                                    rural = item
                                    break
                                }
                            }
                        }
                        if (rural == null) {
                            manorNameTv.text = farmName + "暂无种植区"
                            // Clears rows left from the previous crop so they do not appear under
                            // this crop's name.
                            removeActivityRows()
                            return
                        }
                        manorNameTv.text = rural.manorName
                        getDataByManor(rural.id.toString())
                    }

                    override fun onError(e: Throwable) {
                        Utils.showError()
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * 种植区的生育期和农事适宜度
     */
    fun getDataByManor(manorId: String) {
        RetrofitU.create().create(indicatorNet::class.java).getDataByManorId(manorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<SuitableEnt> {
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onNext(value: SuitableEnt) {
                        if (value.e != 1 || value.o == null) {
                            // A failed or empty reply also clears the old rows rather than leaving
                            // another area's data.
                            removeActivityRows()
                            return
                        }
                        // Shared statics, overwritten each time an area's data arrives.
                        MyApp.saveCropType = value.o.farmName
                        MyApp.growthPeriodType = value.o.growthPeriodName
                        MyApp.saveGrowthPeriodLevelId = value.o.growthPeriodLevelId
                        // ActivityFragment 点击作物生长时按此id查询生育期建议
                        SharedPreferencesUtils.SavaSharedPreferences(activity!!, "SYQID", "SYQID", value.o.growthPeriodId)
                        // Old rows are removed in their own transaction, committed before the new
                        // rows are added; both run in order on the child fragment manager.
                        removeActivityRows()
                        val activitys = value.o.activitys
                        if (activitys == null || activitys.size < 1) {
                            return
                        }
                        val transaction = childFragmentManager.beginTransaction()
                        // 第一行为日期,其余每个农事活动一行
                        val dateRow = ActivityFragment()
                        // The date row is built from the first activity's levels and labelled 日期,
                        // so n activities give n + 1 rows in activityContainer.
                        dateRow.init(activity as Context, activitys[0].levels, "日期")
                        transaction.add(R.id.activityContainer, dateRow)
                        for (item in activitys) {
                            val row = ActivityFragment()
                            row.init(activity as Context, item.levels, item.name)
                            transaction.add(R.id.activityContainer, row)
                        }
                        transaction.commit()
                    }

                    override fun onError(e: Throwable) {
                        Utils.showError()
                    }

                    override fun onComplete() {
                    }
                })
    }

    fun removeActivityRows() {
        val transaction = childFragmentManager.beginTransaction()
        // Removes every child fragment; in this class the only children added are the rows from
        // getDataByManor.
        for (row in childFragmentManager.fragments) {
            transaction.remove(row)
        }
        transaction.commit()
    }

    // Tells the user to follow a crop first and opens the crop type screen without finishing this
    // page, so the home page is still there on return.
    fun showNoCropAndToAddCropActivity() {
        Utils.showToast("请先关注作物")
        startActivity(Intent(activity, CropTypeActivity::class.java))
    }
}
