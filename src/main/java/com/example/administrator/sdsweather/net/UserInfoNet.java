/*
 * Declares the Retrofit endpoints for account and crop-follow calls; each method returns an RxJava
 * Observable that makes the request when subscribed. POST methods are form-encoded, sending either
 * named fields or every entry of the given map as a form field, while GET methods send their
 * arguments as query parameters. The login, SMS-login, password change and crop-type change calls
 * all parse into LoginEnt.
 */
package com.example.administrator.sdsweather.net;

import com.example.administrator.sdsweather.model.CropTypeEnt;
import com.example.administrator.sdsweather.model.JudGeEnt;
import com.example.administrator.sdsweather.model.LoginEnt;
import com.example.administrator.sdsweather.model.RegisterEnt;
import com.example.administrator.sdsweather.model.TzCropEnt;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户信息接口 (base: RetrofitU.create())
 */
public interface UserInfoNet {
    @FormUrlEncoded
    @POST("user/login")
    Observable<LoginEnt> userLogin(@Field("phoneNum") String phoneNum, @Field("passWord") String passWord);

    /**
     * Same response type as the password login, but authenticates with the phone number and a
     * verification code instead of a password.
     */
    @FormUrlEncoded
    @POST("user/noteLogin")
    Observable<LoginEnt> userNoteLogin(@Field("phoneNum") String phoneNum, @Field("verifyCode") String verifyCode);

    /** phoneNum, appStr (the server makes the code and sends it) */
    @FormUrlEncoded
    @POST("user/code")
    Observable<RegisterEnt> getCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/register")
    Observable<RegisterEnt> userRegister(@FieldMap Map<String, String> map);

    /**
     * Both values travel in the URL query rather than a form body.
     */
    @GET("user/judge")
    Observable<JudGeEnt> judgeUserInfo(@Query("phoneNum") String phoneNum, @Query("verifyCode") String verifyCode);

    /** userId, passWord, phoneNum, verifyCode */
    @FormUrlEncoded
    @POST("user/alterPassword")
    Observable<LoginEnt> alterPassword(@FieldMap Map<String, String> map);

    /** userId, farmProductIds */
    @FormUrlEncoded
    @POST("crop/alterType")
    Observable<LoginEnt> alterType(@FieldMap Map<String, String> map);

    /** userId */
    @FormUrlEncoded
    @POST("crop/followed")
    Observable<CropTypeEnt> getAllType(@FieldMap Map<String, String> map);

    @GET("crop/all")
    Observable<TzCropEnt> getAllCrop();
}
