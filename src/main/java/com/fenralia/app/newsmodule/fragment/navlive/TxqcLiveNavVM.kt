/*
 * Fetches a catalog's child catalogs and a page of its contents. Each request runs on the io
 * scheduler and is delivered on the main thread. The result is pushed into the matching LiveData,
 * and observers get null on failure. All subscriptions share one CompositeDisposable, which is
 * disposed when the ViewModel is cleared.
 */
package com.fenralia.app.newsmodule.fragment.navlive

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.model.NavigateListReciver
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * The live pane's data: a catalog's channels and a channel's content pages, each delivered through its
 * LiveData (null when the request failed).
 */
class TxqcLiveNavVM : ViewModel() {
    /**
     * Kept private and mutable here, while the ...Obs getters hand out read-only LiveData.
     */
    private val channelCatalogItem = MutableLiveData<NavigateListReciver>()
    private val channelChildList = MutableLiveData<ArticleListData>()
    private val requests = CompositeDisposable()

    fun getChannelCatalogItemObs(): LiveData<NavigateListReciver> = channelCatalogItem

    fun getChannelChildListObs(): LiveData<ArticleListData> = channelChildList

    fun getChannelCatalogItem(catalogId: String) {
        requests.add(DataInvokeUtil.getLanmeLorApi().getCatalogChildren(catalogId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json: JSONObject ->
                val meta = json.optJSONObject("data")?.optJSONArray("meta")
                // Gives null both when "state" is false or missing and when data.meta is absent,
                // so observers can't tell these apart from a network error.
                channelCatalogItem.value = if (!json.optBoolean("state") || meta == null) null else
                    NavigateListReciver().apply {
                        // The TypeToken keeps the List<CatalogItem> element type, which a plain
                        // class literal would lose.
                        catalogs = Gson().fromJson(meta.toString(), object : TypeToken<List<CatalogItem>>() {}.type)
                    }
            }, { channelCatalogItem.value = null }))
    }

    /**
     * page and perPage go to the server unchanged, and the whole answer is then parsed by
     * ArticleListData.readFromJson.
     */
    fun getNavContentList(catalogId: String, page: Int, perPage: Int) {
        requests.add(DataInvokeUtil.getLanmeLorApi().getCatalogContents(catalogId, page, perPage)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json: JSONObject ->
                channelChildList.value = if (json.optBoolean("state")) ArticleListData().apply { readFromJson(json) } else null
            }, { channelChildList.value = null }))
    }

    /**
     * Disposing the subscriptions stops late answers from writing to LiveData after the owner is
     * gone.
     */
    override fun onCleared() {
        requests.dispose()
    }
}
