/*
 * Turns drags on a two-thumb RangeSeekBar into a confirmed change of the first entry in
 * SelectCropActivity's colorDataList. onRangeChanged keeps floored, ordered thumb positions in the
 * activity's mMoveLeftValue and mMoveRightValue. When a drag ends, onStopTrackingTouch compares
 * these with the committed mLeftValue and mRightValue and asks the user in a non-cancelable
 * dialog. Confirming commits both values and calls updateCropNet; cancelling puts the bar back to
 * the committed values.
 */
package com.example.administrator.sdsweather

import android.app.AlertDialog
import android.content.DialogInterface
import android.util.Log
import android.widget.TextView

import com.example.administrator.sdsweather.customview.RangeSeekBar.OnRangeChangedListener
import com.example.administrator.sdsweather.customview.RangeSeekBar.RangeSeekBar
import com.example.administrator.sdsweather.util.Utils

import kotlin.math.floor

/**
 * 监听者
 */
class SyqSeekBarListener(private val activity: SelectCropActivity) : OnRangeChangedListener {
    override fun onRangeChanged(
        view: RangeSeekBar,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean
    ) {
        // The thumbs may cross, so the smaller value always becomes the left one. For example,
        // left 12.7 and right 5.2 store 5 as left and 12 as right.
        if (leftValue < rightValue) {
            activity.mMoveLeftValue = floor(leftValue.toDouble()).toFloat()
            // if leftValue less than rightValue,then the leftValue integer as left span,as right span
            activity.mMoveRightValue = floor(rightValue.toDouble()).toFloat()
        } else {

            // if leftValue big than rightValue, as left span,leftValue as right span
            activity.mMoveLeftValue = floor(rightValue.toDouble()).toFloat()
            activity.mMoveRightValue = floor(leftValue.toDouble()).toFloat()
        }


    }

    override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        Log.e("dxq", "onStartTrackingTouch:")
    }

    override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        // The dialog callbacks capture these locals, so a later drag that changes mMoveLeftValue
        // or mMoveRightValue does not alter what a confirm commits.
        var moveLeftTime: Double = floor(activity.mMoveLeftValue.toDouble())
        var moveRightTime: Double = floor(activity.mMoveRightValue.toDouble())
        var builder: AlertDialog.Builder? = null
        // A changed start takes precedence: if both ends moved, only this start-time dialog
        // appears, though its confirm still commits both ends. If neither end moved, no dialog is
        // shown.
        if (activity.mLeftValue!= moveLeftTime.toFloat()){
            builder = AlertDialog.Builder(activity)
            builder.setCancelable(false).setTitle("生育期调整提示").setMessage(
                "是否将生育期(${activity.findViewById<TextView>(R.id.arrowCropTv).text}) 开始时间调整为" + Utils.getMonthByDayss(
                    183 + moveLeftTime.toInt())
            ).setCancelable(false)
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        // The committed values become the baseline for the next comparison. Slider
                        // units are offset by 183 when stored; for example, left 30 and right 90
                        // give startTime 213 and endTime 273, and the message above was built from
                        // the same sum.
                        activity.mLeftValue = moveLeftTime.toFloat()
                        activity.mRightValue = moveRightTime.toFloat()
                        activity.colorDataList[0].startTime = moveLeftTime.toInt() + 183
                        activity.colorDataList[0].endTime = moveRightTime.toInt() + 183
                        activity.updateCropNet()

                    }
                })
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        // The rollback moves both thumbs back to the committed values. Any
                        // exception from the lookup or from setValue is swallowed, leaving the bar
                        // where it was dragged.
                        try {
                            activity.findViewById<RangeSeekBar>(R.id.syqSeekbar)
                                .setValue(activity.mLeftValue, activity.mRightValue)
                        }catch (e:Exception){

                        }
                    }

                })
                .show()
        }else if (activity.mRightValue != moveRightTime.toFloat()){
            builder = AlertDialog.Builder(activity)
            builder.setCancelable(false).setTitle("生育期调整提示").setMessage(
                "是否将生育期(${activity.findViewById<TextView>(R.id.arrowCropTv).text}) 结束时间调整为:" + Utils.getMonthByDayss(
                    183 + moveRightTime.toInt())
            ).setCancelable(false)
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        // Performs the same commit as the start-time dialog, reached only when the
                        // start is unchanged and the end moved.
                        activity.mLeftValue = moveLeftTime.toFloat()
                        activity.mRightValue = moveRightTime.toFloat()
                        activity.colorDataList[0].startTime = moveLeftTime.toInt() + 183
                        activity.colorDataList[0].endTime = moveRightTime.toInt() + 183
                        activity.updateCropNet()

                    }
                })
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    // Performs the same rollback to the committed values as the start-time
                    // dialog's cancel button.
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        try {
                            activity.findViewById<RangeSeekBar>(R.id.syqSeekbar)
                                .setValue(activity.mLeftValue, activity.mRightValue)
                        }catch (e:Exception){

                        }
                    }

                })
                .show()
        }


    }

}
