/*
 * Retrofit interface for service data; each method emits its Gson-parsed bean through an RxJava
 * Observable.
 */
package com.example.administrator.sdsweather.net;

import com.example.administrator.sdsweather.model.BirthInfoEnt;
import com.example.administrator.sdsweather.model.MinuteRainModel;
import com.example.administrator.sdsweather.model.ProduceRecordModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 服务接口: getMinuteRain on RetrofitU.createMinute(), the others on RetrofitU.create()
 */
public interface ServiNet {
    /**
     * Built from createMinute, rain resolves to server_url + minute/rain; lonLat is sent as the
     * location query, so the caller formats the pair.
     */
    @GET("rain")
    Observable<MinuteRainModel> getMinuteRain(@Query("location") String lonLat);

    @GET("birth/info")
    Observable<BirthInfoEnt> getBirthInfoById(@Query("id") String id);

    @GET("produce/record")
    Observable<ProduceRecordModel> getProduceRecord(@Query("regionId") String regionId);
}
