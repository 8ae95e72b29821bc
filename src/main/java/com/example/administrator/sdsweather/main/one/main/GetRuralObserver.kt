/*
 * Handles the RxJava reply to a manor query for a single crop. It regroups the returned manors
 * into the dialog's follow map, keyed by each product's farmName. It then loads the names of the
 * manors for cropName into the localhostSpinner. Each selection updates the dialog's region id,
 * site, text and farming data. A failed reply, an empty reply or one with no manors for the crop
 * shows the no-manor message instead.
 */
package com.example.administrator.sdsweather.main.one.main

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.model.RuralEnt
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GetRuralObserver(
        private val activityDialog: YingTao_Activity_Dialog,
        private val cropName: String
) : Observer<RuralEnt> {
    /**
     * The subscription handle is not kept, so this observer cannot cancel the request.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: RuralEnt?) {
        // Only e == 1 counts as a successful reply.
        if (t == null || t.e != 1) {
            activityDialog.showNoZhuangYuanMessage()
            return
        }
        if (t.o == null || t.o.size < 1) {
            activityDialog.showNoZhuangYuanMessage()
            return
        }

        //清空先前作物与关联庄园的映射集合
        activityDialog.setFollowMap(HashMap())
        // The map is built in reply order, so each list keeps that order. E.g. items i1(A), i2(B),
        // i3(A) give A → [i1, i3] and B → [i2].
        for (item in t.o) {
            val product = item.farmProduct
            val productName = product.farmName

            if (activityDialog.getFollowMap()?.containsKey(productName.toString())!!) {
                val tempArray = activityDialog.getFollowMap()?.get(productName.toString())
                tempArray?.add(item)
                activityDialog.getFollowMap()?.put(productName.toString(), tempArray!!)
            } else {
                val tempArray = ArrayList<RuralEnt.OBean>()
                tempArray.add(item)
                activityDialog.getFollowMap()?.put(productName, tempArray)
            }
        }

        //作物关联的庄园集合
        val cropList = activityDialog.getFollowMap()?.get(cropName)

        // The lookup uses cropName exactly as given, so a name that differs in any way from a
        // product farmName finds nothing.
        if (cropList == null || cropList.size < 1) {
            activityDialog.showNoZhuangYuanMessage()
            return
        }

        val tempZhuangyuanNameArray = ArrayList<String>()
        // Names are added in cropList order, so a spinner position can index cropList directly.
        for (i in 0..(cropList.size - 1)) {
            val item = cropList[i]
            tempZhuangyuanNameArray.add(item.manorName)
        }

        // A dialog closed before this answer has no activity and no view left, so nothing is filled.
        val productAdapter = ArrayAdapter<String>(activityDialog.activity ?: return, android.R.layout.simple_spinner_dropdown_item, tempZhuangyuanNameArray)
        productAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        activityDialog.view?.findViewById<Spinner>(R.id.localhostSpinner)?.adapter = productAdapter
        activityDialog.view?.findViewById<Spinner>(R.id.localhostSpinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            // Spinner also reports its initial position 0 once the adapter is set, so the first
            // manor loads without a tap. The row view may be null (e.g. a selection restored before
            // layout); it is not used.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                val selectRural = cropList[position]

                activityDialog.setRegionId(selectRural?.id.toString())
                activityDialog.getApiSite(selectRural?.lat, selectRural?.lng)
                // Activities are looked up by the manor id as a string. The first one is shown, or
                // the empty state if there are none.
                val list = activityDialog.getRegionActivityMap().get(cropList[position].id.toString())
                if (list == null || list.size < 1) {
                    activityDialog.setEmpty()
                } else {
                    activityDialog.setText(list[0])
                }
                // Runs after the region id and text are updated, on every selection including the
                // first automatic one.
                activityDialog.getSelectFarming()
            }
        }
    }

    /**
     * On error the spinner is left as it was, and only a generic error is shown.
     */
    override fun onError(e: Throwable) {
        Utils.showError()
    }

    override fun onComplete() {
    }

}
