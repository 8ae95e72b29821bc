/*
 * Receives the raw HTTP response. On status 200 with a body, it decodes the body as UTF-8, takes
 * the first object of the "main" array and writes it to the debug log. Other statuses, a missing
 * body and request errors are ignored.
 */
package com.example.administrator.sdsweather.main.three.LeidaAndYun

import android.util.Log

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Response

/**
 * Reads the page-visit answer of HomeNet.getEmployNum: the first entry of its "main" array.
 */
class EmployNumObserver : Observer<Response<ResponseBody>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(value: Response<ResponseBody>) {
        if (value.code() == 200) {
            val body = value.body() ?: return
            try {
                val json = String(body.bytes(), Charsets.UTF_8)
                val main = JSONObject(json).getJSONArray("main").getJSONObject(0)
                Log.d("EmployNum", main.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
