/*
 * On click, checks the network, loads the crop catalogue and opens CropSelectDialog over it.
 * Choosing a crop name looks up its id. An id that is already followed only shows a toast;
 * otherwise updateType receives the full list of followed ids with the new one added.
 */
package com.example.administrator.sdsweather.main.one.main

import android.view.View

import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.model.TzCropEnt
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.UserInfoNet
import com.example.administrator.sdsweather.util.NetWorkAndGpsUtil
import com.example.administrator.sdsweather.util.SimpleHUD
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 添加关注作物: shows the crop catalogue in CropSelectDialog; the picked crop is added to the
 * followed ones through updateType.
 */
class FollowTvClickListener(private val activity: CropManagerActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // The check comes before the HUD, so being offline shows only the error, with no loading
        // indicator to dismiss.
        if (!NetWorkAndGpsUtil.netState()) {
            Utils.showOnlinError()
            return
        }
        SimpleHUD.showLoadingMessage(activity, "正在查询", true)
        RetrofitU.create().create(UserInfoNet::class.java).getAllCrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxObser<TzCropEnt>() {
                    override fun onNext(value: TzCropEnt) {
                        SimpleHUD.dismiss(activity)
                        val dialog = CropSelectDialog()
                        // The dialog lists crops from the loaded answer, and the lookup below
                        // searches the same list.
                        dialog.mCrop = value
                        dialog.itemClickUnit { farmName ->
                            val crop = value.o.firstOrNull { it.farmName == farmName } ?: return@itemClickUnit
                            val id = crop.id.toString()
                            // cropIds holds ids as strings, so the numeric id is converted first.
                            if (activity.cropIds.contains(id)) {
                                Utils.showToast("已关注" + farmName)
                            } else {
                                // farmProductIds is the whole followed list, comma separated.
                                activity.updateType((activity.cropIds + id).joinToString(","))
                            }
                        }
                        // Shown through the activity's platform fragment manager under a fixed
                        // tag.
                        dialog.show(activity.fragmentManager, "CropSelectDialog")
                    }

                    override fun onError(e: Throwable) {
                        // The HUD is dismissed on failure too, and no dialog is opened.
                        SimpleHUD.dismiss(activity)
                        Utils.showError()
                    }
                })
    }
}
