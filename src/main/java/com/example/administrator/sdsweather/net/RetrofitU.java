/*
 * Builds Retrofit instances that share the server_url string resource, the Gson converter and the
 * RxJava2 call adapter, differing only in the path appended to the base.
 */
package com.example.administrator.sdsweather.net;

import com.example.administrator.sdsweather.R;
import com.example.administrator.sdsweather.appliction.MyApp;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 实例, base URL from string resource server_url
 */
public class RetrofitU {
    public static Retrofit create() {
        return build("app/");
    }

    public static Retrofit createApi() {
        return build("api/");
    }

    public static Retrofit createMinute() {
        return build("minute/");
    }

    private static Retrofit build(String path) {
        return new Retrofit.Builder()
                .baseUrl(MyApp.AppContext.getString(R.string.server_url) + path)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
