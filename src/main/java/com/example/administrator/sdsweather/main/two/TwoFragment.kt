/*
 * Inflates fragment_two and, once the activity exists, puts the minute and hourly rain fragments
 * into their containers. It wires three text links to their activities and requests the product
 * list for the saved region. The network result goes to ProductRecordObserver, which is given this
 * fragment. The two nested adapters share one row holder, MHolder inside SearchRecAdapter, and the
 * serchitem layout. Each adapter hands clicked items to a replaceable handler.
 */
package com.example.administrator.sdsweather.main.two

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.baidu.mapapi.search.sug.SuggestionResult
import com.example.administrator.sdsweather.ProductRecordObserver
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.fragment.HourRainFragment
import com.example.administrator.sdsweather.fragment.MinuteFragment
import com.example.administrator.sdsweather.main.three.LeidaAndYun.Activity_RadatChartN
import com.example.administrator.sdsweather.main.three.LeidaAndYun.CloudActivity
import com.example.administrator.sdsweather.main.two.beforweather.activity.MinuteWeatherActivity
import com.example.administrator.sdsweather.model.ProduceRecordModel
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.ServiNet
import com.example.administrator.sdsweather.util.SharedPreferencesUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 天气页: 分钟级和小时降水、雷达、云图入口和服务产品
 */
class TwoFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_two, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only on a fresh start: after re-creation the child fragment manager restores both
        // fragments itself, and adding them again would stack a second copy in each container.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                    .add(R.id.minuteContainer, MinuteFragment())
                    .add(R.id.hourRainContainer, HourRainFragment())
                    .commit()
        }
        // view is set here because onCreateView returned the inflated layout before this callback
        // runs.
        view!!.findViewById<TextView>(R.id.minuteWeatherTv).setOnClickListener {
            //分钟级降水地图
            startActivity(Intent(activity, MinuteWeatherActivity::class.java))
        }
        view!!.findViewById<TextView>(R.id.radarTv).setOnClickListener {
            //雷达图
            startActivity(Intent(activity, Activity_RadatChartN::class.java))
        }
        view!!.findViewById<TextView>(R.id.cloudTv).setOnClickListener {
            //云图
            startActivity(Intent(activity, CloudActivity::class.java))
        }
        // Runs on every onActivityCreated, including after re-creation, so the list is fetched
        // again each time.
        getProductRecord()
    }

    /**
     * 服务产品, 按当前地区
     */
    fun getProductRecord() {
        // The region id is read with "regionid" as both lookup arguments.
        val regionId = SharedPreferencesUtils.getSharedPreferences(activity!!, "regionid", "regionid")
        // The request runs on the io scheduler, and its result is delivered on the main thread.
        RetrofitU.create().create(ServiNet::class.java).getProduceRecord(regionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProductRecordObserver(this))
    }

    /**
     * 服务产品列表, 每行一个产品名称
     */
    class ProductRecAdapter(mlist: List<ProduceRecordModel.OBean>) :
        RecyclerView.Adapter<SearchRecAdapter.MHolder>() {
        /**
         * list is read at bind time, so after assigning a new list the RecyclerView redraws only
         * once a notify method is called.
         */
        var list = mlist
        /**
         * The default does nothing, so rows take clicks silently until a handler is set.
         */
        var itemClickUnit: (ProduceRecordModel.OBean) -> Unit = {}
        /**
         * Called with no argument, it puts back the do-nothing default.
         */
        fun itemClickUnit(itemClickDoing: ((ProduceRecordModel.OBean) -> Unit) = {}) {
            itemClickUnit = itemClickDoing
        }

        override fun onBindViewHolder(holder: SearchRecAdapter.MHolder?, position: Int) {
            // Reuses SearchRecAdapter.MHolder, so both lists use the same serchitem row.
            holder?.tvContent?.text = list[position].name
            // The clicked item is looked up by the position this row was bound with.
            holder?.tvContent?.setOnClickListener { itemClickUnit(list[position]) }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): SearchRecAdapter.MHolder {
            return SearchRecAdapter.MHolder(
                LayoutInflater.from(parent?.context).inflate(R.layout.serchitem, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    /**
     * 地点搜索建议, 每行显示城市、区县和名称; 点击交给itemClickUnit
     */
    class SearchRecAdapter(mlist: List<SuggestionResult.SuggestionInfo>) :
        RecyclerView.Adapter<SearchRecAdapter.MHolder>() {
        var list = mlist
        var itemClickUnit: (SuggestionResult.SuggestionInfo) -> Unit = {}
        fun itemClickUnit(itemClickDoing: ((SuggestionResult.SuggestionInfo) -> Unit) = {}) {
            itemClickUnit = itemClickDoing
        }

        override fun onBindViewHolder(holder: MHolder?, position: Int) {
            // The three parts are joined with no separator: 济南市, 历下区 and 泉城广场 show as 济南市历下区泉城广场.
            holder?.tvContent?.text = list[position].city + list[position].district + list[position].key
            holder?.tvContent?.setOnClickListener { itemClickUnit(list[position]) }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MHolder {
            return MHolder(
                LayoutInflater.from(parent?.context).inflate(R.layout.serchitem, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        class MHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            /**
             * itemView is asserted non-null; every holder here wraps an inflated serchitem row,
             * and its R.id.content text view is the only view used.
             */
            var tvContent: TextView = itemView!!.findViewById(R.id.content)
        }
    }
}
