package com.fenralia.app.reslib.util;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/** The backend clients, built once the base URL setting is known (the Application calls init). */
public class DataInvokeUtil {
    public static LanmeLorApi lanmeLorApi;

    public static void init(String baseUrl) {
        DataInvokeUtil.baseUrl = baseUrl;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(new JSONObjectConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // Call callbacks on the main thread, as Retrofit does on a device (here it can't tell it runs on Android)
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build();
        lanmeLorApi = retrofit.create(LanmeLorApi.class);
        yunFuTongApi = retrofit.create(YunFuTongApi.class);
    }

    public static LanmeLorApi getLanmeLorApi() {
        return lanmeLorApi;
    }

    /** Reads an answer body as an org.json.JSONObject. */
    static class JSONObjectConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != JSONObject.class) return null;
            return (Converter<ResponseBody, JSONObject>) body -> {
                try {
                    return new JSONObject(body.string());
                } catch (JSONException e) {
                    throw new IOException(e);
                } finally {
                    body.close();
                }
            };
        }
    }

    public static YunFuTongApi yunFuTongApi;

    public static YunFuTongApi getYunFuTongApi() {
        return yunFuTongApi;
    }

    /** The weather at a place; the callback hears the parsed answer on the main thread. */
    public static <T extends com.fenralia.app.assembly.common.BaseIJsonParseable> void getWeather(String lat, String lng,
            String type, String source, com.fenralia.app.assembly.interfaces.LoadNetworkBack<T> back, T parser) {
        getLanmeLorApi().getWeather(lat, lng, type, source)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    parser.parse(json);
                    back.Success(parser);
                }, back::Failure);
    }

    /** The base URL init was given. */
    public static String baseUrl;

    /** A page of recommended accounts (GuanZhuModel JSON) by plain OkHttp; the callback hears it, read whole, on the main thread. */
    public static void guanzhuliebiao(int page, int perPage, Object tag, okhttp3.Callback callback) {
        okhttp3.Request request = new okhttp3.Request.Builder().tag(tag)
                .url(baseUrl + "api/guanzhu/recommend?page=" + page + "&perPage=" + perPage).build();
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                main.post(() -> callback.onFailure(call, e));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                byte[] body = response.body().bytes();
                okhttp3.Response read = response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();
                main.post(() -> {
                    try {
                        callback.onResponse(call, read);
                    } catch (IOException e) {
                        callback.onFailure(call, e);
                    }
                });
            }
        });
    }
}
