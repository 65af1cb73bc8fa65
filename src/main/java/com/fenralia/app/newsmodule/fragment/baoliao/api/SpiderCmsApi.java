package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.content.Context;

import com.fenralia.app.newsmodule.fragment.video.vod.CategoryData;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The content spider's calls (film library), on the server of the base URL setting (as the Application reads it). */
public class SpiderCmsApi {
    public interface ISpiderCmsApi {
        /** body: {type, keyword, pageNumber, pageSize} */
        @POST("spider/shortvideo/search")
        Observable<com.fenralia.app.newsmodule.model.SearchTiktokData> findShortVideoList(
                @retrofit2.http.Query("tenantId") String tenantId, @Body okhttp3.RequestBody body);

        /** The film library's filter values (country, type, year). */
        @POST("api/spider/category")
        Observable<CategoryData> getCategory(@retrofit2.http.Query("tenantid") String tenantid, @Body Map<String, Object> params);

        @retrofit2.http.GET("spider/drama/detail")
        retrofit2.Call<com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse> getDramaDetail(
                @retrofit2.http.Query("id") String id, @retrofit2.http.Query("tenantId") String tenantId);

        @retrofit2.http.GET("spider/drama/recommend")
        retrofit2.Call<com.fenralia.app.newsmodule.drama.DramaListResponse> getRecommendPageList(
                @retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.Query("tenantId") String tenantId);

        /** A page of a live room's feed. body: {aid, orderField, orderDirection, status, pageSize, pageNumber, id} */
        @POST("spider/live/articles")
        retrofit2.Call<com.gardavia.bean.HeBeiLiveImageTextListData> getLiveArticleList(@Body okhttp3.RequestBody body);

        /** A page of a live room's comments, newest first. body: {relaId, pageNumber, pageSize} */
        @POST("spider/comment/list")
        retrofit2.Call<com.fenralia.app.quanzi.model.BaseDataListBean<com.gardavia.socket.mod.MSG_Comment>> getCommentList(
                @Body okhttp3.RequestBody body, @retrofit2.http.Query("tenantId") String tenantId);
    }

    public interface ISpiderCmsApiJson {
        /** A page of series matching the filters (data.pageRecords, data.hasNextPage). */
        @POST("api/spider/series")
        Observable<JSONObject> findSeriesPageForApp(@retrofit2.http.Query("tenantid") String tenantid, @Body Map<String, Object> params);
    }

    public static ISpiderCmsApi getSpiderCmsApi(Context context) {
        return retrofit(context).create(ISpiderCmsApi.class);
    }

    public static ISpiderCmsApiJson getSpiderCmsApiJson(Context context) {
        return retrofit(context).create(ISpiderCmsApiJson.class);
    }

    /** Bodies go as JSON; answers are read into the declared type (JSONObject or a Gson bean). */
    private static Retrofit retrofit(Context context) {
        String property = System.getProperty("server.base.url");
        String baseUrl = property != null ? property : context.getString(com.fenralia.app.appfactory.R.string.server_base_url);
        okhttp3.MediaType json = okhttp3.MediaType.parse("application/json; charset=utf-8");
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                // Call callbacks on the main thread (Retrofit can't tell it runs on Android here)
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(new retrofit2.Converter.Factory() {
                    @Override
                    public retrofit2.Converter<?, okhttp3.RequestBody> requestBodyConverter(java.lang.reflect.Type type,
                            java.lang.annotation.Annotation[] parameterAnnotations, java.lang.annotation.Annotation[] methodAnnotations, Retrofit retrofit) {
                        return value -> okhttp3.RequestBody.create(json, new Gson().toJson(value));
                    }

                    @Override
                    public retrofit2.Converter<okhttp3.ResponseBody, ?> responseBodyConverter(java.lang.reflect.Type type,
                            java.lang.annotation.Annotation[] annotations, Retrofit retrofit) {
                        return body -> {
                            String text = body.string();
                            try {
                                return type == JSONObject.class ? new JSONObject(text) : new Gson().fromJson(text, type);
                            } catch (org.json.JSONException e) {
                                throw new java.io.IOException(e);
                            }
                        };
                    }
                })
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
