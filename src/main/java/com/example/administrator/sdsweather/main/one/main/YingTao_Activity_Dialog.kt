/*
 * A dialog fragment for one crop's farm activities. On creation it requests the user's manors and
 * passes the answer, itself and cropName to GetRuralObserver. For the chosen manor, getApiSite
 * fills the station line and getSelectFarming fetches activity levels, caching today's suitable
 * activity names in regionActivityMap by manor id. getSelectFarming uses whatever regionId holds
 * at call time, so setRegionId must come first.
 */
package com.example.administrator.sdsweather.main.one.main

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.model.RuralEnt
import com.example.administrator.sdsweather.model.SiteEnt
import com.example.administrator.sdsweather.model.SuitableEnt
import com.example.administrator.sdsweather.net.HomeNet
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.indicatorNet

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 作物农事活动: 选择该作物的种植区, 显示最近的站点和今日适宜的农事活动
 */
class YingTao_Activity_Dialog : DialogFragment() {

    /**
     * Must be set before the dialog is shown; GetRuralObserver fills the spinner with this crop's
     * manors.
     */
    var cropName: String = ""
    // 作物名称 -> 该作物的种植区
    private var followMap: HashMap<String, ArrayList<RuralEnt.OBean>>? = null
    /**
     * The manor currently selected; getSelectFarming takes a snapshot of it and later compares it
     * to discard answers that arrive too late.
     */
    private var regionId: String = ""
    // 种植区id -> 今日适宜的农事活动
    private val regionActivityMap = HashMap<String, ArrayList<String>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_yingtao_activity, container, false)
    }

    /**
     * The view exists by this point, which is why it is dereferenced without a check.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title is built once from cropName, so changing cropName after this has no effect on
        // it.
        view!!.findViewById<TextView>(R.id.yingtaoTitleTv).text = cropName + "农事活动"
        val map = HashMap<String, String>()
        map["userId"] = MyApp.Userid
        RetrofitU.create().create(indicatorNet::class.java).selectRural(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetRuralObserver(this, cropName))
    }

    fun setFollowMap(map: HashMap<String, ArrayList<RuralEnt.OBean>>) {
        followMap = map
    }

    fun getFollowMap(): HashMap<String, ArrayList<RuralEnt.OBean>>? {
        return followMap
    }

    fun showNoZhuangYuanMessage() {
        // All view lookups here use safe calls, so an answer that arrives after the view is gone
        // changes nothing.
        view?.findViewById<TextView>(R.id.yingtaoActivityTv)?.text = cropName + "暂无种植区,请在种植区域中添加"
    }

    fun setRegionId(id: String) {
        regionId = id
    }

    /**
     * 离种植区最近的站点
     */
    fun getApiSite(lat: Double?, lng: Double?) {
        // Coordinates are sent as their decimal text.
        RetrofitU.create().create(HomeNet::class.java).getApiSite(lat.toString(), lng.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<SiteEnt> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: SiteEnt) {
                        if (value.e == 1 && value.o != null) {
                            // Example: a station 3.2 km away shows its name followed by "(3.2公里)".
                            view?.findViewById<TextView>(R.id.siteTv)?.text = "站点: " + value.o.stationName + " (" + value.o.distance + "公里)"
                        } else {
                            view?.findViewById<TextView>(R.id.siteTv)?.text = "站点: 无"
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A failed request shows the same text as an answer with no station.
                        view?.findViewById<TextView>(R.id.siteTv)?.text = "站点: 无"
                    }

                    override fun onComplete() {
                    }
                })
    }

    fun getRegionActivityMap(): HashMap<String, ArrayList<String>> {
        return regionActivityMap
    }

    fun setEmpty() {
        view?.findViewById<TextView>(R.id.yingtaoActivityTv)?.text = "今日暂无适宜的农事活动"
    }

    fun setText(activityName: String) {
        view?.findViewById<TextView>(R.id.yingtaoActivityTv)?.text = "今日适宜: " + activityName
    }

    /**
     * 选中种植区的农事活动, 取今日适宜(等级[1,2))的活动
     */
    fun getSelectFarming() {
        // A snapshot of the selection at request time, used both as the cache key and for the
        // late-answer check.
        val manorId = regionId
        RetrofitU.create().create(indicatorNet::class.java).getDataByManorId(manorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<SuitableEnt> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: SuitableEnt) {
                        if (value.e != 1 || value.o == null || value.o.activitys == null) {
                            return
                        }
                        val list = ArrayList<String>()
                        for (item in value.o.activitys) {
                            // 总适宜度是作物生长, 不是农事活动
                            if (item.name.contains("总适") || item.levels == null || item.levels.size < 1) {
                                continue
                            }
                            // Only the first level counts; text that is not a number parses to
                            // null and is skipped.
                            val level = item.levels[0].toFloatOrNull()
                            // The range includes 1 and excludes 2: "1.5" is kept, while "2" and
                            // "0.9" are not.
                            if (level != null && level >= 1 && level < 2) {
                                list.add(item.name)
                            }
                        }
                        // Cached even when the answer is late, so the result for that manor is
                        // still stored.
                        regionActivityMap[manorId] = list
                        // 期间又选了其他种植区时不覆盖
                        if (manorId != regionId) {
                            return
                        }
                        if (list.size < 1) {
                            setEmpty()
                        } else {
                            // Only the first suitable activity is shown; the full list stays in
                            // regionActivityMap.
                            setText(list[0])
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }
}
