/*
 * Receives the product record response for TwoFragment and either shows an empty hint or fills the
 * record list. Each result installs a fresh adapter and layout manager on the list, and a tapped
 * item is handled by a ProductRecordClick that is given this observer. Errors only show the shared
 * error message.
 */
package com.example.administrator.sdsweather

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.example.administrator.sdsweather.main.two.TwoFragment
import com.example.administrator.sdsweather.model.ProduceRecordModel
import com.example.administrator.sdsweather.util.Utils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Shows the service product records in the weather tab; a tapped record opens through
 * ProductRecordClick.
 */
class ProductRecordObserver(val fragment: TwoFragment) : Observer<ProduceRecordModel> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(value: ProduceRecordModel) {
        // Relies on the fragment still having its view when the result arrives; otherwise !!
        // throws.
        val view = fragment.view!!
        // Counts as empty when e is not 1, o is null or o has no items; for example, e = 1 with an
        // empty o still shows only the hint.
        if (value.e != 1 || value.o == null || value.o.size < 1) {
            view.findViewById<TextView>(R.id.productEmptyTv).visibility = View.VISIBLE
            return
        }
        view.findViewById<TextView>(R.id.productEmptyTv).visibility = View.GONE
        val adapter = TwoFragment.ProductRecAdapter(value.o)
        adapter.itemClickUnit(ProductRecordClick(this))
        val recycler = view.findViewById<RecyclerView>(R.id.productRecycler)
        recycler.layoutManager = LinearLayoutManager(fragment.activity)
        recycler.adapter = adapter
    }

    override fun onError(e: Throwable) {
        Utils.showError()
    }

    override fun onComplete() {
    }
}
