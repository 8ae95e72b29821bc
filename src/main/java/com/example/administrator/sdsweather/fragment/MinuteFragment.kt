/*
 * Fetches a two-hour, minute-by-minute precipitation forecast for the stored location and draws it
 * as a bar chart. Once the activity is created, getRainMsg sends the request on the IO thread.
 * Back on the main thread, it turns each minute's value into a MinuteModel.OBean, labels only four
 * points and passes the list to initMinuteChart. getBarDatayuliang builds the bar data and, along
 * the way, refills jylxValues and activityMax, which showChart then reads, so it has to run before
 * showChart. The subscription handle is kept in rainDisposable so onDestroyView can cancel a
 * pending request.
 */
package com.example.administrator.sdsweather.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.github.mikephil.charting.utils.ValueFormatter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.android.synthetic.main.fragment_rainminute.*

class MinuteFragment : Fragment() {

    // Largest count from the last getBarDatayuliang call; showChart sets the top of the left axis
    // to this plus 3.
    private var activityMax: Double = 0.0    //柱状比表最大值
    // Only setActivityMin changes this, so it stays 0.0 unless a caller sets it; showChart sets
    // the top of the right axis to this plus 3.
    private var activityMin: Double = 0.0    //柱状比表最小值
    // X-axis labels, one per bar, refilled on each getBarDatayuliang call; the BarData built there
    // holds this same list object.
    private val jylxValues = ArrayList<String>()
    // Null until the first request subscribes; onSubscribe stores the handle here.
    private var rainDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rainminute, container, false)
    }

    // The request starts only here, after the view exists, because its callbacks write straight
    // into the layout's synthetic views such as titleTv and activityBarChart.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getRainMsg()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A reply that comes after the view is gone is dropped; the next view asks again.
        rainDisposable?.dispose()
    }

    //获取分钟级降水信息
    fun getRainMsg() {
        // Both values come from the "Location_value" preferences and are joined as
        // "longitude,latitude", for example "117.0,36.6".
        val lon = SharedPreferencesUtils.getSharedPreferences(activity, "Location_value", "longitude")
        val lat = SharedPreferencesUtils.getSharedPreferences(activity, "Location_value", "latitude")
        // A new Retrofit instance and ServiNet service are built on every call to getRainMsg.
        val retrofit = RetrofitU.createMinute()
        val servi = retrofit.create(ServiNet::class.java)
        servi.getMinuteRain(lon + "," + lat)
                .subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 回到主线程去处理请求结果
                .subscribe(object : Observer<MinuteRainModel> {
                    override fun onSubscribe(d: Disposable) {
                        rainDisposable = d
                    }

                    //所有数据接收完成
                    override fun onComplete() {

                    }

                    //成功返回数据
                    override fun onNext(weatherBeen: MinuteRainModel?) {
                        try {
                            //Result查询结果 StatusOK正常

                            if (weatherBeen != null && weatherBeen.status.equals("ok")) {
                                // The !! throws when server_time is null, and the catch below then
                                // drops the whole reply, so the title and chart stay as they were.
                                val serverTime = weatherBeen.server_time!!   //服务器时间戳
                                val date = Date(serverTime)
                                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                format.format(date)


                                // Each level is checked before it is read, so a reply with missing
                                // parts skips the chart instead of throwing; if minutely status is
                                // not "ok", nothing on screen changes.
                                if(weatherBeen.result!=null&&weatherBeen.result.minutely!=null&&weatherBeen.result.minutely.status!=null) {
                                    if (weatherBeen.result.minutely.status == "ok") {


                                        if (weatherBeen.result.minutely.description != null) {
                                            //标题
                                            titleTv.text = weatherBeen.result.minutely.description
                                        }
                                        if (weatherBeen.result.minutely.precipitation_2h != null) {
                                            //120分钟降水量
                                            val minuteModels = mutableListOf<MinuteModel.OBean>()
                                            val precipitation_120m = weatherBeen.result.minutely.precipitation_2h
                                            // Every value is taken: with 120 values, indices 0..119.
                                            for (i in 0..precipitation_120m.size - 1) {
                                                val minuteModel = MinuteModel.OBean()
                                                minuteModel.count=precipitation_120m[i].toDouble()
                                                //只在整点位置显示X轴标签
                                                minuteModel.name=""
                                                // Indices start at 0, so i = 29 is the 30th minute.
                                                // With fewer than 120 values the later labels never
                                                // appear. An empty list makes getBarDatayuliang
                                                // return null, and the chart is then left untouched.
                                                when (i) {
                                                    29 -> minuteModel.name="30分钟"
                                                    59 -> minuteModel.name="一小时"
                                                    89 -> minuteModel.name="90分钟"
                                                    119 -> minuteModel.name="两小时"
                                                }
                                                minuteModels.add(minuteModel)
                                            }
                                            //分钟级降水信息图
                                            initMinuteChart(minuteModels)

                                        }
                                    }

                                }

                            } else {
                                // Reached when the reply is null or its top-level status is not
                                // "ok".
                                activityBarChart.setNoDataText("无分钟级降水")
                                activityBarChart.animateX(1000)
                            }
                        } catch (e: Exception) {

                        }

                    }

                    override fun onError(e: Throwable) {
                        // A failed or timed-out request shows the no-data text too.
                        activityBarChart.setNoDataText("无分钟级降水")
                        activityBarChart.animateX(1000)
                    }
                })


    }

    //分钟级降水信息图
    fun initMinuteChart(list: List<MinuteModel.OBean>) {

        // The one color given here is used for every bar; showChart runs only when there was at
        // least one entry.
        val mBarData = getBarDatayuliang(list, Color.rgb(0x03, 0xa9, 0xf4))

        if (mBarData != null) {
            showChart(activityBarChart, mBarData, getJylxValues())
        }

    }

    // Returns the field itself, not a copy, so its contents change on the next getBarDatayuliang
    // call.
    fun getJylxValues(): List<String> {
        return jylxValues
    }

    fun getActivityMax(): Double {
        return activityMax
    }

    fun setActivityMax(activityMax: Double) {
        this.activityMax = activityMax
    }

    fun getActivityMin(): Double {
        return activityMin
    }

    fun setActivityMin(activityMin: Double) {
        this.activityMin = activityMin
    }

    //整理雨量柱状图参数 计算最大值
    private fun getBarDatayuliang(value: List<MinuteModel.OBean>, color: Int): BarData? {
        // Clearing first keeps labels index-for-index with the entries built below; without it,
        // labels from an earlier call would come before the new ones.
        jylxValues.clear()
        activityMax = 0.0

        // Sized from value.size; the loop below fills it up to jylxValues.size, which equals
        // value.size once the first loop has run.
        val colors = IntArray(value.size)
        val yValues: MutableList<BarEntry> = ArrayList()
        for (i in 0 until value.size) {
            jylxValues.add(value[i].name)
            // 将每条数据添加进去
            yValues.add(BarEntry(value[i].count.toFloat(), i))
            //统计最大值
            if (value[i].count > activityMax)
                // activityMax starts again from 0 on each call, so it keeps this call's largest
                // count.
                activityMax = value[i].count
        }

        for (i in 0 until jylxValues.size) {
            colors[i] = color
        }

        // The label text names the data set; the legend that would show it is turned off in
        // showChart.
        val mBarDataSet = BarDataSet(yValues, "分钟级降水")
        //柱间空
        mBarDataSet.barSpacePercent = 50f

        mBarDataSet.setColors(*colors)
        mBarDataSet.valueTextSize = 12f
        mBarDataSet.valueTextColor = resources.getColor(R.color.black)
        mBarDataSet.setDrawValues(true)  // 是否在柱状图上面显示数值
        val mBarDataSets = ArrayList<BarDataSet>()
        mBarDataSets.add(mBarDataSet)


        // The formatter set next hides the text over zero bars: a minute with 0.0 shows nothing,
        // and one with 0.35 shows "0.35".
        var mBarData: BarData? = BarData(jylxValues, mBarDataSets)
        //设置柱状图顶部的文字格式
        mBarDataSet.setValueFormatter(ValueFormatter { v -> if (v == 0f) "" else v.toString() })

        //判断是否有数据，若无数据则返回null
        if (yValues.size == 0) {
            // A null result tells initMinuteChart to leave the chart unchanged.
            mBarData = null
        }
        return mBarData
    }

    //柱状图属性 设置
    private fun showChart(barChart: BarChart, barData: BarData, xValues: List<String>) {
        // Any exception during setup is printed, and the steps after it are skipped.
        try {
            barChart.setDrawBorders(false)
            barChart.setDescription("单位(mm)")
            barChart.setNoDataText("无分钟级降水")

            barChart.setDrawGridBackground(false)
            barChart.xAxis.setDrawGridLines(false) //X轴方格
            barChart.axisRight.setDrawGridLines(false)
            barChart.axisLeft.setDrawGridLines(false)  //Y轴方格

            barChart.setBackgroundColor(Color.WHITE) //背景
            barChart.setDrawBorders(false)// 是否显示表格边框
            barChart.setTouchEnabled(false) //是否可以触摸
            barChart.setScaleEnabled(false)  //是否可以缩放
            barChart.isDragEnabled = false   //是否可以拖拽

            //添加限制线
            val limitLineLow = LimitLine(10f, "小雨")
            // Three dashed gray lines on the left axis, at 10, 25 and 50, carry the rain-level
            // names as their labels.
            limitLineLow.lineColor = Color.GRAY
            limitLineLow.lineWidth = 1f
            limitLineLow.textColor = Color.BLACK
            limitLineLow.textSize = 11f
            limitLineLow.enableDashedLine(10f, 5f, 0f)
            barChart.axisLeft.addLimitLine(limitLineLow)

            val limitLineMiddle = LimitLine(25f, "中雨")
            limitLineMiddle.lineColor = Color.GRAY
            limitLineMiddle.lineWidth = 1f
            limitLineMiddle.textColor = Color.BLACK
            limitLineMiddle.textSize = 11f
            limitLineMiddle.enableDashedLine(10f, 5f, 0f)
            barChart.axisLeft.addLimitLine(limitLineMiddle)

            val limitLineHeavy = LimitLine(50f, "大雨")
            limitLineHeavy.lineColor = Color.GRAY
            limitLineHeavy.lineWidth = 1f
            limitLineHeavy.textColor = Color.BLACK
            limitLineHeavy.textSize = 11f
            limitLineHeavy.enableDashedLine(10f, 5f, 0f)
            barChart.axisLeft.addLimitLine(limitLineHeavy)

            //轴线显示设置
            barChart.axisLeft.setDrawAxisLine(true)
            barChart.axisRight.setDrawAxisLine(false)
            barChart.xAxis.setDrawAxisLine(true)
            barChart.axisRight.setDrawLabels(false) //右坐标轴是否显示标签
            // Both Y axes hide their labels, so the scale shows only through the limit lines and
            // the numbers over the bars.
            barChart.axisLeft.setDrawLabels(false)  //左坐标轴是否显示Y值标签

            val xAxis = barChart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM  //值显示在轴的上方还是下方
            barChart.axisLeft.textColor = ContextCompat.getColor(activity, R.color.black)  //左边Y轴值颜色
            //是否从Y轴原点开始排序
            barChart.axisLeft.setStartAtZero(false)
            // Worked example: if activityMax is 1.2, the left axis runs from 0 to 4.2.
            barChart.axisLeft.axisMinValue = 0f  //Y轴最小值
            //最大值比数据最大值大3
            barChart.axisLeft.axisMaxValue = activityMax.toFloat() + 3f

            //右边Y轴
            barChart.axisRight.textColor = ContextCompat.getColor(activity, R.color.black)  //右边Y轴值颜色
            barChart.axisRight.setStartAtZero(false)
            barChart.axisRight.axisMinValue = 0f  //Y轴最小值
            // With activityMin at its default 0.0, the right axis runs from 0 to 3.
            barChart.axisRight.axisMaxValue = activityMin.toFloat() + 3f

            //x轴
            barChart.xAxis.textSize = 12f //X轴值字体大小
            barChart.xAxis.textColor = ContextCompat.getColor(activity, R.color.black)  //X轴值颜色

            // Skipping 0 labels draws a label at every index; most are empty strings, so only the
            // four named points show text.
            barChart.xAxis.setLabelsToSkip(0)

            barChart.setPinchZoom(false)//是否可以双指缩放

            // This later call replaces the white background set above, so the chart shows the
            // layout behind it.
            barChart.setBackgroundColor(Color.TRANSPARENT)  //背景颜色

            //设置连接数据
            barChart.setData(barData)

            //设置柱状图Y轴的值显示格式
            barChart.axisLeft.valueFormatter = MyValueFormatter()//设置Y轴值显示格式
            // Both axes get the same MyValueFormatter, though their labels are hidden above.
            barChart.axisRight.valueFormatter = MyValueFormatter()

            //设置数据后调用
            barChart.setVisibleXRange(xValues.size)  //x轴显示的范围

            val legend = barChart.legend
            // Only one data set is drawn, so the legend is turned off.
            legend.isEnabled = false  //是否显示图例模块
            //柱状图动画
            barChart.animateX(1000)
        } catch (e: Exception) {
            // The chart keeps whatever settings were applied before the failing step.
            e.printStackTrace()
        }

    }


}
