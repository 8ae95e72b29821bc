/*
 * Retrofit interface for the home screen whose paths are relative, e.g. with the app/ base
 * region/info resolves to server_url + app/region/info. Every method returns an RxJava Observable
 * of the Gson-parsed bean, except getEmployNum.
 */
package com.example.administrator.sdsweather.net;

import com.example.administrator.sdsweather.model.LoginEnt;
import com.example.administrator.sdsweather.model.LunarCalModel;
import com.example.administrator.sdsweather.model.RegionIdEnt;
import com.example.administrator.sdsweather.model.SiteEnt;
import com.example.administrator.sdsweather.model.TokenEnt;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 首页接口 (base: RetrofitU.create())
 */
public interface HomeNet {
    @GET("region/info")
    Observable<RegionIdEnt> getRegionInfoId(@Query("regionId") String regionId);

    @GET("user/loginTime")
    Observable<LoginEnt> getLoginTime(@Query("userId") String userId);

    @GET("token")
    Observable<TokenEnt> getToken();

    /**
     * Returns the raw Response, so the caller sees the HTTP status and must read and close the
     * ResponseBody itself.
     */
    @GET("employ/num")
    Observable<Response<ResponseBody>> getEmployNum(@Query("userId") String userId, @Query("pageCode") String pageCode,
                                                    @Query("province") String province, @Query("city") String city,
                                                    @Query("county") String county, @Query("level") String level);

    @GET("almanac")
    Observable<LunarCalModel> getAlmanacInfo(@Query("date") String date);

    /**
     * lat and lng are sent as Strings, so the caller decides their formatting.
     */
    @GET("site/nearest")
    Observable<SiteEnt> getApiSite(@Query("lat") String lat, @Query("lng") String lng);
}
