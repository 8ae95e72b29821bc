package com.example.administrator.sdsweather.main.one.main

import android.app.Activity
import android.widget.TextView

import kotlin.jvm.internal.Ref

/**
 * 种植区详情的位置选取: the same map pick as AddAddrClickListener.
 */
class AddrItemClickListener(
        activity: Activity,
        mLat: Ref.ObjectRef<String>,
        mLon: Ref.ObjectRef<String>,
        mAddr: Ref.ObjectRef<String>,
        province: Ref.ObjectRef<String>,
        city: Ref.ObjectRef<String>,
        country: Ref.ObjectRef<String>,
        addrTv: TextView
) : AddAddrClickListener(activity, mLat, mLon, mAddr, province, city, country, addrTv)
