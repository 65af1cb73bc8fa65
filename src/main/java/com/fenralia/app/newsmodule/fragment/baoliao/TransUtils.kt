package com.fenralia.app.newsmodule.fragment.baoliao

import com.alibaba.fastjson.JSON
import io.reactivex.ObservableTransformer
import org.json.JSONObject

object TransUtils {
    /** Reads each answer into a bean of the class with fastjson. */
    @JvmStatic
    fun <T> fastJSonTransform(cls: Class<T>): ObservableTransformer<JSONObject, T> =
        ObservableTransformer { upstream -> upstream.map { JSON.parseObject(it.toString(), cls) } }
}
