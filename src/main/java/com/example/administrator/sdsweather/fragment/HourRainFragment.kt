/*
 * Fetches hourly precipitation for the location saved in shared preferences, turns up to 36 hourly
 * readings into labelled values and draws them as a bar chart. Control runs from onActivityCreated
 * to getRainMsg, whose RxJava observer gets the Retrofit reply on the main thread and passes the
 * built list to initMinuteChart. initMinuteChart calls getBarDatayuliang and then showChart, in
 * that order. getBarDatayuliang fills jylxValues and activityMax, and showChart reads them for the
 * x labels and the left axis ceiling. rainDisposable is captured when the request is subscribed
 * and disposed when the view is destroyed.
 */
package com.example.administrator.sdsweather.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.main.two.liveweather.utils.MyValueFormatter
import com.example.administrator.sdsweather.model.MinuteModel
import com.example.administrator.sdsweather.model.MinuteRainModel
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.ServiNet
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import retrofit2.Retrofit

class HourRainFragment : Fragment() {
    /**
     * X-axis labels, one per bar and in bar order. Cleared and refilled on each getBarDatayuliang
     * call, then handed to showChart as the x values.
     */
    val jylxValues: MutableList<String> = ArrayList()
    /**
     * Largest hourly value from the last getBarDatayuliang call. showChart sets the left axis
     * maximum to this plus 3.
     */
    var activityMax: Double = 0.0
    var activityMin: Double = 0.0
    /**
     * Set in onSubscribe and null until the request has started. This is the handle onDestroyView
     * uses to cancel the request.
     */
    var rainDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rainminute, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the host activity exists, because getRainMsg passes activity to
        // SharedPreferencesUtils.
        getRainMsg()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A reply that comes after the view is gone is dropped; the next view asks again.
        rainDisposable?.dispose()
    }

    fun getRainMsg() {
        // Both coordinates are read as strings and sent as one "lon,lat" query value, longitude
        // first.
        var lon = SharedPreferencesUtils.getSharedPreferences(activity, "Location_value", "longitude")
        var lat = SharedPreferencesUtils.getSharedPreferences(activity, "Location_value", "latitude")

        var retrofit: Retrofit = RetrofitU.createMinute()
        var serviNet: ServiNet = retrofit.create(ServiNet::class.java)
        // The request runs on the io scheduler. onNext and onError then run on the main thread, so
        // they can touch the views directly.
        serviNet.getMinuteRain(lon + "," + lat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<MinuteRainModel> {
                    override fun onSubscribe(d: Disposable?) {
                        rainDisposable = d
                    }

                    override fun onNext(value: MinuteRainModel?) {
                        try {
                            // Only a top-level status of "ok" goes on to parse the data. Any other
                            // status, or a null body, shows the no-data text on the chart instead.
                            if (value != null && value.status.equals("ok")){
                                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                                val toSimpleDateFormat = SimpleDateFormat("H时")
                                val toDaySimpleDateFormat = SimpleDateFormat("d")
                                var result = value.result
                                // If the hourly block or its status is missing or not "ok", this
                                // branch does nothing, so the title and chart stay as they were.
                                if (result == null || result.hourly == null || result.hourly!!.status == null || result.hourly!!.status != "ok"){

                                }else{
                                    if (result.hourly!!.description != null){
                                        // view is null-checked because the reply can come when no
                                        // view is attached. In that case the title is simply not
                                        // set.
                                        view?.findViewById<TextView>(R.id.titleTv)?.setText(result.hourly!!.description)
                                    }
                                    if (result.hourly!!.precipitation != null){
                                        val list: ArrayList<MinuteModel.OBean> = arrayListOf()
                                        var currentDay: String = ""
                                        // 最多取前36个小时
                                        for ((index, items) in value.result!!.hourly!!.precipitation!!.withIndex()) {
                                            // Readings from index 36 on are ignored, so a 48-entry
                                            // reply gives 36 bars.
                                            if (index == 36){
                                                break
                                            }
                                            var postItem = MinuteModel.OBean()
                                            // parse throws if datetime is not in "yyyy-MM-dd
                                            // HH:mm" form. Likewise, items.value!! throws when a
                                            // value is null. Both end in the catch below, which
                                            // replaces the chart with the no-data text.
                                            var date: Date = dateFormat.parse(items.datetime)
                                            postItem.count = items.value!!
                                            var itemDay: String = toDaySimpleDateFormat.format(date)
                                            // The first bar and the first bar of each new day get
                                            // the day number in front of the hour. For example,
                                            // readings on day 5 at 22:00 and 23:00, then day 6 at
                                            // 00:00, are labelled 5日22时, 23时 and 6日0时.
                                            if (currentDay == ""){
                                                currentDay = itemDay
                                                postItem.name = currentDay + "日" + toSimpleDateFormat.format(date)
                                            }else{
                                                if (itemDay == currentDay){
                                                    postItem.name = toSimpleDateFormat.format(date)
                                                }else{
                                                    currentDay = itemDay
                                                    postItem.name = currentDay + "日" + toSimpleDateFormat.format(date)
                                                }
                                            }
                                            list.add(postItem)
                                        }
                                        // Called only when precipitation is non-null. An empty
                                        // list gets through here, and getBarDatayuliang then
                                        // returns null.
                                        initMinuteChart(list)
                                    }
                                }
                            }else{
                                view?.findViewById<BarChart>(R.id.activityBarChart)?.setNoDataText("无小时降水")
                                view?.findViewById<BarChart>(R.id.activityBarChart)?.animateX(1000)
                            }


                        } catch (e: Exception) {
                            // Any exception thrown while parsing or building the chart is logged,
                            // and the chart falls back to the no-data text.
                            Log.e("dxq", "e:" + e.message)
                            view?.findViewById<BarChart>(R.id.activityBarChart)?.setNoDataText("无小时降水")
                            view?.findViewById<BarChart>(R.id.activityBarChart)?.animateX(1000)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        // A failed or timed-out request shows the no-data text too.
                        view?.findViewById<BarChart>(R.id.activityBarChart)?.setNoDataText("无小时降水")
                        view?.findViewById<BarChart>(R.id.activityBarChart)?.animateX(1000)
                    }

                    override fun onComplete() {
                    }

                })
    }

    //list不能传null，方法外判断
    fun initMinuteChart(list: List<MinuteModel.OBean>) {
        val barData = getBarDatayuliang(list, Color.rgb(3, 169, 244))
        // Returns without drawing when the chart view is missing or getBarDatayuliang gave null,
        // meaning there were no bars.
        if (view?.findViewById<BarChart>(R.id.activityBarChart) == null || barData == null) {
            return
        }
        showChart(view?.findViewById<BarChart>(R.id.activityBarChart)!!, barData, jylxValues)
    }

    private fun getBarDatayuliang(values: List<MinuteModel.OBean>, color: Int): BarData? {
        jylxValues.clear()
        activityMax = 0.0
        // Sized to values.size. jylxValues gets exactly one label per value, so the colour loop
        // below fills every slot.
        val colors = IntArray(values.size)
        val yValues = ArrayList<BarEntry>()
        for (i in values.indices) {
            jylxValues.add(values[i].name)
            // Uses the BarEntry(value, xIndex) form, so bar i lines up with label i in jylxValues.
            yValues.add(BarEntry(values[i].count.toFloat(), i))
            // This peak sets the left axis ceiling in showChart. It starts again from 0 on each
            // call.
            if (values[i].count > activityMax) {
                activityMax = values[i].count
            }
        }

        for (i in jylxValues.indices) {
            colors[i] = color
        }

        val mBarDataSet = BarDataSet(yValues, "小时降水")
        mBarDataSet.setBarSpacePercent(50f)
        mBarDataSet.setColors(colors)
        mBarDataSet.setValueTextSize(12f)
        mBarDataSet.setValueTextColor(resources.getColor(R.color.black))
        mBarDataSet.setDrawValues(true)
        val mBarDataSets = ArrayList<BarDataSet>()
        mBarDataSets.add(mBarDataSet)
        // Built from the x labels plus the single dataset. For empty input it is swapped for null
        // just below.
        var data: BarData? = BarData(jylxValues, mBarDataSets)
        // Bar values are shown with Float.toString. For example, 0.25 is drawn as "0.25".
        mBarDataSet.setValueFormatter { value -> value.toString() }
        // With no entries, null tells initMinuteChart to skip drawing.
        if (yValues.size == 0) {
            data = null

        }
        return data
    }

    /*****************************************柱状图显示*******************************************************************************/
    private fun showChart(mBarChart: BarChart, barData: BarData, xValues: List<String>) {
        try {
            mBarChart.setDrawBorders(false)
            mBarChart.setDescription("单位(mm)")
            mBarChart.setNoDataText("无小时降水")
            // 背景
            mBarChart.setDrawGridBackground(false)
            // 隐藏网格
            mBarChart.xAxis.setDrawGridLines(false)
            mBarChart.getAxisRight().setDrawGridLines(false)
            mBarChart.getAxisLeft().setDrawGridLines(false)
            // 取消绘制边框
            mBarChart.setBackgroundColor(Color.WHITE)
            mBarChart.setDrawBorders(false)
            // 显示触摸评估数据
            mBarChart.setTouchEnabled(true)
            // 是否可扩展（放大缩小运动）
            mBarChart.setScaleEnabled(true)
            // 拖动的手势
            mBarChart.setDragEnabled(true)
            // Adds three dashed grey reference lines on the left axis, at 10, 25 and 50, each with
            // its own text label.
            var ll1 = LimitLine(10f, "小雨")
            ll1.setLineColor(Color.GRAY)
            ll1.setLineWidth(1f)
            ll1.setTextColor(Color.BLACK)
            ll1.setTextSize(11f)

            ll1.enableDashedLine(10f, 5f, 0f)

            mBarChart.getAxisLeft().addLimitLine(ll1)

            var ll2 = LimitLine(25f, "中雨")
            ll2.setLineColor(Color.GRAY)
            ll2.setLineWidth(1f)
            ll2.setTextColor(Color.BLACK)
            ll2.setTextSize(11f)

            ll2.enableDashedLine(10f, 5f, 0f)

            mBarChart.getAxisLeft().addLimitLine(ll2)

            var ll3 = LimitLine(50f, "大雨")
            ll3.setLineColor(Color.GRAY)
            ll3.setLineWidth(1f)
            ll3.setTextColor(Color.BLACK)
            ll3.setTextSize(11f)

            ll3.enableDashedLine(10f, 5f, 0f)

            mBarChart.getAxisLeft().addLimitLine(ll3)

            mBarChart.getAxisLeft().setDrawAxisLine(true)
            mBarChart.getAxisRight().setDrawAxisLine(false)
            mBarChart.xAxis.setDrawAxisLine(true)

            mBarChart.getAxisRight().setDrawLabels(false)
            // Both y axes hide their labels, so the left axis reads only through its line, the
            // limit lines and the bar values.
            mBarChart.getAxisLeft().setDrawLabels(false)


            mBarChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM)
            mBarChart.getAxisLeft().setTextColor(ContextCompat.getColor(activity, R.color.black))

            // The left axis is pinned to the range 0 to activityMax + 3. For example, a peak of
            // 4.2 gives a top of 7.2.
            mBarChart.getAxisLeft().setStartAtZero(false)
            mBarChart.getAxisLeft().setAxisMinValue(0f)
            mBarChart.getAxisLeft().setAxisMaxValue(activityMax.toFloat() + 3f)

            mBarChart.getAxisRight().setTextColor(ContextCompat.getColor(activity, R.color.black))
            mBarChart.getAxisRight().setStartAtZero(false)
            mBarChart.getAxisRight().setAxisMinValue(0f)
            // The right axis uses activityMin, which nothing in this class assigns after its 0.0
            // start. Its labels and axis line are both hidden above.
            mBarChart.getAxisRight().setAxisMaxValue(activityMin.toFloat() + 3f)

            mBarChart.getXAxis().setTextSize(12f)
            mBarChart.getXAxis().setTextColor(ContextCompat.getColor(activity, R.color.black))
            mBarChart.getXAxis().setLabelsToSkip(0)
            mBarChart.setPinchZoom(false)
            //背景颜色
            mBarChart.setBackgroundColor(Color.TRANSPARENT)

            // The left axis value formatter is attached after the data has been set.
            mBarChart.setData(barData)
            mBarChart.getAxisLeft().setValueFormatter(MyValueFormatter())
            mBarChart.getAxisRight().setValueFormatter(MyValueFormatter())

            //最多显示8个，剩下的通过拖动展示
            mBarChart.setVisibleXRange(8.0f)


            val l = mBarChart.getLegend()
            l.setEnabled(false)
            // Animates the bars in from left to right over 1000 ms as the new data is displayed.
            mBarChart.animateX(1000)

        } catch (e: Exception) {
            // A failure partway through only prints the stack trace, so the chart keeps whatever
            // settings were applied before the exception.
            e.printStackTrace()
        }

    }
}
