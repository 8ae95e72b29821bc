/*
 * Shows a dialog that lets the user pick a crop from mCrop, which must be set before the view is
 * created. initCropRecycler splits the crop entries into five lists by farmType and shows the
 * first list in a four-column grid. Checking a radio button swaps in a new adapter for the list at
 * that button's position. Tapping a crop's name or image passes its farmName to itemClickUnit and
 * closes the dialog.
 */
package com.example.administrator.sdsweather.main.one.main

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.model.TzCropEnt
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.Utils

class CropSelectDialog : DialogFragment() {

    var mCrop: TzCropEnt? = null
    private var cropGuolinRecycler: RecyclerView? = null  //林果作物容器

    /**
     * Receives the chosen crop's farmName; the default is a no-op, so a dialog without a handler
     * just closes on tap.
     */
    var itemClickUnit: (String) -> Unit = {}

    /**
     * Lets callers set the handler with a trailing lambda, e.g. dialog.itemClickUnit { name -> ...
     * }.
     */
    fun itemClickUnit(itemClickDoing: (String) -> Unit = {}) {
        itemClickUnit = itemClickDoing
    }

    private var cropTypeRadioGroup: RadioGroup? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Makes the window background transparent so only the inflated layout is drawn.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater?.inflate(R.layout.dialog_cropselect, container)

        cropGuolinRecycler = view?.findViewById(R.id.crop_rec_guolin)
        cropTypeRadioGroup = view?.findViewById(R.id.cropTypeRadioGroup)
        initCropRecycler()
        return view!!
    }

    private fun initCropRecycler() {
        // A null mCrop or an e other than 1 shows a toast and returns early, leaving the grid
        // empty and the radio group with no listener.
        if (mCrop == null || mCrop?.e != 1) {
            Utils.showToast("查询失败")
            return
        }
        val guolinArray = ArrayList<TzCropEnt.OBean>()  //林果作物集合
        val sheshiArray = ArrayList<TzCropEnt.OBean>()  //设施作物集合
        val shucaiArray = ArrayList<TzCropEnt.OBean>()  //蔬菜作物集合
        val datianArray = ArrayList<TzCropEnt.OBean>()  //大田作物集合
        val qitaArray = ArrayList<TzCropEnt.OBean>()    //其他作物集合

        // farmType must match one of the five strings exactly; an item with any other farmType
        // lands in no list and never appears.
        for (item in mCrop?.o!!) {
            if (item.farmType == "林果") {
                guolinArray.add(item)
            } else if (item.farmType == "设施") {
                sheshiArray.add(item)
            } else if (item.farmType == "蔬菜") {
                shucaiArray.add(item)
            } else if (item.farmType == "大田") {
                datianArray.add(item)
            } else if (item.farmType == "其他") {
                qitaArray.add(item)
            }
        }

        // This is a var because the radio listener replaces it; the adapter is built even when the
        // first list is empty, but then it is never attached.
        var guolinAdapter = KotlinRecAdapter(guolinArray)
        if (guolinArray.size < 1) {
            Utils.showToast("暂未关联果林作物")
        } else {
            val gridLayoutManager = GridLayoutManager(activity, 4)
            cropGuolinRecycler?.layoutManager = gridLayoutManager
            // The inner callback maps the clicked entry to its farmName, forwards it to the
            // dialog's handler, then dismisses.
            guolinAdapter.itemClickUnit {
                itemClickUnit(it.farmName)
                dismiss()
            }
            cropGuolinRecycler?.adapter = guolinAdapter
            guolinAdapter.notifyDataSetChanged()
        }

        //切换作物类型时刷新作物列表
        cropTypeRadioGroup?.setOnCheckedChangeListener { group, checkedId ->
            val cropArray = when (group.indexOfChild(group.findViewById<View>(checkedId))) {
                // The list is chosen by the checked button's position among the group's children,
                // not by its id. Positions 0 to 3 map in order, and position 4 or any later child
                // gives the "其他" list.
                0 -> guolinArray
                1 -> sheshiArray
                2 -> shucaiArray
                3 -> datianArray
                else -> qitaArray
            }
            // A fresh adapter is built on every switch; an empty list shows an empty grid with no
            // toast.
            guolinAdapter = KotlinRecAdapter(cropArray)
            guolinAdapter.itemClickUnit {
                itemClickUnit(it.farmName)
                dismiss()
            }
            // The layout manager is set here too, because it was never set if the first list was
            // empty.
            cropGuolinRecycler?.layoutManager = GridLayoutManager(activity, 4)
            cropGuolinRecycler?.adapter = guolinAdapter
            guolinAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Binds each crop entry to a row showing its name and an image loaded with Glide.
     */
    class KotlinRecAdapter(mList: List<TzCropEnt.OBean>) : RecyclerView.Adapter<KotlinRecAdapter.MHolder>() {

        var list = mList

        var itemClickUnit: (TzCropEnt.OBean) -> Unit = {}

        fun itemClickUnit(itemClickDoing: (TzCropEnt.OBean) -> Unit = {}) {
            itemClickUnit = itemClickDoing
        }

        override fun onBindViewHolder(holder: MHolder?, position: Int) {
            val itemData = list[position]

            holder?.cropDialogTv?.text = itemData.farmName

            // The image URL is the CROP_IMAGE_PATH prefix joined directly to the entry's
            // imagePath.
            Glide.with(MyApp.AppContext).load(SharedPreferencesUtils.CROP_IMAGE_PATH + itemData.imagePath)
                    .into(holder?.cropDialogImg)

            // Both views call the same callback with the entry captured at bind time, so a
            // recycled row reports its current entry.
            holder?.cropDialogTv?.setOnClickListener { itemClickUnit(itemData) }
            holder?.cropDialogImg?.setOnClickListener { itemClickUnit(itemData) }
            holder?.cropItemLayout?.setBackgroundColor(ContextCompat.getColor(MyApp.AppContext, R.color.transparent))
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MHolder {
            return MHolder(LayoutInflater.from(parent?.context).inflate(R.layout.cropselect_item, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        class MHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            /**
             * cropselect_item must contain all three ids, or these lookups throw.
             */
            var cropDialogImg: ImageView = itemView!!.findViewById<ImageView>(R.id.cropDialogImg)
            var cropDialogTv: TextView = itemView!!.findViewById<TextView>(R.id.cropDialogTv)
            var cropItemLayout: LinearLayout = itemView!!.findViewById<LinearLayout>(R.id.cropItemLayout)
        }
    }
}
