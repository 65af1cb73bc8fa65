package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.drama.DramaListResponse;
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse;

import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The content-library (film and series) backend's calls, on the app's server setting, answers read as beans on the main thread. */
public class SpiderCmsApi {
    public interface ISpiderCmsApi {
        @GET("spider/drama/detail")
        Call<DramaDetailResponse> getDramaDetail(@Query("id") String id, @Query("tenantId") String tenantId);

        @GET("spider/drama/recommend")
        Call<DramaListResponse> getRecommendPageList(@QueryMap Map<String, String> params, @Query("tenantId") String tenantId);
    }

    public static ISpiderCmsApi getSpiderCmsApi(Context context) {
        String baseUrl = System.getProperty("server.base.url");
        return new Retrofit.Builder()
                .baseUrl(baseUrl != null ? baseUrl : context.getString(R.string.server_base_url))
                .client(new OkHttpClient())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ISpiderCmsApi.class);
    }
}
