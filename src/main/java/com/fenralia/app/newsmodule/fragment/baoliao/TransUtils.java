package com.fenralia.app.newsmodule.fragment.baoliao;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import io.reactivex.ObservableTransformer;

/** Reads a JSON answer into a bean with FastJSON. */
public class TransUtils {
    public static <T> ObservableTransformer<JSONObject, T> fastJSonTransform(Class<T> type) {
        return upstream -> upstream.map(answer -> JSON.parseObject(answer.toString(), type));
    }
}
