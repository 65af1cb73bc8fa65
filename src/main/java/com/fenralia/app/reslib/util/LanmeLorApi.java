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

    @GET("api/search/app")
    Observable<JSONObject> searchApp(@Query("keyword") String keyword, @Query("page") int page, @Query("perPage") int perPage);

    @GET("api/search/article")
    Observable<JSONObject> searchArticle(@Query("keyword") String keyword, @Query("spider_userid") String spiderUserId,
                                         @Query("page") int page, @Query("perPage") int perPage);

    /** attention 1 follows the spider author userId, 0 unfollows. */
    @FormUrlEncoded
    @POST("api/spider/attention")
    Observable<JSONObject> spiderAttention(@Field("spider_userid") String spiderUserId, @Field("userId") String userId,
                                           @Field("attention") int attention);

    @GET("api/spider/author")
    Observable<JSONObject> getSpiderAuthor(@Query("userId") String userId);
}
