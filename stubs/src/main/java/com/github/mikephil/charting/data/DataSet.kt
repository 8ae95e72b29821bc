// Stand-in for MPAndroidChart 2.x's DataSet colour list. Kotlin, so that setColors takes both an IntArray
// (`setColors(colors)`) and varargs (`setColors(*colors)`) from Kotlin callers; the rest of BarDataSet is Java.
package com.github.mikephil.charting.data

import android.graphics.Color

abstract class DataSet {
    /** The colours of the entries, used in turn. */
    var colorList: IntArray = intArrayOf(Color.rgb(140, 234, 255))

    fun setColors(vararg colors: Int) {
        colorList = colors
    }

    @JvmName("setColorsArray")
    fun setColors(colors: IntArray) {
        colorList = colors.copyOf()
    }

    /** The colour of the entry at this position. */
    fun getColor(index: Int): Int = colorList[index % colorList.size]
}
