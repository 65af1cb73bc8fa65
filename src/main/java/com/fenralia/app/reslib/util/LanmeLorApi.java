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

    /** The user's like state: of one id (isList 0, data.isSupport) or of comma-joined ids (isList 1, data.{id: 1/0}). */
    @GET("api/support/state")
    retrofit2.Call<JSONObject> getArticleSupport(@Query("ids") String ids, @Query("uid") String uid, @Query("type") int type, @Query("isList") int isList);

    /** The user's collections (data.meta[]: source, source_id, id), paged by page/perPage in the map. */
    @GET("api/collection/list")
    Observable<JSONObject> getCollectionList(@Query("userid") String userid, @retrofit2.http.QueryMap java.util.Map<String, String> params);
}
