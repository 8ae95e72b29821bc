package com.example.administrator.sdsweather

import android.widget.ImageView
import android.widget.TextView

import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.model.CropTypeEnt
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.Calendar
import java.util.Date

/**
 * Feeds the crop list from the server into the fragment, picks the crop to show and wires the crop
 * header views to the crop picker.
 */
class CropTypeObserver(private val fragment: SimpleMainFragment) : Observer<CropTypeEnt> {

    /**
     * Provides the [Observer] with the means of cancelling (disposing) the
     * connection (channel) with the [Observable] in both
     * synchronous (from within [.onNext]) and asynchronous manner.
     * @param d the [Disposable] instance whose [Disposable.dispose] can
     * be called anytime to cancel the connection
     */
    override fun onSubscribe(d: Disposable) {
        // Registered with the fragment's composite so the subscription is disposed together with
        // the fragment's other requests.
        fragment.compositeDisposable.add(d)
    }

    /**
     * Provides the [Observer] with a new item to observe.
     *
     *
     * The [Observable] may call this method 0 or more times.
     *
     *
     * The `Observable` will not call this method again after it calls either [.onComplete] or
     * [.onError].
     * @param value the item emitted by the Observable
     */
    override fun onNext(value: CropTypeEnt) {
        // Any result code other than 1, like an empty list, sends the user to add a crop.
        if (value.e == 1) {
            if (value.o == null || value.o.size < 1) {
                fragment.showNoCropAndToAddCropActivity()
            } else {
                fragment.myCropList = value.o
                //未登录时按日期选择默认作物
                if (MyApp.Userid == null || "" == MyApp.Userid) {
                    // The window runs from June 16 to September 20 of the current year. Both bounds
                    // keep the current time of day.
                    val calendar = Calendar.getInstance()
                    val d1 = Date()
                    calendar.time = d1
                    calendar.set(Calendar.MONTH, Calendar.JUNE)
                    calendar.set(Calendar.DAY_OF_MONTH, 16)
                    val begin = calendar.time
                    calendar.set(Calendar.MONTH, Calendar.SEPTEMBER)
                    calendar.set(Calendar.DAY_OF_MONTH, 20)
                    val end = calendar.time
                    // Inside the window, bounds included, the default crop is 100012; otherwise it
                    // is 100010.
                    if (d1.time >= begin.time && d1.time <= end.time) {
                        fragment.selectCropId = 100012
                    } else {
                        fragment.selectCropId = 100010
                    }
                }

                // Stays 0 when selectCropId matches no crop, so the first crop in the list is
                // shown.
                var index = 0
                for (i in  0..(value.o.size-1)) {
                    if (value.o.get(i).id == fragment.selectCropId) {
                        index = i
                        break
                    }
                }
                fragment.myCropList?.get(index)?.farmName?.let { cropName ->
                    val id = fragment.myCropList?.get(index)?.id!!
                    // Overwritten with the shown crop's id, so after the fallback to index 0 the
                    // selection matches what is displayed.
                    fragment.selectCropId = id
                    val imagePath =  fragment.myCropList?.get(index)?.imagePath!!
                    fragment.setCropText(cropName, imagePath)
                }
                // Arrow, name and image all open the same picker.
                fragment.view.findViewById<ImageView>(R.id.cropClickArrowImage)
                    .setOnClickListener {
                        fragment.cropClick()
                    }
                fragment.view.findViewById<TextView>(R.id.cropNameTv).setOnClickListener {
                    fragment.cropClick()
                }
                fragment.view.findViewById<ImageView>(R.id.cropImage).setOnClickListener {
                    fragment.cropClick()
                }
                var farmName = fragment.myCropList?.get(index)!!.farmName
                fragment.getRural(farmName)
                fragment.initCropSpinner(value)
            }
        } else {
            fragment.showNoCropAndToAddCropActivity()
        }
    }

    /**
     * Notifies the [Observer] that the [Observable] has experienced an error condition.
     *
     *
     * If the [Observable] calls this method, it will not thereafter call [.onNext] or
     * [.onComplete].
     * @param e the exception encountered by the Observable
     */
    override fun onError(e: Throwable) {
       Utils.showError()
    }

    /**
     * Notifies the [Observer] that the [Observable] has finished sending push-based notifications.
     *
     *
     * The [Observable] will not call this method if it calls [.onError].
     */
    override fun onComplete() {
    }

}
