/*
 * Keeps an in-memory cache of like ("support") states, keyed first by a type integer and then by
 * an id string, and fills it from the getArticleSupport endpoint. Single lookups go through
 * isSupport, which answers from the cache or calls getSupportState; the view helpers wrap that and
 * set isSelected on the views they are given. The list helpers answer cached ids at once, then
 * send all uncached ids in one comma-joined request and write the results onto both the items and
 * the cache. changeSupportState flips a cached value after the user toggles a like, but only for
 * ids that are already cached. supportsMap is shared mutable state, written both by direct calls
 * and by the Retrofit callbacks.
 */
package com.fenralia.app.support

import android.content.Context
import android.util.Log
import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object SupportManager {
    const val TAG="SUPPORT_TAG"
    /**
     * The outer key is the type and the inner key is the article or comment id as a string. Values
     * are the server's state, where 1 means liked. No code here removes entries, so a cached value
     * lasts for the life of the process unless changeSupportState flips it.
     */
    val supportsMap: MutableMap<Int,MutableMap<String,Int>> = HashMap()
    fun optType(){
    }
    /*
    标记点赞
     */
    fun changeSupportState(type:Int,articleId:String){
        supportsMap[type]?.let {
            // A missing id is left uncached, so the next isSupport for it goes to the network. A
            // cached 1 becomes 0, and any other cached value, such as 0, becomes 1.
            when(it[articleId]){
                null->{
                }
                1->{
                    supportsMap[type]!![articleId] = 0
                }
                else->{
                    supportsMap[type]!![articleId] = 1
                }
            }
        }
    }

    /**
     * Makes a request for one id, with 0 as the last argument where the list methods pass 1.
     * stateCall is called on every path: with the server's isSupport on success and with 0
     * otherwise. Only a successful response that has data is cached, so a failed lookup is tried
     * again on the next call.
     */
    private fun getSupportState(
        articleId: String,
        uid: String,
        type: Int,
        stateCall: ISupportCall?
    ) {
        Log.d(TAG, "SupportManager getSupportState type=$type id=$articleId 无缓存 获取数据")
        val call = DataInvokeUtil.lanmeLorApi.getArticleSupport(articleId,uid,type,0)
        call.enqueue(object : Callback<JSONObject> {
            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                try {
                    // A null body makes the !! throw, and the catch below then reports 0.
                    val jsonObject  = response.body()!!
                    if(jsonObject.optBoolean("state")){
                        val data=jsonObject.optJSONObject("data")
                        if(null!=data){
                            val isSupport=data.optInt("isSupport")
                            // The listener runs before the cache write, so the value is in
                            // supportsMap only after onSupportState returns.
                            stateCall?.onSupportState(articleId,isSupport)
                            // The inner map for a type is created lazily, the first time any value
                            // of that type is cached.
                            if(supportsMap[type]==null){
                                supportsMap[type]= HashMap()
                            }
                            Log.d(TAG, "SupportManager getSupportState type=$type id=$articleId support=$isSupport")
                            supportsMap[type]!![articleId]=isSupport
                        }else{
                            // No data is reported as 0, like a state false.
                            stateCall?.onSupportState(articleId,0)
                        }
                    }else{
                        stateCall?.onSupportState(articleId,0)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    stateCall?.onSupportState(articleId,0)
                }
            }
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                stateCall?.onSupportState(articleId,0)
            }
        })
    }

    /**
     * A null articleId returns without calling stateCall at all. A cached value is reported
     * synchronously, on the caller's thread. Otherwise the answer arrives later through the
     * Retrofit callback.
     */
    fun isSupport(articleId:String?,uid:String,type:Int,stateCall:ISupportCall?){
        articleId?.let {
            supportsMap[type]?.let { map ->
                val t = map[articleId]
                if (t != null) {
                    Log.d(TAG, "SupportManager isSupport type=$type id=$articleId 使用缓存 support=${t}")
                    stateCall?.onSupportState(articleId,t)
                } else {
                    getSupportState(articleId, uid, type, stateCall)
                }
            }?: kotlin.run {
                getSupportState(articleId, uid, type, stateCall)
            }
        }
    }

    /*
    获取点赞状态
     */
    fun initSupportViewState(
        context: Context,
        type: Int,
        articleId: String,
        stateCall: ISupportCall?,
        vararg views: View
    ){
        // When cancelSupport is 1, the state is looked up only for a logged-in user; a logged-out
        // user gets no view change and no callback. Any other cancelSupport value deselects every
        // view and reports 1 to stateCall without a request.
        val config =
            AppFactoryGlobalConfig.getAppServerConfigInfo(context.applicationContext)
        if(config.cancelSupport==1){
            val userInfo = UserInfo.getUserInfo(context.applicationContext)
            if(userInfo.isLogin()) {
                isSupport(articleId+"",userInfo.getUserid(),type,object:ISupportCall{
                    override fun onSupportState(articleId: String, support: Int) {
                        // Only an exact 1 selects the views, so 0 and any other value leave them
                        // unselected. The state is then passed on to the caller's listener.
                        for (v in views){
                            v.isSelected=support==1
                        }
                        stateCall?.onSupportState(articleId,support)
                    }
                })
            }
        }else{
            for (v in views){
                v.isSelected=false
            }
            stateCall?.onSupportState(articleId,1)
        }
    }

    fun initLiveSupportViewState(
        context: Context,
        type: Int,
        articleId: String,
        stateCall: ISupportCall?,
        vararg views: View
    ){
        // Unlike initSupportViewState, no server config is read here: a logged-in user's state is
        // always looked up, and a logged-out user gets nothing.
        val userInfo = UserInfo.getUserInfo(context.applicationContext)
        if(userInfo.isLogin()) {
            isSupport(articleId+"",userInfo.getUserid(),type,object:ISupportCall{
                override fun onSupportState(articleId: String, support: Int) {
                    for (v in views){
                        v.isSelected=support==1
                    }
                    stateCall?.onSupportState(articleId,support)
                }
            })
        }
    }
    /*
    设置点赞view状态
     */
    fun setSupportViewWithState(context: Context,support:Int?,vararg views: View){
        // Applies a state the caller already knows, with no network call and no cache access. A
        // null support counts as not liked, and with cancelSupport 1 and no login the views keep
        // whatever selection they had.
        val config =
            AppFactoryGlobalConfig.getAppServerConfigInfo(context.applicationContext)
        if(config.cancelSupport==1){
            val userInfo = UserInfo.getUserInfo(context.applicationContext)
            if(userInfo.isLogin()) {
                for (v in views){
                    v.isSelected=(support!=null)&&support==1
                }
            }
        }else{
            for (v in views){
                v.isSelected=false
            }
        }
    }
    /*
    获取列表点赞状态
     */
    fun articleListSupports(type:Int, articleList: List<ArticleItem>?, uid:String){
        // There is no completion callback. Items fetched over the network have isSupport set
        // later, from the Retrofit callback, so callers are not told when that happens.
        articleList?:return
        Log.d(TAG, "SupportManager articleListSupports type=$type ")
        // Cached items get isSupport set at once and are dropped from the result; uncached ids are
        // appended in list order. For example, uncached ids 12 and 15 build "12,15,", which is
        // sent as "12,15".
        supportsMap[type]?.let { map->
            val ids=StringBuffer()
            val notSupports = articleList.filter {
                // For type 6 the key is referTargetLong and not id. Every place that builds or
                // reads ids in this method must make the same choice, or the cache keys and
                // request ids will not match.
                val id=if(type==6) it.referTargetLong.toString() else it.id.toString()
                map[id]?.let { support->
                    Log.d(TAG, "SupportManager articleListSupports type=$type  $id 使用缓存 support=$support")
                    it.isSupport=support
                    return@filter false
                }
                ids.append(id).append(",")
                return@filter true
            }
            // If every item is served from the cache, no request is made.
            if(notSupports.isEmpty()) {
                return
            }
            val call = DataInvokeUtil.lanmeLorApi
                .getArticleSupport(ids.toString().trimEnd(','),uid,type,1)
            call.enqueue(object : Callback<JSONObject> {
                override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                    try {
                        val jsonObject = response.body()!!
                        if(jsonObject.optBoolean("state")){
                            val data = jsonObject.optJSONObject("data")
                            if(null!=data){
                                if(supportsMap[type]==null){
                                    supportsMap[type]= HashMap()
                                }
                                val typeSupports = supportsMap[type]!!
                                // optInt gives 0 for an id missing from the response, so that id
                                // is cached as 0 (not liked) and is not requested again.
                                notSupports.forEach {
                                    val id=if(type==6) it.referTargetLong.toString() else it.id.toString()
                                    val support=data.optInt(id)
                                    Log.d(
                                        TAG,
                                        "SupportManager articleListSupports type=$type  $id 使用网络数据 support=$support"
                                    )
                                    typeSupports[id]= support
                                    it.isSupport=support
                                }
                            }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

                // On failure the items and the cache are left unchanged, and nothing is reported.
                override fun onFailure(call: Call<JSONObject>, t: Throwable) {

                }
            })
        }?: kotlin.run {
            // With no map yet for this type, an empty list returns early; otherwise every item's
            // id is requested.
            if(articleList.isEmpty()) {
                return
            }
            val buffer=StringBuffer()
            articleList.forEach {
                buffer.append(if(type==6) it.referTargetLong.toString() else it.id.toString()).append(",")
            }
            val call = DataInvokeUtil.lanmeLorApi
                .getArticleSupport(buffer.toString().trimEnd(','),uid,type,1)
            call.enqueue(object : Callback<JSONObject> {
                override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                    try {
                        val jsonObject = response.body()!!
                        if(jsonObject.optBoolean("state")){
                            val data = jsonObject.optJSONObject("data")
                            if(null!=data){
                                if(supportsMap[type]==null){
                                    supportsMap[type]= HashMap()
                                }
                                val typeSupports = supportsMap[type]!!
                                articleList.forEach {
                                    val id=if(type==6) it.referTargetLong.toString() else it.id.toString()
                                    val support=data.optInt(id)
                                    Log.d(
                                        TAG,
                                        "SupportManager articleListSupports type=$type  $id 使用网络数据 support=$support"
                                    )
                                    typeSupports[id]= support
                                    it.isSupport=support
                                }
                            }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<JSONObject>, t: Throwable) {

                }
            })
        }
    }

    /**
     * A null or empty list returns without calling the listener. For any other list, onResult is
     * called once on every path: at once if all ids are cached, or else after the request ends in
     * success, state false, missing data, an exception or a failure.
     */
    fun commentListSupports(type:Int, iSupports: List<ISupportStatus>?, uid:String,listener: ICommentSupportCall?){
        iSupports?.let {
            if(it.isNotEmpty()){
                Log.d(TAG, "SupportManager commentListSupports type=$type ")
                supportsMap[type]?.let { map->
                    val ids=StringBuffer()
                    val notSupports = it.filter {
                        // Comments use supportId directly as the key, with no special case for
                        // type 6 as in articleListSupports.
                        map[it.supportId]?.let { support->
                            Log.d(TAG, "SupportManager commentListSupports type=$type  ${it.supportId} 使用缓存 support=$support")
                            it.supportStatus=support
                            return@filter false
                        }
                        ids.append(it.supportId).append(",")
                        return@filter true
                    }
                    if(notSupports.isEmpty()) {
                        listener?.onResult()
                        return
                    }
                    val call = DataInvokeUtil.lanmeLorApi
                        .getArticleSupport(ids.toString().trimEnd(','),uid,type,1)
                    call.enqueue(object : Callback<JSONObject> {
                        override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                            try {
                                val jsonObject = response.body()!!
                                if(jsonObject.optBoolean("state")){
                                    val data = jsonObject.optJSONObject("data")
                                    if(null!=data){
                                        if(supportsMap[type]==null){
                                            supportsMap[type]= HashMap()
                                        }
                                        val typeSupports = supportsMap[type]!!
                                        notSupports.forEach {
                                            val id=it.supportId
                                            // An id absent from data is cached as 0, the same as
                                            // in articleListSupports.
                                            val support=data.optInt(id)
                                            Log.d(
                                                TAG,
                                                "SupportManager commentListSupports type=$type  $id 使用网络数据 support=$support"
                                            )
                                            typeSupports[id]= support
                                            it.supportStatus=support
                                        }
                                    }
                                }
                                // This call also runs when state is false or data is missing, so
                                // the listener fires even though no statuses changed.
                                listener?.onResult()
                            }catch (e:Exception){
                                e.printStackTrace()
                                listener?.onResult()
                            }
                        }

                        override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                            listener?.onResult()
                        }
                    })
                }?: kotlin.run {
                    // With no cache for this type, every supportId in the list is sent in one
                    // request.
                    val buffer=StringBuffer()
                    it.forEach {
                        buffer.append(it.supportId).append(",")
                    }
                    val call = DataInvokeUtil.lanmeLorApi
                        .getArticleSupport(buffer.toString().trimEnd(','),uid,type,1)
                    call.enqueue(object : Callback<JSONObject> {
                        override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                            try {
                                val jsonObject = response.body()!!
                                if(jsonObject.optBoolean("state")){
                                    val data = jsonObject.optJSONObject("data")
                                    if(null!=data){
                                        if(supportsMap[type]==null){
                                            supportsMap[type]= HashMap()
                                        }
                                        val typeSupports = supportsMap[type]!!
                                        it.forEach {
                                            val id=it.supportId
                                            val support=data.optInt(id)
                                            Log.d(
                                                TAG,
                                                "SupportManager commentListSupports type=$type  $id 使用网络数据 support=$support"
                                            )
                                            typeSupports[id]= support
                                            it.supportStatus=support
                                        }
                                    }
                                }
                                listener?.onResult()
                            }catch (e:Exception){
                                e.printStackTrace()
                                listener?.onResult()
                            }
                        }

                        override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                            listener?.onResult()
                        }
                    })
                }
            }
        }
    }


    /**
     * The listener only signals completion. The results are already written into each item's
     * supportStatus by the time onResult is called.
     */
    interface ICommentSupportCall{
        fun onResult()
    }


    /**
     * The articleId passed in is the same id that was looked up. support is the server's value, or
     * 0 when the lookup fails; initSupportViewState also passes 1 when its config check takes the
     * else branch.
     */
    interface ISupportCall{
        fun onSupportState(articleId: String,support: Int /*1表示已点赞 0 表示未点赞*/)
    }
}
