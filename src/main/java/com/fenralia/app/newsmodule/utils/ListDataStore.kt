package com.fenralia.app.newsmodule.utils

import androidx.fragment.app.Fragment
import com.fenralia.app.model.news.BaseMessageReciver
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/** Keeps an answer's raw JSON under a key (a catalog id), for the next time the page opens. */
fun saveData(fragment: Fragment, key: String, json: String) {
    MMKV.defaultMMKV().encode("LIST_DATA_$key", json)
}

/** The answer kept under the key, read again into a new T; null when none is kept. */
fun <T : BaseMessageReciver> readData(fragment: Fragment, key: String, cls: Class<T>): T? {
    val json = MMKV.defaultMMKV().decodeString("LIST_DATA_$key", null) ?: return null
    return cls.newInstance().also { it.readFromJson(JSONObject(json)) }
}
