/*
 * Shows a program guide list for one article and requests a playback address when a replay or live
 * entry is tapped. getInstance fills programList and stores the article and hashCode before the
 * view exists. initView then reads the CDN setting and review URL from the article's audio or
 * video JSON, binds the adapter and installs the click handler. A tap sends the entry's start and
 * end times to LiveMediaPlayBackInvoker, whose reply reaches LivePlayBackUrlReciver, which posts a
 * ProgramClick event or shows an error toast; itemUpdate separately highlights the living entry.
 */
package com.torvarex.project.shanshipin.fragment

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView

import com.torvarex.project.shanshipin.bean.ProgramClick
import com.torvarex.project.shanshipin.listadpter.ProgramAdapter
import com.torvarex.project.shanshipin.widget.CenterLayoutManager
import com.fenralia.app.assembly.util.DateParse
import com.fenralia.app.assembly.util.load
import com.fenralia.app.cloud.ijkplayersdk.auth.URLAuth
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LiveMediaPlayBackInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

import kotlinx.android.synthetic.main.fragment_program_list.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ProgramListFragment : BaseFragment() {
    var reviewUrl = ""
    var cdn = ""
    var programItem: ProgramListItem?=null
    /**
     * Copied into every ProgramClick this fragment posts, alongside the URL and the tapped item.
     */
    var hashCode: Int=0//动态生成  区分
    var livingItem: ProgramListItem? = null
    val programAdapter = ProgramAdapter(R.layout.item_program_list)
    var livePlayBackUrlReciver: LivePlayBackUrlReciver?=null
    var liveMediaPlayBackInvoker: LiveMediaPlayBackInvoker? = null
    var articleItem: ArticleItem? = null
    override fun getLayoutResID(): Int {
        return R.layout.fragment_program_list
    }

    override fun initView() {
        livePlayBackUrlReciver=LivePlayBackUrlReciver()
        // The receiver must exist before the invoker that is built with it; setUrl runs before
        // setRecycler so cdn and reviewUrl are filled before any click can use them.
        liveMediaPlayBackInvoker=LiveMediaPlayBackInvoker(livePlayBackUrlReciver);
        setUrl()
        setRecycler()
    }
    companion object {
        fun getInstance(
            dataList: List<ProgramListItem>,
            articleItem: ArticleItem,
            hashcode:Int
        ):ProgramListFragment {
            // Fields are set here, before attachment, because initView later reads programList and
            // articleItem.
            var programListFragment=ProgramListFragment ()
            programListFragment.programList.clear()
            programListFragment.programList.addAll(dataList)
            programListFragment.articleItem=articleItem
            programListFragment.hashCode=hashcode
            return programListFragment
        }
    }

    /**
     * Replaces the list contents in place and does not notify the adapter itself.
     */
    public fun setProgramList(dataList :List<ProgramListItem>) {
        programList.clear()
        programList.addAll(dataList)
    }
    var programList = ArrayList<ProgramListItem>()
    /**
     * Matches livingItem by id; if livingItem is null or no id matches, selectedIndex keeps its
     * previous value. For ids [a, b, c] and a living item with id c, selectedIndex becomes 2.
     */
    private fun selectLivingItem(){
        for (i in 0 until programList.size) {
            if (livingItem != null && livingItem!!.id.equals(programList[i].id)) {
                programAdapter.selectedIndex = i
                break
            }
        }
        programAdapter.notifyDataSetChanged()
        fun scrollToSelected(){
            try {
                if (programAdapter.selectedIndex != -1) {
                    recycler_program?.smoothScrollToPosition(programAdapter.selectedIndex)
                }else{
                    // Reached only when selectedIndex is -1: the first LIVE entry is selected, but
                    // no scroll is issued for it.
                    for (i in 0 until programList.size) {
                        //在这个循环里面  表示没有其他 已经播放过的了 所以只要做到直播这里.就可以了
                        if (ProgramListItem.getItemState(
                                programList[i]
                            ) == ProgramListItem.GuideItemState.LIVE
                        ) {
                            programAdapter.selectedIndex = i
                            programAdapter.notifyDataSetChanged()
                            break
                        }
                    }
                }
            }catch (E :Exception){
            }
        }
        // The 200 ms delay lets the notified adapter lay out before scrolling; any exception
        // inside is swallowed.
        recycler_program.postDelayed({
            scrollToSelected()
        },200)


    }

    private fun setUrl(){

        var objVideo  : JSONObject?=null;
        // A null articleItem makes the !! throw, so the catch yields true and the audio branch
        // runs; JSONObject on a null string then throws too, leaving objVideo null. Type 10 reads
        // audio, every other type reads video.
        if(try {
                articleItem!!.type==10
            }catch (error :Exception){true}){
            try {
                objVideo= JSONObject(articleItem?.audio);
            }catch (error : Exception){}
        }else{
            try {
                objVideo= JSONObject(articleItem?.video);
            }catch (error : Exception){}
        }
        if(objVideo!=null){
            // optString gives an empty string when the key is absent, so cdn is never null.
            cdn=objVideo.optString("cdnConfigEncrypt")
            val address= VideoAddressGet.getAddress(objVideo)
            if(address.length()!=0){
                // Only the first address entry supplies reviewUrl; an empty array leaves it as an
                // empty string.
                reviewUrl=address.optJSONObject(0).optString("reviewUrl")
            }
        }
    }

    private fun setRecycler() {
        // Null when the fragment has no activity, leaving the RecyclerView without a layout
        // manager.
        var manager = activity?.let {
            CenterLayoutManager(
                it
            )
        }
        recycler_program.layoutManager = manager
        recycler_program.adapter = programAdapter
        programAdapter.setNewData(programList)
        val inflater = LayoutInflater.from(
            activity
        )
        val headView = inflater.inflate(R.layout.empty_new, null, false)
        val imageView: ImageView = headView.findViewById(R.id.imageView)
        val serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(activity)

        val drawable = resources.getDrawable(R.drawable.no_content)
        imageView.load(serverAppConfigInfo.noContent, drawable);
        programAdapter.setEmptyView(headView)
        programAdapter.setOnItemClickListener { adapter, _, position ->
            programItem = adapter.getItem(position) as ProgramListItem
            val itemState = ProgramListItem.getItemState(programItem!!);
            // Entries in any other state are ignored. Start and end times are passed as epoch
            // milliseconds, and an empty string replaces the encryption code when EncrptMode
            // returns null.
            if (itemState == ProgramListItem.GuideItemState.REPLAY ||  itemState == ProgramListItem.GuideItemState.LIVE) {
                var startDate=DateParse.parseDate(programItem!!.starttime, null);
                var endDate=DateParse.parseDate(programItem!!.endtime, null);
                val encrptMode= URLAuth.EncrptMode(cdn,AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
                liveMediaPlayBackInvoker!!.getLiveUrlPlayBackUrl(reviewUrl,if (encrptMode != null) encrptMode.code else "" ,startDate.time, endDate.time);
            }
        }
    }
    /**
     * Reads programItem when the reply arrives, so after two quick taps the event carries the most
     * recently tapped item.
     */
    inner class LivePlayBackUrlReciver:DataInvokeCallBack<BaseMessageReciver>{
        override fun success(data: BaseMessageReciver) {
            Log.d("TAG", "LivePlayBackUrlReciver success")
            // A false state produces neither an event nor a toast.
            if(data.state){
                var dataObj=data.orginData.optJSONObject("data");
                if(dataObj!=null&&!TextUtils.isEmpty(dataObj.optString("url"))){
                    var url=dataObj.optString("url");
                    EventBus.getDefault()
                        .post(ProgramClick(url,hashCode,programItem))
                }else{
                    ToastUtil.show(activity,R.string.getplaybackurlerror);
                }
            }
        }

        override fun fault(data: Any) {
            ToastUtil.show(activity,R.string.getplaybackurlerror);
        }

    }

    override fun onDestroy() {
        // Released before super.onDestroy; the !! throws if initView never ran.
        liveMediaPlayBackInvoker!!.destory();
        super.onDestroy()

    }

    /**
     * Stores the entry to highlight and reruns the selection and delayed scroll.
     */
    public fun itemUpdate(programListItem: ProgramListItem?) {
        livingItem=programListItem
        selectLivingItem();
    }

}
