package com.fenralia.app.newsmodule.fragment.baoliao

import com.alibaba.fastjson.JSON
import io.reactivex.ObservableTransformer
import org.json.JSONObject

object TransUtils {
    /** Parses each answer into a clazz bean (fastjson). */
    fun <T> fastJSonTransform(clazz: Class<T>): ObservableTransformer<JSONObject, T> =
        ObservableTransformer { upstream -> upstream.map { JSON.parseObject(it.toString(), clazz) } }
}
