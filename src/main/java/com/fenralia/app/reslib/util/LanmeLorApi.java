package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The CMS backend's calls; the paths are relative to the base URL setting. */
public interface LanmeLorApi {
    @GET("api/app/config")
    Observable<JSONObject> getAppConfig();

    @GET("api/theme/list")
    Observable<JSONObject> getTheme(@Query("page") int page, @Query("perPage") int perPage);

    @GET("api/app/number_guide")
    Observable<JSONObject> getNumberGuide();

    /** Signs in a user (the sign-in stand-in's call). */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<JSONObject> login(@Field("mobile") String mobile, @Field("password") String password);

    /** The user's appointments of a status (1 booked, 2 ended), optionally of one channel (content_id). */
    @GET("api/appointment/list")
    Observable<JSONObject> getAppointmentList(@Query("user_id") String userId, @Query("status") int status,
            @Query("content_id") String contentId, @Query("page") int page, @Query("perPage") int perPage);
}
