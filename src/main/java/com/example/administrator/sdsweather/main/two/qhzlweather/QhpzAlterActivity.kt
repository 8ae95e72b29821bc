/*
 * Keeps the place in Ref.ObjectRef boxes, filled from the extras, and gives the same boxes to
 * AddAddrClickListener. Whatever the listener stores there is what modifyRural reads when saving.
 * The save button checks name, then area, before sending. The place is not checked because it
 * starts from the extras. A result with e == 1 finishes the screen; anything else, or an error,
 * shows the failure toast and keeps the form.
 */
package com.example.administrator.sdsweather.main.two.qhzlweather

import android.os.Bundle
import android.view.View

import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.base.BaseRxObser
import com.example.administrator.sdsweather.main.one.main.AddAddrClickListener
import com.example.administrator.sdsweather.model.AlterRuralEnt
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.indicatorNet
import com.example.administrator.sdsweather.util.SimpleHUD
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_qhpz_alter.*

/**
 * 修改种植区 (extras id, farmProductName, farmProductid, manorName, mushu, lng, lat, addr): name, area
 * and place are edited and saved through indicatorNet.modifyRural.
 */
class QhpzAlterActivity : BaseActivity() {
    // 位置信息由选点监听回写
    private val mLat = Ref.ObjectRef<String>()
    // The activity and the listener hold the same box, and modifyRural reads element only at send
    // time, so it sends the latest stored value.
    private val mLon = Ref.ObjectRef<String>()
    private val mAddr = Ref.ObjectRef<String>()
    private val province = Ref.ObjectRef<String>()
    private val city = Ref.ObjectRef<String>()
    // Sent under the key county.
    private val country = Ref.ObjectRef<String>()

    override fun onClick(v: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qhpz_alter)
        initTitleView()
        setLeftButton("")
        setTitle("修改种植区")
        // Missing extras become "", so an unchanged place is sent back with the values it came in
        // with.
        mLat.element = intent.getStringExtra("lat") ?: ""
        mLon.element = intent.getStringExtra("lng") ?: ""
        mAddr.element = intent.getStringExtra("addr") ?: ""
        // These start empty; unless a new place is picked, province, city and county are sent as
        // "".
        province.element = ""
        city.element = ""
        country.element = ""
        alterManorNameEt.setText(intent.getStringExtra("manorName"))
        alterCropTv.text = intent.getStringExtra("farmProductName")
        alterMushuEt.setText(intent.getStringExtra("mushu"))
        alterAddrTv.text = mAddr.element
        // The listener gets all six boxes plus alterAddrTv.
        alterAddrTv.setOnClickListener(AddAddrClickListener(this, mLat, mLon, mAddr, province, city, country, alterAddrTv))
        // With a blank name only 请填写种植区名称 shows; the area is checked only after the name passes.
        alterSaveBtn.setOnClickListener {
            if (alterManorNameEt.text.toString() == "") {
                Utils.showToast("请填写种植区名称")
            } else if (alterMushuEt.text.toString() == "") {
                Utils.showToast("请填写种植区面积")
            } else {
                modifyRural()
            }
        }
    }

    private fun modifyRural() {
        SimpleHUD.showLoadingMessage(this, "正在修改...", true)
        val map = HashMap<String, String>()
        map["userId"] = MyApp.Userid
        // The id extra names the record to change; without it, "" is sent.
        map["id"] = intent.getStringExtra("id") ?: ""
        map["userInfoId"] = MyApp.Userid
        // Read from the extra spelled farmProductid, while the field sent is farmProductId.
        map["farmProductId"] = intent.getStringExtra("farmProductid") ?: ""
        map["manorName"] = alterManorNameEt.text.toString()
        map["mushu"] = alterMushuEt.text.toString()
        map["lng"] = mLon.element
        map["lat"] = mLat.element
        map["addr"] = mAddr.element
        // Sent as the literal "[]", so only the single lng/lat point carries the place.
        map["lngAndLats"] = "[]"
        map["province"] = province.element
        map["city"] = city.element
        map["county"] = country.element
        RetrofitU.create().create(indicatorNet::class.java).modifyRural(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxObser<AlterRuralEnt>() {
                    override fun onNext(value: AlterRuralEnt) {
                        SimpleHUD.dismiss(this@QhpzAlterActivity)
                        // Only e == 1 closes the screen; any other value leaves the edits in place
                        // for another try.
                        if (value.e == 1) {
                            Utils.showToast("修改成功")
                            finish()
                        } else {
                            Utils.showToast("修改失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        SimpleHUD.dismiss(this@QhpzAlterActivity)
                        Utils.showToast("修改失败")
                    }
                })
    }
}
