/*
 * Retrofit endpoints for radar and cloud images; both return the raw ResponseBody, so parsing is
 * left to the subscriber.
 */
package com.example.administrator.sdsweather.net;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 雷达、云图接口 (base: RetrofitU.createApi()); times is "yyyyMMddHHmm,yyyyMMddHHmm"
 */
public interface WeatherNet {
    @GET("radar")
    Observable<ResponseBody> getRaderMapPath(@Query("times") String times, @Query("token") String token);

    /**
     * Adds the bigType and type query parameters on top of the radar call's times and token.
     */
    @GET("cloud")
    Observable<ResponseBody> getYunTuPath(@Query("times") String times, @Query("bigType") String bigType,
                                          @Query("type") String type, @Query("token") String token);
}
