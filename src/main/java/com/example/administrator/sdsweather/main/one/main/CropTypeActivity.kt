/*
 * Lists the crop catalogue as a multiple-choice list, pre-checks the crops the user already
 * follows and saves the checked set. Loading runs as a chain: getAllCrop fills cropList and the
 * adapter, then calls getFollowCrop, which checks rows whose crop id the user already follows. The
 * confirm button calls saveType, which sends the checked ids as one comma-separated string and, on
 * success, returns to MainActivity.
 */
package com.example.administrator.sdsweather.main.one.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import com.example.administrator.sdsweather.MainActivity
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.model.CropTypeEnt
import com.example.administrator.sdsweather.model.LoginEnt
import com.example.administrator.sdsweather.model.TzCropEnt
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.UserInfoNet
import com.example.administrator.sdsweather.util.SimpleHUD
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_crop_type.*

/**
 * 选择关注的作物(可多选), 保存后进入主界面
 */
class CropTypeActivity : BaseActivity() {
    // Set only when the catalogue loads successfully; row i of the list is always cropList[i],
    // which getFollowCrop and saveType rely on.
    var cropList: List<TzCropEnt.OBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_type)
        setLeftButton("")
        setTitle("选择关注作物")
        initTitleView()
        // Multiple choice makes the list keep a per-row checked state, which saveType reads back
        // through checkedItemPositions.
        cropTypeList.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        cropTypeSureTv.setOnClickListener(this)
        // No list is shown until this request succeeds, so confirming earlier finds nothing
        // checked.
        getAllCrop()
    }

    override fun onClick(v: View) {
        if (v === cropTypeSureTv) {
            saveType()
        }
    }

    /**
     * 全部作物
     */
    fun getAllCrop() {
        SimpleHUD.showLoadingMessage(this, "正在查询", true)
        RetrofitU.create().create(UserInfoNet::class.java).getAllCrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TzCropEnt> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: TzCropEnt) {
                        // The loading HUD is dismissed in both onNext and onError, so it cannot
                        // stay up after either outcome.
                        SimpleHUD.dismiss(this@CropTypeActivity)
                        // A failed answer leaves cropList null and the list empty; getFollowCrop
                        // is then never called.
                        if (value.e != 1 || value.o == null) {
                            Utils.showToast("查询失败")
                            return
                        }
                        cropList = value.o
                        val names = ArrayList<String>()
                        for (item in value.o) {
                            names.add(item.farmName)
                        }
                        // Names are added in cropList order, so adapter positions match cropList
                        // indices.
                        cropTypeList.adapter = ArrayAdapter<String>(this@CropTypeActivity, android.R.layout.simple_list_item_multiple_choice, names)
                        // Followed crops are fetched only after the catalogue is in place, which
                        // is why cropList can be dereferenced there without a check.
                        getFollowCrop()
                    }

                    override fun onError(e: Throwable) {
                        SimpleHUD.dismiss(this@CropTypeActivity)
                        Utils.showError()
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * 已关注的作物先勾选
     */
    fun getFollowCrop() {
        val map = HashMap<String, String>()
        map["userId"] = MyApp.Userid
        RetrofitU.create().create(UserInfoNet::class.java).getAllType(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CropTypeEnt> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: CropTypeEnt) {
                        // A failed answer just leaves every row unchecked.
                        if (value.e != 1 || value.o == null) {
                            return
                        }
                        // Each row is checked when any followed item has the same id; with 10
                        // crops and 3 followed, that is 30 comparisons.
                        for (i in 0..(cropList!!.size - 1)) {
                            for (item in value.o) {
                                if (item.id == cropList!![i].id) {
                                    cropTypeList.setItemChecked(i, true)
                                }
                            }
                        }
                    }

                    // Errors are ignored here, so the list simply shows no pre-checked crops.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * 修改关注作物
     * userId
     * farmProductIds
     */
    fun saveType() {
        val ids = ArrayList<String>()
        // Positions that were never touched read as false.
        val checked = cropTypeList.checkedItemPositions
        // With a null cropList the range is 0..-1, which is empty, so no ids are collected and the
        // toast below is shown.
        for (i in 0..((cropList?.size ?: 0) - 1)) {
            if (checked.get(i)) {
                ids.add(cropList!![i].id.toString())
            }
        }
        if (ids.size < 1) {
            Utils.showToast("请至少选择一种作物")
            return
        }
        val map = HashMap<String, String>()
        map["userId"] = MyApp.Userid
        // Example: rows for crops with ids 3 and 7 checked gives "3,7".
        map["farmProductIds"] = ids.joinToString(",")
        RetrofitU.create().create(UserInfoNet::class.java).alterType(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<LoginEnt> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: LoginEnt) {
                        // This answer's status is compared as the string "1", unlike the numeric
                        // check in the other two requests.
                        if ("1" == value.e) {
                            val intent = Intent(this@CropTypeActivity, MainActivity::class.java)
                            // With CLEAR_TOP, an existing MainActivity in the task is brought
                            // forward and the activities above it are closed; finish closes this
                            // screen in any case.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            finish()
                        } else {
                            Utils.showToast("关注作物失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        // No HUD is shown for saving, so there is nothing to dismiss here.
                        Utils.showError()
                    }

                    override fun onComplete() {
                    }
                })
    }
}
