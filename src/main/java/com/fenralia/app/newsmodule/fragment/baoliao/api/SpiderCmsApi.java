package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.content.Context;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.model.SearchTiktokData;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The spider CMS's calls, on the backend address setting; answers are read with Gson. */
public class SpiderCmsApi {
    public interface ISpiderCmsApi {
        /** body: {type, keyword, pageNumber, pageSize} */
        @POST("spider/shortvideo/search")
        Observable<SearchTiktokData> findShortVideoList(@Query("tenantId") String tenantId, @Body RequestBody body);
    }

    public static ISpiderCmsApi getSpiderCmsApi(Context context) {
        String base = System.getProperty("server.base.url");
        return new Retrofit.Builder()
                .baseUrl(base != null ? base : context.getString(R.string.server_base_url))
                .client(new OkHttpClient())
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        return (Converter<ResponseBody, Object>) body -> {
                            try {
                                return new Gson().fromJson(body.charStream(), type);
                            } finally {
                                body.close();
                            }
                        };
                    }
                })
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ISpiderCmsApi.class);
    }
}
