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

    /** A catalog's sub-catalogs (the live pane's channels). */
    @GET("api/catalog/children")
    Observable<JSONObject> getCatalogChildren(@Query("catalog_id") String catalogId);

    /** A page of a catalog's content. */
    @GET("api/catalog/contents")
    Observable<JSONObject> getCatalogContents(@Query("catalog_id") String catalogId, @Query("page") int page,
            @Query("perPage") int perPage);

    /** The weather at a place (lat, lng). */
    @GET("api/weather")
    Observable<JSONObject> getWeather(@Query("lat") String lat, @Query("lng") String lng, @Query("type") String type,
            @Query("source") String source);
}
