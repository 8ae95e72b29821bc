package com.example.administrator.sdsweather.main.three.LeidaAndYun

import android.content.Context

import com.baidu.mapapi.map.MapView

import java.io.File

/**
 * Copies the map style file fileName from assets into the app's files folder and sets it as the
 * custom style of the maps created afterwards.
 */
fun setMapCustomFile(context: Context, fileName: String) {
    try {
        val file = File(context.filesDir, fileName)
        context.assets.open(fileName).use { input -> file.outputStream().use { input.copyTo(it) } }
        MapView.setCustomMapStylePath(file.absolutePath)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
