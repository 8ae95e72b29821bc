/*
 * Loads the current crop's growth periods for the user, puts one period on a range bar and saves
 * the periods back. getCropNet picks the period containing today, and showPeriod moves the chosen
 * one to the front of the list and sets the bar. The bar's listener receives this activity to
 * commit moved bounds, and updateCropNet then sends the whole list. The arrow label offers a
 * dialog to switch periods when there is more than one.
 */
package com.example.administrator.sdsweather

import android.app.AlertDialog
import android.os.Bundle
import android.view.View

import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.model.GrowthPeriodEnt
import com.example.administrator.sdsweather.model.SuitableEnt
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.indicatorNet
import com.example.administrator.sdsweather.util.NetWorkAndGpsUtil
import com.example.administrator.sdsweather.util.SimpleHUD
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONArray
import org.json.JSONObject

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_select_crop.*

/**
 * 生育期调整: the shown crop's growth periods; the period at colorDataList[0] sits on the range bar
 * (bar value = day of year - 183) and SyqSeekBarListener commits a moved bound through updateCropNet.
 */
class SelectCropActivity : BaseActivity() {
    // Working copy of the bounds in bar values; showPeriod resets it to the committed pair.
    var mMoveLeftValue: Float = 0f
    var mMoveRightValue: Float = 0f
    /** The bounds last committed, as bar values. */
    var mLeftValue: Float = 0f
    var mRightValue: Float = 0f
    // Periods in the order the choice dialog lists them; after showPeriod, index 0 is the period
    // on the bar, and updateCropNet sends every entry.
    var colorDataList: MutableList<GrowthPeriodEnt.OBean> = ArrayList()

    override fun onClick(v: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_crop)
        initTitleView()
        setLeftButton("")
        setTitle("生育期调整")
        syqSeekbar.setOnRangeChangedListener(SyqSeekBarListener(this))
        arrowCropTv.setOnClickListener {
            // With a single period there is nothing to switch to. In the dialog, which indexes the
            // current order, so choosing the first name re-shows the period already on the bar.
            if (colorDataList.size > 1) {
                AlertDialog.Builder(this).setTitle("选择生育期")
                        .setItems(colorDataList.map { it.name }.toTypedArray()) { _, which -> showPeriod(which) }
                        .show()
            }
        }
        getCropNet()
    }

    /**
     * 查询作物生育期
     */
    fun getCropNet() {
        // Stops before any request when offline; the loading HUD is shown only after this check.
        if (!NetWorkAndGpsUtil.netState()) {
            Utils.showOnlinError()
            return
        }
        SimpleHUD.showLoadingMessage(this, "正在查询", true)
        val map = HashMap<String, String>()
        map["userId"] = MyApp.Userid
        // The crop id saved by the home page, or 0 when none is stored.
        map["farmProductId"] = MyApp.getSaveFarmId().toString()
        RetrofitU.create().create(indicatorNet::class.java).getGrowthPeriod(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxObser<GrowthPeriodEnt>() {
                    override fun onNext(value: GrowthPeriodEnt) {
                        SimpleHUD.dismiss(this@SelectCropActivity)
                        if (value.e == 1 && null != value.o && value.o.size >= 1) {
                            colorDataList = value.o
                            // The period holding today; one whose start is after its end runs over
                            // the new year.
                            val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                            // For example, a period 335..59 (start after end) holds today = 10
                            // since 10 <= 59, and today = 340 since 340 >= 335, while a plain
                            // period 60..120 holds only days 60 through 120.
                            val current = colorDataList.indexOfFirst {
                                if (it.startTime <= it.endTime) today in it.startTime..it.endTime
                                else today >= it.startTime || today <= it.endTime
                            }
                            // When no period holds today, the first one in the response is shown.
                            showPeriod(if (current < 0) 0 else current)
                        } else {
                            Utils.showToast("暂无生育期数据")
                        }
                    }

                    override fun onError(e: Throwable) {
                        SimpleHUD.dismiss(this@SelectCropActivity)
                        Utils.showError()
                    }
                })
    }

    /**
     * Moves the period at index to the front of colorDataList and puts it on the bar.
     */
    fun showPeriod(index: Int) {
        // Removing and re-inserting keeps the other periods in their relative order; index 0
        // leaves the list unchanged.
        colorDataList.add(0, colorDataList.removeAt(index))
        val item = colorDataList[0]
        arrowCropTv.text = item.name
        // A period over the new year ends in the next year's days (this year's length + day, as
        // Utils.getMonthByDayss counts them), so its bounds stay in order; the bar spans the year
        // around the period's middle.
        val end = if (item.endTime < item.startTime) item.endTime + Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR) else item.endTime
        // With 335..424, middle = 379, the bar runs 13..379 and the bounds become 152 and 241. A
        // plain 60..120 gives middle 90, a bar of -276..90 and bounds -123 and -63; both ranges
        // span 366 bar units.
        val middle = (item.startTime + end) / 2
        syqSeekbar.setRange((middle - 183 - 183).toFloat(), (middle + 183 - 183).toFloat())
        mLeftValue = (item.startTime - 183).toFloat()
        mRightValue = (end - 183).toFloat()
        // Drag values start equal to the committed bounds, so an untouched bar commits nothing
        // different.
        mMoveLeftValue = mLeftValue
        mMoveRightValue = mRightValue
        syqSeekbar.setValue(mLeftValue, mRightValue)
    }

    /**
     * 保存生育期
     */
    fun updateCropNet() {
        SimpleHUD.showLoadingMessage(this, "正在保存", true)
        val periods = JSONArray()
        // Length of the current year (365 or 366), used to fold every stored day back into this
        // year.
        val yearDays = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR)
        for (item in colorDataList) {
            // Back to days of the year 1..this year's length: the day Utils.getMonthByDayss named.
            item.startTime = Math.floorMod(item.startTime - 1, yearDays) + 1
            item.endTime = Math.floorMod(item.endTime - 1, yearDays) + 1
            periods.put(JSONObject().put("id", item.id).put("name", item.name)
                    .put("startTime", item.startTime).put("endTime", item.endTime))
        }
        val map = HashMap<String, String>()
        map["userId"] = MyApp.Userid
        map["farmProductId"] = MyApp.getSaveFarmId().toString()
        // The whole list goes as one JSON array string holding id, name, startTime and endTime for
        // each period.
        map["growthPeriods"] = periods.toString()
        RetrofitU.create().create(indicatorNet::class.java).updateGrowthPeriod(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxObser<SuitableEnt>() {
                    override fun onNext(value: SuitableEnt) {
                        SimpleHUD.dismiss(this@SelectCropActivity)
                        // Only e == 1 counts as saved; in either case the periods are not
                        // reloaded.
                        Utils.showToast(if (value.e == 1) "修改成功" else "修改失败")
                    }

                    override fun onError(e: Throwable) {
                        SimpleHUD.dismiss(this@SelectCropActivity)
                        Utils.showToast("修改失败")
                    }
                })
    }
}
