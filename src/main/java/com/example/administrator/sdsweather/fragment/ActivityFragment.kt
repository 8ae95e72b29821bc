/*
 * Shows one row of a table as a vertical seven-column staggered grid: a header cell, then one cell
 * per string in the list passed to init. The list and title must be set through init before
 * onActivityCreated. initRv then builds a ChanPinRecAdapter, and its onBindViewHolder chooses each
 * cell's content. When the title is "日期" the cells are date labels. Otherwise each string is read
 * as a number and shown as a suitability icon. Tapping an icon opens a dialog, and for the
 * crop-growth title it first fetches advice through getBirthInfo.
 */
package com.example.administrator.sdsweather.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.ServiNet
import com.example.administrator.sdsweather.util.SharedPreferencesUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar

class ActivityFragment : Fragment() {

    var mContent:Context?=null
    var mList:List<String>?=null
    var titleContent:String=""

    /**
     * Must run before the fragment's activity is created, because initRv reads mList and
     * titleContent only once, from onActivityCreated.
     */
    fun init(activity: Context, list:List<String>,titleContent:String) {
        this.mContent=activity
        this.mList = list
        this.titleContent=titleContent
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chanpin, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRv()
    }

    /**
     * When init was never called, mList is null and the grid gets no layout manager or adapter.
     * The adapter receives the hosting activity as its context, not mContent.
     */
    fun initRv() {
        mList?.let {
            val adapter = ChanPinRecAdapter(it,(activity as Context),titleContent)
            view!!.findViewById<RecyclerView>(R.id.cityTypeRecy).layoutManager = StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL)
            view!!.findViewById<RecyclerView>(R.id.cityTypeRecy).adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Adapter position 0 is always the header cell, and position p (p ≥ 1) shows list[p - 1], so
     * positions are shifted by one against the list.
     */
    class ChanPinRecAdapter(
        var list: List<String>,
        val context: Context,
        var mTitleContent:String
    ) :
        RecyclerView.Adapter<ChanPinRecAdapter.MHolder>() {

        /**
         * Holds the views of one item_main_activity cell, looked up once when the holder is
         * created. A null itemView makes the !! lookups throw.
         */
        class MHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            var fuwu_ming: TextView = itemView!!.findViewById(R.id.fuwu_ming)
            var chanpin_main_lay: RelativeLayout = itemView!!.findViewById(R.id.chanpin_main_lay)
            var activityLevelImg: ImageView = itemView!!.findViewById(R.id.activityLevelImg)
            var rightLine: View = itemView!!.findViewById(R.id.rightLine)
        }

        var itemClickUnit: (String) -> Unit = {}
        // 点击事件处理
        fun itemClickUnit(itemClickDoing: (String) -> Unit ={}){
            this.itemClickUnit=itemClickDoing
        }

        override fun onBindViewHolder(holder: MHolder?, position: Int) {

            // In date mode the list values are never read. The list's size only sets how many date
            // cells appear.
            if(mTitleContent.equals("日期")){
                holder?.fuwu_ming?.visibility = View.VISIBLE
                holder?.activityLevelImg?.visibility = View.GONE
                if(position == 0){
                    holder?.fuwu_ming?.text ="日期"
                }else if(position == 1){
                    holder?.fuwu_ming?.text ="今天"
                }else if(position == 2){
                    holder?.fuwu_ming?.text ="明天"
                }else if(position == 3){
                    holder?.fuwu_ming?.text ="后天"
                }else{
                    // For position 4 the calendar moves 3 days ahead of today, so a cell past "后天"
                    // shows that day of the month followed by "号".
                    val sdf = SimpleDateFormat("dd号")
                    var cal = Calendar.getInstance()
                    cal.add(Calendar.DATE, position-1)
                    holder?.fuwu_ming?.text = sdf.format(cal.time)
                }
            }else{
                if (position == 0) {
                    holder?.fuwu_ming?.visibility = View.VISIBLE
                    holder?.activityLevelImg?.visibility = View.GONE
                    holder?.fuwu_ming?.text = mTitleContent
                } else {

                    // This overwrites the adapter's own field, so the click handlers and any later
                    // bind of position 0 see "作物生长" instead of the original title.
                    if(mTitleContent.contains("总适")){
                        mTitleContent="作物生长"
                    }

                    holder?.fuwu_ming?.visibility = View.GONE
                    holder?.activityLevelImg?.visibility = View.VISIBLE

                    var toastMsg:String = ""
                    // An empty string gets the grey icon and a bare "无法判断" message, without the
                    // title.
                    if(list[position - 1]!=null&&""!=list[position - 1]){
                        // Values of 900 or more get the grey icon but leave toastMsg empty, so
                        // tapping them does nothing. Example: "1.5" gives the good icon, "2" gives
                        // bitgood, "3.7" gives nogood, and "0.5" falls through to the grey "无法判断"
                        // case.
                        if(list[position-1].toFloat()<900){
                            var value = list[position - 1].toFloat()
                            if (value >=1 && value <2) {
                                holder?.activityLevelImg?.setImageResource(R.drawable.good)
                                toastMsg = "适宜" + mTitleContent
                            } else if(value >=2 && value < 3) {
                                holder?.activityLevelImg?.setImageResource(R.drawable.bitgood)
                                toastMsg = "基本适宜" + mTitleContent
                            } else if(value >=3) {
                                holder?.activityLevelImg?.setImageResource(R.drawable.nogood)
                                toastMsg = "不适宜" + mTitleContent
                            }else {
                                holder?.activityLevelImg?.setImageResource(R.drawable.nullgood)
                                toastMsg = "无法判断" + mTitleContent
                            }
                        }else{
                            holder?.activityLevelImg?.setImageResource(R.drawable.nullgood)
                        }
                    }else{
                        holder?.activityLevelImg?.setImageResource(R.drawable.nullgood)
                        toastMsg = "无法判断"
                    }

                    // The listener captures this bind's toastMsg, so each cell reports the level
                    // computed for its own value.
                    holder?.activityLevelImg?.setOnClickListener {
                        if ("" == toastMsg) {
                            return@setOnClickListener
                        }
                        // For the crop-growth title, the dialog waits on a network call that adds
                        // advice. Every other title shows the level at once.
                        if(mTitleContent.equals("作物生长")){
                            // The id read here from SharedPreferencesUtils is sent as the lookup
                            // key for the growth-stage advice.
                            var birthId:String = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "SYQID", "SYQID")
                            var msg = toastMsg
                            getBirthInfo(birthId, msg)
                        }else{
                            var builder = AlertDialog.Builder(context)
                            builder.setPositiveButton("确定") { dialog, which -> dialog.dismiss() }

                            builder.setMessage(toastMsg)
                            builder.setTitle("提示")
                            builder.setCancelable(true)
                            builder.create().show()
                        }


                    }

                    //最后一个无线条
                    if (position == list.size) {
                        // The last data cell sits at position list.size, because the header adds
                        // one position, so only that cell hides its right divider line.
                        holder?.rightLine?.visibility = View.GONE
                    } else {
                        holder?.rightLine?.visibility = View.VISIBLE
                    }
                }
            }



        }

        /**
         * Shows the advice dialog only when the response's e is 1; other values show nothing. If
         * reading the response throws, or the request fails (no network, a server error), the
         * dialog falls back to the level alone. The outer catch covers errors while building the
         * request.
         */
        fun getBirthInfo(birthId:String,msg:String) {
            try {
                var retrofit = RetrofitU.create()
                var serviNet: ServiNet = retrofit.create(ServiNet::class.java)
                // The request runs on the IO scheduler and its result is delivered on the main
                // thread. Every dialog built in the callbacks is therefore created on the UI
                // thread.
                serviNet.getBirthInfoById(birthId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it ->
                        try {
                            if(it.e==1){
                                var builder = AlertDialog.Builder(context)
                                builder.setPositiveButton("确定") { dialog, which -> dialog.dismiss() }
                                var o = it.getO()
                                // A missing or empty proposal still opens the dialog, with "无" in
                                // place of the advice.
                                if(o.proposalText==null||""==o.proposalText){
                                    builder.setMessage("生育期适宜度:"+msg+"\n"+"建议:无")
                                }else{
                                    builder.setMessage("生育期适宜度:"+msg+"\n"+"建议:"+o.proposalText)
                                }
                                builder.setTitle("提示")
                                builder.setCancelable(true)
                                builder.create().show()
                            }
                        }catch (e:Exception){
                            var builder = AlertDialog.Builder(context)
                            builder.setPositiveButton("确定") { dialog, which -> dialog.dismiss() }
                            builder.setMessage("生育期适宜度:"+msg)
                            builder.setTitle("提示")
                            builder.setCancelable(true)
                            builder.create().show()
                        }

                    }, {
                        // This error callback handles a failed request with the same level-only
                        // dialog.
                        var builder = AlertDialog.Builder(context)
                        builder.setPositiveButton("确定") { dialog, which -> dialog.dismiss() }
                        builder.setMessage("生育期适宜度:"+msg)
                        builder.setTitle("提示")
                        builder.setCancelable(true)
                        builder.create().show()
                    })
            } catch (e: Exception) {
                var builder = AlertDialog.Builder(context)
                builder.setPositiveButton("确定") { dialog, which -> dialog.dismiss() }
                builder.setMessage("生育期适宜度:"+msg)
                builder.setTitle("提示")
                builder.setCancelable(true)
                builder.create().show()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MHolder {
            return MHolder(
                LayoutInflater.from(parent?.context)
                    .inflate(R.layout.item_main_activity, parent, false)
            )
        }

        override fun getItemCount(): Int {
            // The extra item is the header cell at position 0. An empty list still yields that
            // single cell.
            return list.size + 1
        }
    }

}
