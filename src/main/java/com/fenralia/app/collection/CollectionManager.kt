/*
 * Keeps an in-memory record of which items the user has collected and the server id of each, in
 * one of two modes chosen by init. Until getMyCollection runs, collect, unCollect, isCollect and
 * getCollectId work on localCollectionIds. getMyCollection switches init on at once and merges the
 * server list in through collect. A successful load drops the local map, and a failed one clears
 * collectionIds and falls back to local mode.
 */
package com.fenralia.app.collection

import android.content.Context
import android.util.Log
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.HashMap

/**
 * Tracks which items the user has collected, keyed by source followed directly by sourceId (source
 * 3, sourceId "45" gives "345"). Before the full list loads, edits go to localCollectionIds. Once
 * loading starts, collectionIds holds the whole set.
 */
object CollectionManager {
    const val UNKNOWN_STATE_ID = -1
    val localCollectionIds: MutableMap<String, Int> = HashMap()
    val collectionIds: MutableMap<String, Int> = HashMap()
    /**
     * Called after every collect and unCollect, including once per record while the server list
     * loads; load callbacks run on the main thread.
     */
    var listener: CollectionCountListener? = null
    /**
     * Set true as soon as getMyCollection starts, not when its response arrives; reset and a
     * failed load set it back to false.
     */
    var init: Boolean = false

    /**
     * Returns to pre-load mode so the next getMyCollection fetches again; listener is kept and is
     * not notified.
     */
    fun reset() {
        init = false
        collectionIds.clear()
        localCollectionIds.clear()
    }

    interface CollectionCountListener {
        fun onCollectionCountChange(count: Int)
    }

    val collectCount: Int
        /**
         * 获取收藏总数量
         */
        get() {
            // Before loading, only positive ids count: after collect(1, "a", 12) and unCollect(1,
            // "b") the local map is {1a=12, 1b=0}, so the count is 1. After loading, every key
            // counts, because unCollect removes keys.
            if (init) {
                return collectionIds.size
            } else {
                var count = 0
                for ((_, value) in localCollectionIds) {
                    if (value > 0) {
                        count++
                    }
                }

                return count
            }
        }

    /**
     * Collecting the same key twice keeps only the later collectId and counts once.
     */
    fun collect(source: Int, sourceId: String, collectId: Int) {
        if (init) {
            collectionIds.put(source.toString() + sourceId, collectId)
        } else {
            localCollectionIds.put(source.toString() + sourceId, collectId)
        }

        listener?.onCollectionCountChange(this.collectCount)
    }

    fun unCollect(source: Int, sourceId: String) {
        if (init) {
            collectionIds.remove(source.toString() + sourceId)
        } else {
            // Keeps a 0 marker instead of removing the key, so getCollectId tells a local
            // un-collect (0) from an item it has never seen (UNKNOWN_STATE_ID).
            localCollectionIds.put(source.toString() + sourceId, 0)
        }

        listener?.onCollectionCountChange(this.collectCount)
    }

    fun isCollect(source: Int, sourceId: String): Boolean {
        if (init) {
            return collectionIds.containsKey(source.toString() + sourceId)
        } else {
            // A key counts only when it is present with a nonzero id, so the 0 marker left by
            // unCollect reads as false.
            val collectId = localCollectionIds.get(source.toString() + sourceId)
            return collectId != null && collectId != 0
        }
    }

    fun getCollectId(source: Int, sourceId: String): Int {
        if (init) {
            val collectId = collectionIds.get(source.toString() + sourceId)
            // After loading, a missing key gives 0, whereas before loading it gives
            // UNKNOWN_STATE_ID.
            return collectId ?: 0
        } else {
            val collectId = localCollectionIds.get(source.toString() + sourceId)
            return collectId ?: UNKNOWN_STATE_ID
        }
    }

    /**
     * 获取当前用户的收藏列表
     */
    fun getMyCollection(context: Context) {
        val initialized = init
        Log.d("CollectionManager", "获取我的收藏列表 " + !initialized)
        // A call made while a load is in flight or after one has finished returns here, so only
        // one request is made per load cycle.
        if (initialized) {
            return
        }
        // Switched on before the request, so edits made while it is in flight go straight to
        // collectionIds.
        init = true
        // 获取全量信息
        val paramMap = HashMap<String, String>()
        // Only the first page is requested, holding up to 1000 records.
        paramMap.put("page", "1")
        paramMap.put("perPage", "1000")
        paramMap.put("no_cache", "yes")
        paramMap.put(
            "mcloud_appfacapi_random",
            System.currentTimeMillis().toString()
        ) //当前时间戳的毫秒数， 避免缓存

        DataInvokeUtil.getLanmeLorApi().getCollectionList(
            (UserInfo.getUserInfo(context)).getUserid(),
            paramMap
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    // This also drops edits made during the load, while localCollectionIds still
                    // holds the pre-load edits.
                    collectionIds.clear()
                    init = false
                }

                override fun onComplete() {
                }

                override fun onNext(t: JSONObject) {
                    try {
                        if (t.optBoolean("state")) {
                            val data = t.optJSONObject("data")
                            val meta = data?.optJSONArray("meta")
                            if (meta != null) {
                                val length = meta.length()
                                if (length > 0) {
                                    for (i in 0..<length) {
                                        val obj = meta.optJSONObject(i)
                                        val source = obj.optInt("source")
                                        val sourceId = obj.optString("source_id")
                                        val id = obj.optInt("id")
                                        // Because init is true, collect writes to collectionIds
                                        // and notifies listener once per record.
                                        collect(source, sourceId, id)
                                    }
                                }
                            }
                        } else {
                            // Nothing was loaded: back to pre-load mode, edits kept, so the next
                            // call fetches again.
                            init = false
                            return
                        }

                        // Edits made before loading are dropped once the server list is in place.
                        localCollectionIds.clear()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A record that fails to parse ends the merge: everything added so far is
                        // dropped and the manager returns to pre-load mode.
                        collectionIds.clear()
                        init = false
                    }
                }
            })
    }
}
