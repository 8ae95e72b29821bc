/*
 * Retrofit endpoints for planting areas (rural) and growth periods, each returning an RxJava
 * Observable. List, add, modify and growth calls post every map entry as a form field, while
 * delete and data lookups send a single id as a query parameter. Several unrelated calls share
 * SuitableEnt as their response type.
 */
package com.example.administrator.sdsweather.net;

import com.example.administrator.sdsweather.model.AlterRuralEnt;
import com.example.administrator.sdsweather.model.GrowthPeriodEnt;
import com.example.administrator.sdsweather.model.RuralEnt;
import com.example.administrator.sdsweather.model.SuitableEnt;
import com.example.administrator.sdsweather.model.TzInfoEnt;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 种植区接口 (base: RetrofitU.create())
 */
public interface indicatorNet {
    /** userId */
    @FormUrlEncoded
    @POST("rural/list")
    Observable<RuralEnt> selectRural(@FieldMap Map<String, String> map);

    /** userId, id, userInfoId, farmProductId, manorName, mushu, lng, lat, addr, lngAndLats, province, city, county */
    @FormUrlEncoded
    @POST("rural/add")
    Observable<TzInfoEnt> addRural(@FieldMap Map<String, String> map);

    /**
     * Takes a form map like rural/add but parses the reply into AlterRuralEnt.
     */
    @FormUrlEncoded
    @POST("rural/modify")
    Observable<AlterRuralEnt> modifyRural(@FieldMap Map<String, String> map);

    /**
     * Deletion is a GET with the area id in the query string.
     */
    @GET("rural/delete")
    Observable<SuitableEnt> deleteManorId(@Query("id") String id);

    /**
     * Reads the data for one area by the same id parameter as delete.
     */
    @GET("rural/data")
    Observable<SuitableEnt> getDataByManorId(@Query("id") String id);

    /** userId, farmProductId */
    @FormUrlEncoded
    @POST("growth/list")
    Observable<GrowthPeriodEnt> getGrowthPeriod(@FieldMap Map<String, String> map);

    /** userId, farmProductId, growthPeriods (JSON array text of {id, name, startTime, endTime}) */
    @FormUrlEncoded
    @POST("growth/update")
    Observable<SuitableEnt> updateGrowthPeriod(@FieldMap Map<String, String> map);
}
