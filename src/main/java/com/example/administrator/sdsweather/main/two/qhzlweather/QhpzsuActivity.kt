/*
 * Shows the signed-in user's planting areas in a vertical list, and sends each row's buttons to an
 * analysis screen, an edit screen or a delete prompt. onCreate builds the title bar and the add
 * button, then fires a user-count request. onStart reloads the area list every time the screen
 * becomes visible. That request runs on an IO thread and delivers on the main thread. It hands the
 * returned list to initRecycler, which builds a fresh QhpzsyAdapter. The adapter's list is shared
 * by binding, click handlers and removal, and each bound row also starts its own per-area request.
 */
package com.example.administrator.sdsweather.main.two.qhzlweather

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.main.two.dingwei.activity.LocationActivity
import com.example.administrator.sdsweather.model.RuralEnt
import com.example.administrator.sdsweather.net.HomeNet
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.indicatorNet
import com.example.administrator.sdsweather.util.NetWorkAndGpsUtil
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.SimpleHUD
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_qhpzsy.*

class QhpzsuActivity : BaseActivity() {

    // Clicks on this screen are attached as lambdas in initView and in the adapter instead of
    // going through this override.
    override fun onClick(v: View) {}

    // Stays null until a load returns a non-empty list, and is replaced by a new instance on each
    // such load.
    private var qhpzsyAdapter: QhpzsyAdapter? = null

    // Runs the one-time setup only; the list load is left to onStart so that it repeats.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qhpzsy)
        initView()
        getEmployNum()
    }

    override fun onStart() {
        super.onStart()
        // Reloading here rather than in onCreate means changes made on the child screens show up
        // once the user comes back to this one.
        getRural()
    }

    fun initView() {
        initTitleView()
        setLeftButton("")
        setTitle("适宜度分析")
        setOhterImage()
        setMyRightClickInter { }
        showOpenEyes("14")
        // Opens LocationActivity with type "pingzhi" and finishes this screen, which removes it
        // from the back stack.
        findViewById<RelativeLayout>(R.id.addCrop).setOnClickListener {
            val intent = Intent(this@QhpzsuActivity, LocationActivity::class.java)
            intent.putExtra("type", "pingzhi")
            startActivity(intent)
            finish()
        }
    }

    //查询共几个用户
    private fun getEmployNum() {
        // The four location values are read from the "city" preferences and sent with the user id
        // and the fixed "3" to getEmployNum.
        var userLevel = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "REGIONLEVEL")
        var userProvince = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "meprovince")
        var userCity = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "mecity")
        var userCounty = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "mecounty")
        val retrofit = RetrofitU.create()
        val homeNet = retrofit.create(HomeNet::class.java)
        // The observer ignores every callback, so nothing on screen depends on this request's
        // result or failure.
        homeNet.getEmployNum(MyApp.Userid, "3", userProvince, userCity, userCounty, userLevel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(value: Any) {}

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    //查询用户的种植区列表
    private fun getRural() {
        // A null or empty user id means no request and no loading dialog, so whatever list is
        // already shown stays as it is.
        if (MyApp.Userid == null || "" == MyApp.Userid) {
            return
        } else {
            SimpleHUD.showLoadingMessage(this@QhpzsuActivity, "正在加载,请稍等", true)
            val retrofit = RetrofitU.create()
            val indicatornet = retrofit.create(indicatorNet::class.java)
            val map = HashMap<String, String>()
            // The user id, under the key "userId", is the only request parameter.
            map["userId"] = MyApp.Userid
            indicatornet.selectRural(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<RuralEnt> {
                    override fun onNext(value: RuralEnt?) {
                        if (value != null) {
                            // Only e == 1 passes o to initRecycler; any other code (e 0: no
                            // areas) passes an empty list, which clears the rows. Either way the
                            // dialog closes.
                            initRecycler(if (value.e == 1) value.o else ArrayList())
                            SimpleHUD.dismiss(this@QhpzsuActivity)
                        }
                    }

                    override fun onComplete() {

                    }

                    // Network or parse failures only close the dialog; the list is left unchanged
                    // and no message is shown.
                    override fun onError(e: Throwable) {
                        SimpleHUD.dismiss(this@QhpzsuActivity)
                    }

                    override fun onSubscribe(d: Disposable) {}

                })
        }
    }


    //初始化RecyclerView
    fun initRecycler(value: MutableList<RuralEnt.OBean>) {
        // Closing the dialog here covers direct callers; on the onNext path the dialog is
        // dismissed again right after this returns.
        SimpleHUD.dismiss(this@QhpzsuActivity)
        // An empty list skips the rebuild and drops the adapter, so no earlier rows stay shown.
        if (value.size != 0) {
            qhpzsyAdapter = QhpzsyAdapter(value, this@QhpzsuActivity)
            // Taps on a row's text fields or on its whole layout are forwarded to byvalueInfo with
            // that row's OBean.
            qhpzsyAdapter!!.itemClickUnit {
                //qhpzsyAdapter里面的按钮事件
                byvalueInfo(it)
            }
            val linerMan = LinearLayoutManager(this@QhpzsuActivity)
            linerMan.orientation = LinearLayoutManager.VERTICAL
            warning_recyclerView.setLayoutManager(linerMan)
            warning_recyclerView.setAdapter(qhpzsyAdapter)
            qhpzsyAdapter!!.notifyDataSetChanged()
        } else {
            warning_recyclerView.setAdapter(null)
        }
    }

    fun byvalueInfo(ruralEntinfo: RuralEnt.OBean) {
    }

    //qhpzsyAdapter
    class QhpzsyAdapter(mList: MutableList<RuralEnt.OBean>, context: Context) : RecyclerView.Adapter<QhpzsyAdapter.MHolder>() {
        /**
         * Used both to start the child screens and to host the delete AlertDialog, and AlertDialog
         * needs an Activity context.
         */
        var mContext = context

        /**
         * This is the same list object the caller passed in, so addDate and removals change the
         * caller's list too.
         */
        var list: MutableList<RuralEnt.OBean> = mList

        /**
         * Appends without notifying the RecyclerView, so the caller must call notifyDataSetChanged
         * afterwards.
         */
        fun addDate(data: List<RuralEnt.OBean>) {
            list.addAll(data)
        }

        fun getDate(): List<RuralEnt.OBean> {
            return list
        }

        /**
         * 条目点击事件
         */
        var itemClickUnit: (RuralEnt.OBean) -> Unit = {}

        /**
         * The default is a no-op, so row taps do nothing until a handler is set.
         */
        fun itemClickUnit(itemClickDoing: (RuralEnt.OBean) -> Unit = {}) {
            this.itemClickUnit = itemClickDoing
        }

        /**
         * Every listener captures position at bind time; the full rebind after a removal refreshes
         * these captured positions.
         */
        override fun onBindViewHolder(holder: MHolder?, position: Int) {
            holder?.rural?.setText(list[position].manorName)
            holder?.crop?.setText(list[position].getFarmProduct().getFarmName())
            // Sends one request per bind, so a row that is scrolled back into view sends another.
            getDataByManor(list[position].id.toString(), holder)
            holder?.rural?.setOnClickListener { itemClickUnit(list[position]) }
            holder?.crop?.setOnClickListener { itemClickUnit(list[position]) }
            holder?.onesuitable?.setOnClickListener { itemClickUnit(list[position]) }
            holder?.twosuitable?.setOnClickListener { itemClickUnit(list[position]) }
            holder?.time?.setOnClickListener { itemClickUnit(list[position]) }
            holder?.buju?.setOnClickListener { itemClickUnit(list[position]) }
            //点击适宜度分析按钮
            holder?.btn_fenxi?.setOnClickListener {
                // Every non-text field is turned into a string with toString, so the analysis
                // screen reads all extras as strings.
                val intent = Intent(mContext, QhpzSyqActivity::class.java)
                intent.putExtra("manorName", list[position].manorName)
                intent.putExtra("manorId", list[position].id.toString())
                intent.putExtra("farmProductid", list[position].farmProduct.id.toString())
                intent.putExtra("lat", list[position].lat.toString())
                intent.putExtra("lng", list[position].lng.toString())
                intent.putExtra("addr", list[position].addr)
                mContext.startActivity(intent)
            }
            //点击修改设施按钮
            holder?.btn_xiugai?.setOnClickListener {
                // The edit screen gets the same identifying fields as the analysis screen plus the
                // crop name and mushu.
                val intent = Intent(mContext, QhpzAlterActivity::class.java)
                intent.putExtra("id", list[position].id.toString())
                intent.putExtra("farmProductName", list[position].farmProduct.farmName.toString())
                intent.putExtra("farmProductid", list[position].farmProduct.id.toString())
                intent.putExtra("manorName", list[position].manorName)
                intent.putExtra("mushu", list[position].mushu.toString())
                intent.putExtra("lng", list[position].lng.toString())
                intent.putExtra("lat", list[position].lat.toString())
                intent.putExtra("addr", list[position].addr.toString())
                mContext.startActivity(intent)
            }
            //点击删除按钮
            holder?.delete?.setOnClickListener {
                //删除
                val row = list[position]
                deleteManor(row.id.toString(), mContext) {
                    // Runs once the user confirms. The row itself is removed, not its bind-time
                    // position, so a second prompt for a row already gone removes nothing.
                    // notifyDataSetChanged then rebinds all rows so later positions shift down,
                    // e.g. deleting position 1 of 3 moves the old row 2 to position 1.
                    list.remove(row)
                    notifyDataSetChanged()
                }
            }
        }

        //删除设施提示
        private fun deleteManor(manorId: String, context: Context, onConfirm: () -> Unit) {
            // When offline, this shows the shared error and no dialog.
            if (!NetWorkAndGpsUtil.netState()) {
                Utils.showOnlinError()
            } else {
                // Because the dialog cannot be cancelled, only its two buttons close it; only the
                // confirm button removes the row.
                val builder = AlertDialog.Builder(context)
                builder.setCancelable(false)
                builder.setTitle("提示")
                builder.setMessage("是否删除此种植区?")
                    .setCancelable(false)
                    .setPositiveButton("确定") { dialog, _ -> onConfirm(); dialog.dismiss() }
                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }.show()
            }
        }

        /**
         * Skipped entirely when offline. The holder is passed in, but nothing from the response is
         * written to it.
         */
        private fun getDataByManor(id: String, holder: MHolder?) {
            if (!NetWorkAndGpsUtil.netState()) {
                Utils.showOnlinError()
            } else {
                val retrofit = RetrofitU.create()
                val net = retrofit.create(indicatorNet::class.java)
                net.getDataByManorId(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {}

                        override fun onNext(value: Any) {}

                        override fun onError(e: Throwable) {}

                        override fun onComplete() {}
                    })
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): QhpzsyAdapter.MHolder {
            // Inflates with attachToRoot false because the RecyclerView attaches the item view
            // itself.
            return MHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_qhpzsy, parent, false))
        }

        /**
         * The count follows the live list, so removals and addDate appear after the next notify.
         */
        override fun getItemCount(): Int = list.size


        /**
         * 绑定
         */
        class MHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Each lookup fails at holder creation if item_qhpzsy has a different view type under
             * that id.
             */
            var rural = itemView.findViewById<TextView>(R.id.rural)//区域名称
            var crop = itemView.findViewById<TextView>(R.id.crop)//作物
            var onesuitable = itemView.findViewById<TextView>(R.id.onesuitable)//适宜品种
            var twosuitable = itemView.findViewById<TextView>(R.id.twosuitable)//二次适宜品种
            var time = itemView.findViewById<TextView>(R.id.time)//时间
            var buju = itemView.findViewById<LinearLayout>(R.id.buju)//整个布局
            var delete = itemView.findViewById<Button>(R.id.delete)//删除设施
            var btn_fenxi = itemView.findViewById<Button>(R.id.btn_fenxi)//适宜度分析
            var btn_xiugai = itemView.findViewById<Button>(R.id.btn_xiugai)//修改设施

        }

    }

}
