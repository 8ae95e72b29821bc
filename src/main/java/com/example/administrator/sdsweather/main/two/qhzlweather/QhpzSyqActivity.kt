/*
 * Shows the suitability analysis of one planting area. onCreate puts the area's name, address and
 * coordinates from the intent on screen. getDataByManor then fetches the area's data through
 * indicatorNet, subscribing on an IO thread and handling results on the main thread. A good
 * response fills the period text and adds a 日期 header row plus one ActivityFragment per activity,
 * all in one transaction. onCreate saves the SYQID preference, a good response overwrites it with
 * this area's growthPeriodId, and onDestroy writes the saved value back.
 */
package com.example.administrator.sdsweather.main.two.qhzlweather

import android.os.Bundle
import android.view.View

import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.fragment.ActivityFragment
import com.example.administrator.sdsweather.model.SuitableEnt
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.indicatorNet
import com.example.administrator.sdsweather.util.NetWorkAndGpsUtil
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.SimpleHUD
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_qhpz_syq.*

/**
 * 适宜度分析 of one planting area (extras manorName, manorId, farmProductid, lat, lng, addr): its
 * place, its growth period and one row of daily suitability levels per farming activity.
 */
class QhpzSyqActivity : BaseActivity() {
    // 首页作物的生育期id("SYQID"): 本页显示时换成本种植区的(作物生长的建议按它查询),关闭时放回
    private var homeSyqId = ""

    override fun onClick(v: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before getDataByManor runs, because a successful response overwrites SYQID and the
        // home value would otherwise be lost.
        homeSyqId = SharedPreferencesUtils.getSharedPreferences(this, "SYQID", "SYQID")
        setContentView(R.layout.activity_qhpz_syq)
        initTitleView()
        setLeftButton("")
        setTitle(intent.getStringExtra("manorName") ?: "适宜度分析")
        // Address on the first line, coordinates on the second, e.g. addr "X", lat "36.6", lng
        // "117.0" gives "X\n36.6,117.0".
        syqAddrTv.text = intent.getStringExtra("addr") + "\n" + intent.getStringExtra("lat") + "," + intent.getStringExtra("lng")
        // A missing manorId extra is sent as an empty string.
        getDataByManor(intent.getStringExtra("manorId") ?: "")
    }

    override fun onDestroy() {
        SharedPreferencesUtils.SavaSharedPreferences(this, "SYQID", "SYQID", homeSyqId)
        super.onDestroy()
    }

    private fun getDataByManor(manorId: String) {
        // Returns before the loading HUD opens, so there is nothing to dismiss on this path.
        if (!NetWorkAndGpsUtil.netState()) {
            Utils.showOnlinError()
            return
        }
        SimpleHUD.showLoadingMessage(this, "正在加载,请稍等", true)
        RetrofitU.create().create(indicatorNet::class.java).getDataByManorId(manorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxObser<SuitableEnt>() {
                    override fun onNext(value: SuitableEnt) {
                        SimpleHUD.dismiss(this@QhpzSyqActivity)
                        val o = value.o
                        // Any of these cases shows the no-data text, adds no rows and leaves SYQID
                        // at its home value; the size check also guards activitys[0] below.
                        if (value.e != 1 || o == null || o.activitys == null || o.activitys.size < 1) {
                            syqPeriodTv.text = "暂无适宜度数据"
                            return
                        }
                        // A null period name shows as 不在生育期内, e.g. farmName "wheat" gives "wheat
                        // 不在生育期内".
                        syqPeriodTv.text = o.farmName + "  " + (o.growthPeriodName ?: "不在生育期内")
                        // Stays in effect only while this page is open; onDestroy puts homeSyqId
                        // back.
                        SharedPreferencesUtils.SavaSharedPreferences(this@QhpzSyqActivity, "SYQID", "SYQID", o.growthPeriodId)
                        val transaction = supportFragmentManager.beginTransaction()
                        val dateRow = ActivityFragment()
                        // The 日期 header row gets the first activity's levels list and is added
                        // before the activity rows.
                        dateRow.init(this@QhpzSyqActivity, o.activitys[0].levels, "日期")
                        transaction.add(R.id.syqActivityLayout, dateRow)
                        // Rows go into the same container in list order, and one commit at the end
                        // shows them together.
                        for (item in o.activitys) {
                            val row = ActivityFragment()
                            row.init(this@QhpzSyqActivity, item.levels, item.name)
                            transaction.add(R.id.syqActivityLayout, row)
                        }
                        transaction.commit()
                    }

                    // The error path dismisses the HUD like onNext does, and it leaves SYQID
                    // unchanged.
                    override fun onError(e: Throwable) {
                        SimpleHUD.dismiss(this@QhpzSyqActivity)
                        Utils.showError()
                    }
                })
    }
}
