package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The CMS backend's calls; the paths are relative to the base URL setting. */
public interface LanmeLorApi {
    @GET("api/app/config")
    Observable<JSONObject> getAppConfig();

    @GET("api/theme/list")
    Observable<JSONObject> getTheme(@Query("page") int page, @Query("perPage") int perPage);

    @GET("api/app/number_guide")
    Observable<JSONObject> getNumberGuide();
}
