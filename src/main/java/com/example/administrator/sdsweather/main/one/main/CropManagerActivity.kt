/*
 * Shows the user's followed crops as a horizontal, single-selection list and, below it, the
 * planting areas of the selected crop, and lets the user add, edit and delete those areas through
 * dialogs. Loading runs as a chain: getFollowCrop fetches the crops, initFollowCropRv rebuilds the
 * crop list and selects the entry matching clickFarmId, then getRural fetches all of the user's
 * areas and groups them into followMap by crop name before filling the area list. Tapping a crop
 * only reads followMap and makes no network call. Each successful add, edit or delete closes the
 * dialog held in mDialog and restarts the chain from getFollowCrop. All network calls run on the
 * io scheduler and deliver their results on the main thread.
 */
package com.example.administrator.sdsweather.main.one.main

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.main.two.dingwei.activity.SelectRuralActivity
import com.example.administrator.sdsweather.model.AlterRuralEnt
import com.example.administrator.sdsweather.model.CropTypeEnt
import com.example.administrator.sdsweather.model.LoginEnt
import com.example.administrator.sdsweather.model.RuralEnt
import com.example.administrator.sdsweather.model.SuitableEnt
import com.example.administrator.sdsweather.model.TzInfoEnt
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.UserInfoNet
import com.example.administrator.sdsweather.net.indicatorNet
import com.example.administrator.sdsweather.util.NetWorkAndGpsUtil
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.SimpleHUD
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_crop_manager.*

class CropManagerActivity : BaseActivity() {
    // Ids of the crops from the latest successful getFollowCrop response, cleared and refilled in
    // the same order as that response.
    var cropIds = mutableListOf<String>()
    // Id of the crop to highlight. It starts as the saved farm id and is replaced by a tapped
    // crop's id. getCropIndex matches it by its string form, so the selection survives each reload
    // of the crop list.
    var clickFarmId = MyApp.getSaveFarmId()
    // Recreated on every initFollowCropRv call. Its checkPoint is the selected index into
    // cropList, which addAddrItemClick reads.
    var followCropAdapter: KotlinRecAdapter? = null
    // Created by the first initAddrRv call that has entries and reused after that; later calls
    // only replace its list.
    var addrAdapter: AddrRecAdapter? = null
    // The add or detail dialog currently open. addManor, updateManor and deleteManor dismiss it on
    // success, and opening a newer dialog overwrites the reference.
    var mDialog: AlertDialog? = null
    // The same list object handed to the crop adapter, so its indexes line up with
    // followCropAdapter.checkPoint. It stays null until the first non-empty crop response.
    var cropList: MutableList<CropTypeEnt.OBean>? = null
    // Keyed by crop name (farmName), not by id, so crops sharing a name share one planting-area
    // list. It is null until a getRural response has entries, and again once one has none.
    var followMap: HashMap<String, ArrayList<RuralEnt.OBean>>? = null
    // Kept so that the positive button of the help dialog can dismiss it.
    var otherTipDialog: AlertDialog? = null
    // Does nothing, because every click on this screen is handled by listeners set on individual
    // views.
    override fun onClick(v: View) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_manager)
        // The layout must be set before initView, which reaches its views through the synthetic
        // view properties.
        initView()
    }

    // Configures the title bar, starts the first data load and wires the underlined link, the
    // add-area button and the clickable hint text.
    fun initView() {
        setLeftButton("")
        setTitle("种植区域")
        showOpenEyes("12")
        initTitleView()
        // Only the left title button is handled, and it closes the screen.
        setMyRightClickInter(object : RightClickInter {
            override fun rightClick(it: Int) {
                if (it == LEFT_BTN_FLAG) {
                    finish()
                }
            }
        })
        // Starts the chain crop list, then crop selection, then planting areas. The result arrives
        // asynchronously, so both lists stay empty until the first response comes back.
        getFollowCrop()
        addFolloewTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线

        addFolloewTv.setOnClickListener(FollowTvClickListener(this))
        addLocahost.setOnClickListener() {
            addAddrItemClick()
        }
        // Turns the last six characters of the hint text into a link that opens the help dialog.
        // The text must have at least six characters; otherwise the start index is negative and
        // setSpan throws.
        var tv = cropSettingHitTv.text.toString()
        var sp = SpannableStringBuilder(tv)
        var sp1 = TextViewSpan1()
        sp.setSpan(sp1, tv.length - 6, tv.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        cropSettingHitTv.text = sp
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        cropSettingHitTv.movementMethod = LinkMovementMethod.getInstance()
    }


    // Link style for the hint text: it is drawn in the app's wholeColor with an underline, and a
    // tap opens showOtherTip.
    inner class TextViewSpan1 : ClickableSpan() {
        /**
         * Sets the colour and underline directly without calling the superclass, so the default
         * link colour is never applied.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.setColor(ContextCompat.getColor(this@CropManagerActivity, R.color.wholeColor));
            ds.setUnderlineText(true)
        }

        override fun onClick(widget: View) {
            showOtherTip()
        }
    }

    /**
     * 提示自定义位置
     */
    fun showOtherTip() {
        var dialog = AlertDialog.Builder(this)
        dialog.setTitle("说明")
        dialog.setMessage("为关注的作物添加任意位置的种植区，即可在首页查看作物适宜度及气象信息。")
        dialog.setCancelable(true)
        dialog.setPositiveButton("确定") { _, _ ->
            otherTipDialog?.dismiss()
        }
        otherTipDialog = dialog.show()
    }


    /**
     * 修改关注作物
     * userId
     * farmProductIds
     */
    fun updateType(typeid: String) {
        // Sends the given crop id string as the user's followed crops and does nothing when there
        // is no network. A response whose e is the string "1" reloads the screen through
        // getFollowCrop. Any other code shows a failure toast, and an error shows the generic
        // error.
        if (NetWorkAndGpsUtil.netState()) {
            var retrofitU = RetrofitU.create()
            var netservice = retrofitU.create(UserInfoNet::class.java)

            var map = HashMap<String, String>()
            map["userId"] = MyApp.Userid
            map["farmProductIds"] = typeid
            netservice.alterType(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<LoginEnt> {
                        override fun onError(e: Throwable) {
                            Utils.showError()
                        }

                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(value: LoginEnt?) {
                            if (null != value) {
                                if ("1" == value.e) {
                                    getFollowCrop()
                                } else {
                                    Utils.showToast("关注作物失败")
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 查询关注的作物
     */
    fun getFollowCrop() {
        // With no network the call is skipped and no HUD appears. The HUD is dismissed on both
        // success and error. Only a response with e == 1 and at least one crop refills cropIds and
        // rebuilds the crop list; an empty or failed response leaves the current lists as they
        // are.
        if (NetWorkAndGpsUtil.netState()) {
            SimpleHUD.showLoadingMessage(this, "正在查询", true)
            val retrofitU = RetrofitU.create()
            val netservice = retrofitU.create(UserInfoNet::class.java)

            val map = HashMap<String, String>()
            map["userId"] = MyApp.Userid
            netservice.getAllType(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<CropTypeEnt> {
                        override fun onError(e: Throwable) {
                            Utils.showError()
                            SimpleHUD.dismiss(this@CropManagerActivity)
                        }

                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(value: CropTypeEnt) {
                            SimpleHUD.dismiss(this@CropManagerActivity)
                            if (value.e == 1) {
                                if (null != value.o && value.o.size >= 1) {
                                    cropIds.clear()
                                    for (item in value.o) {
                                        cropIds.add(item.id.toString())
                                    }
                                    initFollowCropRv(value.o)
                                }
                            }
                        }
                    })

        }
    }

    // Rebuilds the horizontal crop list from scratch and selects the crop whose id equals
    // clickFarmId, or the first crop if none matches. For example, ids 3, 7 and 9 with clickFarmId
    // 7 give checkPoint 1, so the list scrolls to the second crop and getRural runs with that
    // crop's name. A tap on a crop stores its id in clickFarmId and shows its areas from the
    // followMap built by the last getRural; a crop with no entry there gets a toast and an empty
    // area list.
    fun initFollowCropRv(result: MutableList<CropTypeEnt.OBean>) {
        cropList = result

        val mLinearLayout = LinearLayoutManager(this)
        mLinearLayout.orientation = LinearLayoutManager.HORIZONTAL
        myFollowCropRv?.layoutManager = mLinearLayout
        myFollowCropRv.itemAnimator = DefaultItemAnimator()

        var checkPoint = getCropIndex(clickFarmId.toString(),result)
        followCropAdapter = KotlinRecAdapter(result, checkPoint)

        myFollowCropRv?.adapter = followCropAdapter
        followCropAdapter?.itemClickUnit {
            this@CropManagerActivity.clickFarmId = it.id
            var list = followMap?.get(it.farmName)
            if (null != list && list.size >= 1) {
                initAddrRv(list)
            } else {
                Utils.showToast(it.farmName + "暂无种植区")
                addrAdapter?.removeAll()
            }
        }
        myFollowCropRv?.scrollToPosition(checkPoint)
        followCropAdapter?.notifyDataSetChanged()
        // The size check guards the get below; getFollowCrop only calls this method with at least
        // one crop.
        if(result.size>=1){
            val name = result.get(checkPoint).farmName
            getRural(name)
        }
    }

    // A linear scan that returns the first index whose id string matches. It returns 0 when
    // nothing matches, including for an empty list, where the range 0..-1 has no steps.
    fun getCropIndex(selectCropId: String, cropList: MutableList<CropTypeEnt.OBean>):Int {
        for(idx in 0..cropList.size-1){
            if(cropList[idx].id.toString() == selectCropId){
                return idx
            }
        }
        return 0
    }

    // The first call sets up the vertical list and routes taps on an area to addrItemClick; later
    // calls only swap the adapter's list and redraw. Because removeAll keeps the adapter, a call
    // after the list was cleared also takes the second branch.
    fun initAddrRv(result: ArrayList<RuralEnt.OBean>) {
        if (null == addrAdapter) {
            val mLinearLayout = LinearLayoutManager(this)
            mLinearLayout.orientation = LinearLayoutManager.VERTICAL
            cropLocalhostRv?.layoutManager = mLinearLayout
            cropLocalhostRv.itemAnimator = DefaultItemAnimator()

            addrAdapter = AddrRecAdapter(result,this)

            cropLocalhostRv?.adapter = addrAdapter
            addrAdapter?.itemClickUnit {
                addrItemClick(it)
            }
            addrAdapter?.notifyDataSetChanged()
        } else {
            addrAdapter?.list = result
            addrAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 列表adapter
     */
    class KotlinRecAdapter(mList: List<CropTypeEnt.OBean>, checkPoint: Int) : RecyclerView.Adapter<KotlinRecAdapter.MHolder>() {
        /**
         * Horizontal crop adapter with single selection. checkPoint is the highlighted position; a
         * tap on an item's image or name moves the highlight there, reports the item to the
         * callback and redraws every row so the old highlight is cleared.
         */
        var list = mList
        /**
         * Callback for a tapped crop. It does nothing until itemClickUnit(...) is called with a
         * handler.
         */
        var itemClickUnit: ((result: CropTypeEnt.OBean) -> Unit) = {}
        var checkPoint = checkPoint
        fun itemClickUnit(itemClickDoing: ((result: CropTypeEnt.OBean) -> Unit) = {}) {
            itemClickUnit = itemClickDoing
        }

        override fun onBindViewHolder(holder: MHolder?, position: Int) {
            val itemData = list[position]
            // Each bind sets the row's colours in both branches, because a recycled holder keeps
            // the styling of the row it showed before.
            if (checkPoint == position) {
                holder?.flollowMainLay?.setBackgroundResource(R.drawable.frame_follow_solidblue)
                holder?.cropDialogTv?.setTextColor(Color.WHITE)
            } else {
                holder?.flollowMainLay?.setBackgroundColor(Color.TRANSPARENT)
                holder?.cropDialogTv?.setBackgroundResource(0)
                holder?.cropDialogTv?.setTextColor(Color.BLACK)
            }
            // position is captured when the row is bound. notifyDataSetChanged rebinds every row,
            // so the captured value is refreshed after each tap.
            holder?.cropDialogImg?.setOnClickListener() {
                checkPoint = position
                itemClickUnit.invoke(itemData)
                notifyDataSetChanged()
            }
            holder?.cropDialogTv?.setOnClickListener() {
                checkPoint = position
                itemClickUnit.invoke(itemData)
                notifyDataSetChanged()
            }
            holder?.cropDialogTv?.text = itemData?.farmName
            // The image URL is the shared crop image prefix followed by the item's imagePath.
            // Glide loads it with the application context, so the request is not tied to this
            // activity's lifecycle.
            Glide.with(MyApp.AppContext)
                    .load(SharedPreferencesUtils.CROP_IMAGE_PATH + itemData?.imagePath)
                    .into(holder?.cropDialogImg)
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MHolder {
            return MHolder(LayoutInflater.from(parent?.context).inflate(R.layout.follow_type_item, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        class MHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            var cropDialogImg: ImageView
            var cropDialogTv: TextView
            var flollowMainLay: RelativeLayout

            init {

                cropDialogImg = itemView!!.findViewById<ImageView>(R.id.cropDialogImg)
                cropDialogTv = itemView.findViewById<TextView>(R.id.cropDialogTv)
                flollowMainLay = itemView.findViewById<RelativeLayout>(R.id.flollowMainLay)
            }
        }


        interface OnItemClickListener {
            fun onItemClick(view: View, position: Int)
        }

    }

    /**
     * 列表adapter
     */
    class AddrRecAdapter(mList: MutableList<RuralEnt.OBean>, context: Context) : RecyclerView.Adapter<AddrRecAdapter.MHolder>() {
        /**
         * Vertical adapter for the selected crop's planting areas. Taps on the name, area, address
         * or content view pass the area to itemClickUnit, which opens the detail dialog. The map
         * icon opens SelectRuralActivity with the area id and the id of its crop.
         */
        var list = mList
        var itemClickUnit: ((result: RuralEnt.OBean) -> Unit) = {}
        var mContent = context
        fun itemClickUnit(itemClickDoing: ((result: RuralEnt.OBean) -> Unit) = {}) {
            itemClickUnit = itemClickDoing
        }

        override fun onBindViewHolder(holder: MHolder?, position: Int) {
            val itemData = list[position]
            // The whole-row listener is attached only if one was registered before the row is
            // bound.
            if (mOnItemClickListener != null) {
                holder?.itemView?.setOnClickListener() {
                    mOnItemClickListener?.onItemClick(it,position)
                }
            }

            holder?.lineView?.alpha = 0.3f
            holder?.cropNameTv?.text = itemData?.manorName
            // mushu is shown followed by the unit 亩.
            holder?.cropMuShuTv?.text = itemData?.mushu.toString() + "亩"
            holder?.addrTv?.text = itemData?.addr
            holder?.addrTv?.setOnClickListener() {
                itemClickUnit.invoke(itemData)
            }
            holder?.cropNameTv?.setOnClickListener() {
                itemClickUnit.invoke(itemData)
            }
            holder?.cropMuShuTv?.setOnClickListener() {
                itemClickUnit.invoke(itemData)
            }
            holder?.contentView?.setOnClickListener() {
                itemClickUnit.invoke(itemData)
            }
            holder?.localhost_map_view?.setOnClickListener() {
                // Both ids are sent as strings under the extras cropLocaId and cropId.
                val mIntent = Intent(mContent, SelectRuralActivity::class.java)
                mIntent.putExtra("cropLocaId", itemData?.id.toString())
                mIntent.putExtra("cropId", itemData.farmProduct.id.toString())
                mContent.startActivity(mIntent)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MHolder {
            return MHolder(LayoutInflater.from(parent?.context).inflate(R.layout.follow_addr_item, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        class MHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            var cropMuShuTv: TextView
            var cropNameTv: TextView
            var addrTv: TextView
            var contentView: RelativeLayout
            var lineView: View
            var localhost_map_view: ImageView

            init {
                cropMuShuTv = itemView!!.findViewById<TextView>(R.id.cropMuShuTv)
                cropNameTv = itemView.findViewById<TextView>(R.id.cropNameTv)
                addrTv = itemView.findViewById<TextView>(R.id.addrTv)
                contentView = itemView.findViewById<RelativeLayout>(R.id.contentView)
                lineView = itemView.findViewById<View>(R.id.lineView)

                localhost_map_view = itemView.findViewById<ImageView>(R.id.localhost_map_view)
            }
        }

        /**
         * Points the adapter at a new empty list instead of clearing the old one, so the lists
         * still held in followMap keep their areas.
         */
        fun removeAll() {
            list = ArrayList()
            notifyDataSetChanged()
        }

        /**
         * Optional row listener; while it is null, only the per-view callbacks respond to taps.
         */
        private var mOnItemClickListener: AddrRecAdapter.OnItemClickListener? = null
        fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
            this.mOnItemClickListener = onItemClickListener
        }
        interface OnItemClickListener {
            fun onItemClick(view: View, position: Int)
        }

    }

    /**
     * 添加地址
     */
    fun addAddrItemClick() {
        // Opens an empty add-area dialog for the crop selected in the crop list; if cropList is
        // still null, the crop id and name stay empty. Submitting checks, in order, that an
        // address was picked, a name entered and an area entered, and shows a toast for the first
        // one missing. Only when all three are present does addManor run, with an empty id.
        var followCropId = ""
        var followCropName = ""
        if (null != cropList) {
            // followCropAdapter is built in the same call that sets cropList, so it exists
            // whenever cropList is non-null.
            followCropId = cropList?.get(followCropAdapter!!.checkPoint)!!.id.toString()
            followCropName = cropList?.get(followCropAdapter!!.checkPoint)!!.farmName.toString()
        }

        // 位置信息由选点监听回写
        val mLat = Ref.ObjectRef<String>()
        // The location values live in Ref.ObjectRef holders so that the address-picking listener
        // and the submit lambda share the same mutable cells.
        mLat.element = ""
        val mLon = Ref.ObjectRef<String>()
        mLon.element = ""
        val mAddr = Ref.ObjectRef<String>()
        mAddr.element = ""
        var mManorName: String = ""
        var mMushu: String = ""
        var mId: String = ""
        val province = Ref.ObjectRef<String>()
        province.element = ""
        val city = Ref.ObjectRef<String>()
        city.element = ""
        val country = Ref.ObjectRef<String>()
        country.element = ""
        var view = LayoutInflater.from(this).inflate(R.layout.followcrop_ditudialog, null)
        var titme_name = view.findViewById<TextView>(R.id.titme_name)
        titme_name.text = "添加种植区"
        var tyname = view.findViewById<EditText>(R.id.tyname)
        var tycrop = view.findViewById<TextView>(R.id.tycrop)
        var tymushu = view.findViewById<EditText>(R.id.tymushu)
        var tyaddress = view.findViewById<TextView>(R.id.tyaddress)

        var updateTv = view.findViewById<TextView>(R.id.updateTv)
        var btn_delete = view.findViewById<TextView>(R.id.btn_delete)
        // Deleting only applies to an area that already exists, so the button is hidden in this
        // dialog.
        btn_delete.visibility = View.GONE
        var closeTv = view.findViewById<TextView>(R.id.closeTv)

        tyaddress.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线

        tyaddress.text = "点击选取位置信息"
        tycrop.text = followCropName

        updateTv.text = "添加"
        tyaddress.setOnClickListener(AddAddrClickListener(this, mLat, mLon, mAddr, province, city, country, tyaddress))

        updateTv.setOnClickListener() {
            mManorName = tyname.text.toString()
            mMushu = tymushu.text.toString()
            if (mAddr.element == "") {
                Utils.showToast("请选择种植区位置信息")
            } else if (mManorName == "") {
                Utils.showToast("请填写种植区名称")
            } else if (mMushu == "") {
                Utils.showToast("请填写种植区面积")
            } else {
                addManor(mLat.element, mLon.element, mAddr.element, mManorName, mMushu, mId, followCropId,
                        province.element, city.element, country.element)
            }
        }
        closeTv.setOnClickListener() {
            mDialog?.dismiss()
        }

        val am = AlertDialog.Builder(this)
        am.setView(view)
        am.setCancelable(true)
        // Stored in mDialog so that closeTv and the success callback of addManor can dismiss it.
        mDialog = am.create()
        mDialog?.show()
    }

    /**
     * 种植区横板点击
     */
    fun addrItemClick(it: RuralEnt.OBean) {
        // 位置信息由选点监听回写
        val mLat = Ref.ObjectRef<String>()
        // Opens the detail dialog prefilled from the tapped area. Latitude, longitude and address
        // start with the stored values and change only if a new location is picked; province, city
        // and country start empty. Saving sends the edited fields to updateManor without any
        // checks. The delete button asks for confirmation before removing the area by its id.
        mLat.element = it.lat.toString()
        val mLon = Ref.ObjectRef<String>()
        mLon.element = it.lng.toString()
        val mAddr = Ref.ObjectRef<String>()
        mAddr.element = it.addr
        var mManorName: String = it.manorName.toString()
        var mMushu: String = it.mushu.toString()
        var mId: String = it.id.toString()
        var cropId: String = it.farmProduct.id.toString()
        val province = Ref.ObjectRef<String>()
        province.element = ""
        val city = Ref.ObjectRef<String>()
        city.element = ""
        val country = Ref.ObjectRef<String>()
        country.element = ""
        var view = LayoutInflater.from(this).inflate(R.layout.followcrop_ditudialog, null)
        var titme_name = view.findViewById<TextView>(R.id.titme_name)
        titme_name.text = "种植区详情"
        var tyname = view.findViewById<EditText>(R.id.tyname)
        var tycrop = view.findViewById<TextView>(R.id.tycrop)
        var tymushu = view.findViewById<EditText>(R.id.tymushu)
        var tyaddress = view.findViewById<TextView>(R.id.tyaddress)
        var updateTv = view.findViewById<TextView>(R.id.updateTv)
        var btn_delete = view.findViewById<TextView>(R.id.btn_delete)
        var closeTv = view.findViewById<TextView>(R.id.closeTv)

        tyaddress.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线

        tyname.setText(it.manorName)
        tycrop.text = it.farmProduct.farmName
        tymushu.setText(it.mushu.toString())
        tyaddress.text = it.addr

        tyaddress.setOnClickListener(AddrItemClickListener(this, mLat, mLon, mAddr, province, city, country, tyaddress))

        // The text fields are read when the button is tapped, so the values sent are whatever is
        // in the dialog at that moment.
        updateTv.setOnClickListener() {
            mManorName = tyname.text.toString()
            mMushu = tymushu.text.toString()
            updateManor(mLat.element, mLon.element, mAddr.element, mManorName, mMushu, mId, cropId,
                    province.element, city.element, country.element)
        }
        // Captured before the listener is set, so the confirmation message uses the name the area
        // was loaded with, not the edited name.
        val manorName = it.manorName
        btn_delete.setOnClickListener() {
            deleteClick(manorName, mId)
        }
        closeTv.setOnClickListener() {
            mDialog?.dismiss()
        }
        val am = AlertDialog.Builder(this)
        am.setView(view)
        am.setCancelable(true)
        mDialog = am.create()
        mDialog?.show()
    }

    /**
     * 添加种植区
     */
    private fun addManor(mLat: String, mLon: String, mAddr: String, mManorName: String, mMushu: String, mId: String,
                         cropId: String, province: String, city: String, country: String) {

        // Builds the same request as updateManor but posts it to addRural. id carries whatever the
        // caller passed, which is empty from addAddrItemClick. userId and userInfoId both hold the
        // current user id, lngAndLats is always an empty JSON array, and the country argument is
        // sent under the county key. On e == 1 the dialog closes and getFollowCrop reloads the
        // screen.
        var retrofitU = RetrofitU.create()
        SimpleHUD.showLoadingMessage(this, "正在添加...", true)

        var netservice = retrofitU.create(indicatorNet::class.java)
        val map = HashMap<String, String>()
        map["userId"] = MyApp.Userid
        map["id"] = mId
        map["userInfoId"] = MyApp.Userid
        map["farmProductId"] = cropId
        map["manorName"] = mManorName
        map["mushu"] = mMushu
        map["lng"] = mLon
        map["lat"] = mLat
        map["addr"] = mAddr
        map["lngAndLats"] = "[]"
        map["province"] = province
        map["city"] = city
        map["county"] = country
        netservice.addRural(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TzInfoEnt> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: TzInfoEnt?) {
                        if (null != value) {
                            if (value.e == 1) {
                                Utils.showToast("添加成功")
                                mDialog?.dismiss()
                                getFollowCrop()
                            } else {
                                Utils.showToast("添加失败")
                            }
                            // For a response the HUD is dismissed here only when it is non-null;
                            // onError dismisses it as well.
                            SimpleHUD.dismiss(this@CropManagerActivity)
                        }
                    }

                    override fun onError(e: Throwable) {
                        SimpleHUD.dismiss(this@CropManagerActivity)
                        Utils.showToast("添加失败")
                    }

                    override fun onComplete() {
                    }
                })

    }

    /**
     * 区域更改
     */
    private fun updateManor(mLat: String, mLon: String, mAddr: String, mManorName: String, mMushu: String, mId: String,
                            cropId: String, province: String, city: String, country: String) {
        // Sends the same fields as addManor to modifyRural, using the id of the area being edited.
        // On e == 1 the detail dialog closes and getFollowCrop reloads both lists. Any other code,
        // or an error, shows a failure toast and removes the HUD.
        var retrofitU = RetrofitU.create()
        SimpleHUD.showLoadingMessage(this, "正在修改...", true)
        var netservice = retrofitU.create(indicatorNet::class.java)
        val map = HashMap<String, String>()
        map["userId"] = MyApp.Userid
        map["id"] = mId
        map["userInfoId"] = MyApp.Userid
        map["farmProductId"] = cropId
        map["manorName"] = mManorName
        map["mushu"] = mMushu
        map["lng"] = mLon
        map["lat"] = mLat
        map["addr"] = mAddr
        map["lngAndLats"] = "[]"
        map["province"] = province
        map["city"] = city
        map["county"] = country
        netservice.modifyRural(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<AlterRuralEnt> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: AlterRuralEnt?) {
                        if (null != value) {
                            if (value.e == 1) {
                                Utils.showToast("修改成功")
                                mDialog?.dismiss()
                                getFollowCrop()
                            } else {
                                Utils.showToast("修改失败")
                            }
                            SimpleHUD.dismiss(this@CropManagerActivity)
                        }
                    }

                    override fun onError(e: Throwable) {
                        SimpleHUD.dismiss(this@CropManagerActivity)
                        Utils.showToast("修改失败")
                    }

                    override fun onComplete() {
                    }
                })

    }

    // A confirmation that cannot be cancelled and that names the area. Only the positive button
    // calls deleteManor; the negative button closes this prompt and leaves the detail dialog open.
    private fun deleteClick(manorName: String, mId: String) {
        var dialog = AlertDialog.Builder(this)
        dialog.setCancelable(false)
        dialog.setTitle("提醒")
        dialog.setMessage("确定删除" + manorName + "？").setCancelable(false)
                .setPositiveButton("确定") { _, _ ->
                    deleteManor(mId)
                }
                .setNegativeButton("取消") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .show()
    }

    // Passes the area id directly instead of a parameter map. On success the detail dialog in
    // mDialog closes and getFollowCrop reloads. A null response, a code other than 1 and an error
    // all show the same failure toast. No loading HUD is shown for this call.
    private fun deleteManor(manorId: String) {
        if (!NetWorkAndGpsUtil.netState()) {
            Utils.showOnlinError()
        } else {
            var retrofitU = RetrofitU.create()
            var netservice = retrofitU.create(indicatorNet::class.java)
            netservice.deleteManorId(manorId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<SuitableEnt> {
                        override fun onError(e: Throwable) {
                            Utils.showToast("删除失败")
                        }

                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(value: SuitableEnt?) {
                            if (null != value) {
                                if (value.e == 1) {
                                    Utils.showToast("删除成功")
                                    mDialog?.dismiss()
                                    getFollowCrop()
                                } else {
                                    Utils.showToast("删除失败")
                                }
                            } else {
                                Utils.showToast("删除失败")
                            }
                        }
                    })

        }
    }

    /**
     * 查询种植区
     */
    private fun getRural(cropName: String) {
        // Fetches every planting area of the user, not only those of cropName, and then groups
        // them by their crop's farmName. For example, areas A and C under crop X and area B under
        // crop Y give {X: [A, C], Y: [B]}, and with cropName X the area list shows A and C. Errors
        // are ignored, so followMap and the area list stay unchanged.
        var retrofitU = RetrofitU.create()
        var netService = retrofitU.create(indicatorNet::class.java)
        val map = HashMap<String, String>()
        map["userId"] = MyApp.Userid
        netService.selectRural(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<RuralEnt> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: RuralEnt?) {
                        if (null != value) {
                            // No areas left (e 0 or an empty list, e.g. after the last one was
                            // deleted): the map and the shown address list are cleared.
                            if (value.e != 1 || null == value.o || value.o.isEmpty()) {
                                followMap = null
                                addrAdapter?.removeAll()
                            }
                            if (value.e == 1) {
                                if (null != value.o && value.o.size >= 1) {
                                    // The map is rebuilt from scratch on every response that has
                                    // entries.
                                    followMap = HashMap()
                                    for (item in value.o) {
                                        var name = item.farmProduct.farmName
                                        // A name already in the map gets the area appended to its
                                        // stored list, so areas keep their response order within
                                        // each crop.
                                        if (followMap!!.containsKey(name.toString())) {
                                            var list = followMap?.get(name.toString())
                                            list?.add(item)
                                            followMap?.put(name.toString(), list!!)
                                        } else {
                                            var list = ArrayList<RuralEnt.OBean>()
                                            list.add(item)
                                            followMap?.put(name, list)
                                        }
                                    }
                                    // A crop with no areas in the response gets a toast and an
                                    // empty list, while followMap is still kept for the other
                                    // crops.
                                    var checkCropList: ArrayList<RuralEnt.OBean>? = followMap?.get(cropName)
                                    if (null != checkCropList && checkCropList.size >= 1) {
                                        initAddrRv(checkCropList)
                                    } else {
                                        Utils.showToast(cropName + "暂无种植区")
                                        addrAdapter?.removeAll()
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }


}
