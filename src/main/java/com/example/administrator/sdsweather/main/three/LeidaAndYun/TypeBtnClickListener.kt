/*
 * Answers a tap on the type button with a list dialog of five labels. The chosen index selects
 * both the label and its code, and these are written into CloudActivity before getLoad runs.
 */
package com.example.administrator.sdsweather.main.three.LeidaAndYun

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.example.administrator.sdsweather.R

/**
 * 云图类型: picks the cloud image type of CloudActivity, stops playback and loads that type.
 */
class TypeBtnClickListener(private val activity: CloudActivity) : View.OnClickListener {
    /**
     * Index i of names pairs with types[i], so both arrays need the same order and length.
     */
    private val names = arrayOf("红外一", "红外二", "水汽", "红外四", "可见光")
    private val types = arrayOf("IR1", "IR2", "IR3", "IR4", "VIS")

    override fun onClick(v: View) {
        AlertDialog.Builder(activity).setTitle("云图类型")
                .setItems(names) { _, which ->
                    activity.playDisposable?.dispose()
                    val play = activity.findViewById<ImageView>(R.id.mainLeidaPlay)
                    play.tag = 1
                    activity.showIng = false
                    play.setBackgroundResource(R.drawable.leida_zanting)
                    activity.findViewById<Button>(R.id.typeBtn).text = names[which]
                    // For example, picking 水汽 (which = 2) sets littleTypeName to IR3 before
                    // getLoad is called.
                    activity.littleTypeName = types[which]
                    activity.getLoad()
                }
                .show()
    }
}
