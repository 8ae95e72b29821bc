/*
 * Retrofit endpoint that fetches the server's version record as a VerEntity through an RxJava
 * Observable.
 */
package com.example.administrator.sdsweather.net;

import com.example.administrator.sdsweather.userinfo.activity.version.VerEntity;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * 用户接口 (base: RetrofitU.create())
 */
public interface UserNet {
    @GET("version")
    Observable<VerEntity> getVersion();
}
