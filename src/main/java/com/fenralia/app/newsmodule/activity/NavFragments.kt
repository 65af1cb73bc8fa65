package com.fenralia.app.newsmodule.activity

import androidx.core.os.bundleOf
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.fragment.audio.live.AudioLiveAreaListFragment
import com.fenralia.app.newsmodule.fragment.navlive.NavigateLiveFragment
import com.fenralia.app.newsmodule.fragment.newslist.NestedNav
import com.fenralia.app.newsmodule.fragment.ugc.LiteAvHomeFragment
import com.fenralia.app.newsmodule.fragment.video.vod.MovieFragment
import com.fenralia.app.newsmodule.fragment.videomonitor.VideoMonitorFragment

/** The nav page of each kind of navigation entry (Navigate.type in the app config): one line per kind. */
val navFragments: Map<String, Class<out HqyNavFragment>> = mapOf(
    "movie" to MovieFragment::class.java,
    "liteav" to LiteAvHomeFragment::class.java,
    "videomonitor" to VideoMonitorFragment::class.java,
    "navlive" to NavigateLiveFragment::class.java,
    "nested" to NestedNav::class.java,
    "answer" to com.torvarex.answer.fragment.AnswerFragmentForList::class.java,
    "audioarea" to AudioLiveAreaListFragment::class.java,
    "attention" to com.torvarex.project.shanshipin.fragment.ShanShiPinAttentionPublishList::class.java,
    "microlivecomment" to com.torvarex.project.shanshipin.fragment.ShanShiPinMicroLiveComment::class.java,
)

/** A new nav page of the kind for the catalog (arguments "id" and "catalog"); null for a kind not in the build. */
fun newNavFragment(type: String?, catalog: CatalogItem): HqyNavFragment? {
    val page = navFragments[type]?.newInstance() ?: return null
    page.arguments = bundleOf("id" to catalog.catid, "catalog" to catalog)
    page.setNavigate(catalog.navigate)
    return page
}
