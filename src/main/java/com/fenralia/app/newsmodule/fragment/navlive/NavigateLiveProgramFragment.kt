/*
 * Shows one channel's program schedule for a chosen day in a RecyclerView, letting the user play
 * live or replay rows and book or cancel upcoming ones. initOther reads the fragment arguments and
 * calls updateDate. updateDate stores the request fields, fetches the user's bookings when logged
 * in, restores the selected row for the channel-day key, and starts a VideoLiveProgramListInvoker.
 * On success the matching day's programs are marked from appointmentMap, loaded into the adapter,
 * given a selection and live index, and redrawn by a periodic timer, while every day's programs go
 * to the parent NavigateLiveFragment. Row clicks either ask the parent to play or send booking
 * requests, and EventBus events rerun updateDate with the stored fields.
 */
package com.fenralia.app.newsmodule.fragment.navlive

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.eventTrack.ReportManager
import com.fenralia.app.assembly.util.DateParse
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.VideoLiveProgramListInvoker
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class NavigateLiveProgramFragment : BaseFragment() {
    /**
     * Set when a row was chosen from playTime or by freshAdapter; scrollToPosition consumes it
     * once and resets it.
     */
    var needScrollToPosition = false
    /**
     * Selected row per channelDayKey, with -1 meaning nothing is selected, so returning to a
     * channel-day restores its row; a channel change empties it.
     */
    private var chooseIndexMap: MutableMap<String, Int> = HashMap()
    private var refreshTimer: Disposable? = null
    /**
     * setPlay acts only while this is true; clicking a different playable row also clears it.
     */
    var isFirstPlay = true
    /**
     * Plain concatenation of videoId and date, e.g. "abc" and "xyz" give "abcxyz"; row clicks use
     * it with !!, so updateDate must have run first.
     */
    var channelDayKey: String? = null
    /**
     * Replaced on every updateDate after the previous one is destroyed, and destroyed in
     * onDestroy.
     */
    private var programListInvoker: VideoLiveProgramListInvoker? = null

    /**
     * 预约过的节目 map 节目id--预约id
     */
    var appointmentMap = mutableMapOf<Int, Int>()

    /**
     * Seconds between the periodic full redraws started by timerUpdateProgramList.
     */
    private val interval = 10L


    /**
     * Empty-state label, shown when arguments are missing, the request fails or the chosen day has
     * no programs.
     */
    private var noProgram: TextView? = null

    /**
     * 节目列表
     */
    @JvmField
    var programList: RecyclerView? = null
    override fun getLayoutResID(): Int {
        return R.layout.navigate_liveprogram
    }

    /**
     * 适配器
     */
    @JvmField
    var adapter: NavLiveProgramListAdapter? = null
    /**
     * Registers with EventBus here; onDestroy unregisters, so the two must stay paired.
     */
    override fun initView() {
        EventBus.getDefault().register(this);
        programList = findViewById(R.id.programList)
        noProgram = findViewById(R.id.noProgram)
        programList?.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(
            activity,
            true
        )
        adapter = NavLiveProgramListAdapter(activity)
        programList?.adapter = adapter
        // Dispatches on the item's guide state: LIVE and REPLAY play, APPOINTMENTED cancels a
        // booking, COMING_SOON books one, and any other state is ignored.
        adapter!!.setItemClickListener { position, _, _ ->
            val programListItem = adapter!!.getItem(position)
            when (ProgramListItem.getItemState(programListItem)) {
                ProgramListItem.GuideItemState.REPLAY, ProgramListItem.GuideItemState.LIVE -> {
                    ReportManager.getInstance().watch_live_tvshow(programListItem.channelid,
                        programListItem.name, programListItem.name)
                    // Clicking the row already selected does nothing, so the player is not
                    // restarted for the same program.
                    if (position != adapter!!.chooseIndex) {
                        isFirstPlay = false
                        adapter!!.chooseIndex = position
                        chooseIndexMap[channelDayKey!!] = position
                        if (parentFragment is NavigateLiveFragment) (parentFragment as NavigateLiveFragment).retryRequestPlayer(
                            programListItem
                        )
                    }
                }
                ProgramListItem.GuideItemState.APPOINTMENTED ->{
                    // isRequesting blocks a second request while one is in flight; it is cleared when
                    // the request answers or fails.
                    if (isRequesting){
                        return@setItemClickListener
                    }
                    cancelAppointment(programListItem, position)
                }
                // Booking needs a logged-in user; otherwise the login flow is opened with request
                // code 119 and nothing is sent.
                ProgramListItem.GuideItemState.COMING_SOON ->{
                    if (!UserInfo.isLogin(context)) {
                        LoginUtils.invokeLogin(activity, Intent(), 119)
                        return@setItemClickListener
                    }
                    // Example: with push_appointment_time 5 the limit is 300000 ms, so a program
                    // starting in 240000 ms shows the refusal toast and sends no request.
                    val startTime = DateParse.parseDate(programListItem.starttime, null).time
                    val currentTimeMillis = java.util.Date(System.currentTimeMillis()).time
                    val minute = AppFactoryGlobalConfig.getAppServerConfigInfo(context).otherFunction.push_appointment_time
                    if (startTime - currentTimeMillis < minute * 60 * 1000) {
                        val view = LayoutInflater.from(context).inflate(R.layout.toast_view, null)
                        val textView = view.findViewById<TextView>(R.id.tv_content)
                        textView.text = """
                         精彩内容即将开始
                         距离直播开始${minute}分钟内
                         无法预约
                         """.trimIndent()
                        requireActivity().toastCenter(view)
                    }else{
                        if (isRequesting){
                            return@setItemClickListener
                        }
                        appointment(programListItem, position)
                    }
                    // Redraws the whole list on every COMING_SOON click, whichever branch was
                    // taken.
                    adapter!!.notifyDataSetChanged()
                }
                else -> {}
            }
        }
    }

    /**
     * Shared by appointment and cancelAppointment, so only one booking request of either kind runs
     * at a time.
     */
    var isRequesting = false
    /** The booking and cancel requests, disposed with the fragment. */
    private val bookings = CompositeDisposable()

    /**
     * 预约
     */
    private fun appointment( item: ProgramListItem,index:Int){
        // The flag and spinner are set before the request and reset in both onNext and onError.
        isRequesting = true
        view?.findViewById<ProgressBar>(R.id.progressBar)!!.isVisible = true
        val params = mutableMapOf<String, Any>()
        params["user_id"] = UserInfo.userinfo.userid
        // title and content_id are sent only when set; type is always 3.
        this.channelName?.let {  params["title"] =it}
        params["type"] = 3
        this.contentID?.let {  params["content_id"] =it}
        params["start_time"] = item.starttime
        params["end_time"] = item.endtime
        params["playbill_id"] = item.id
        params["name"] = item.name
        DataInvokeUtil.getLanmeLorApi()
            .appointment(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<JSONObject> {
                // Adding the subscription to bookings lets onDestroy dispose it.
                override fun onSubscribe(d: Disposable) { bookings.add(d) }
                override fun onNext(jsonObject: JSONObject) {
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.isVisible = false
                    isRequesting = false
                    // Success is read from the "state" field; the booking id stored in
                    // appointmentId is what cancelAppointment later sends.
                    if (jsonObject.optBoolean("state")) {
                        item.appointment = true
                        requireActivity().toastCenter("预约成功")
                        adapter!!.notifyItemChanged(index)
                        val optJSONObject = jsonObject.optJSONObject("data")
                        item.appointmentId = optJSONObject.optInt("id")
                    } else {
                        requireActivity().toastCenter("预约失败")
                    }

                }

                // Failures only hide the spinner and release the flag; no toast is shown and the
                // item keeps its state.
                override fun onError(e: Throwable) {
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.isVisible = false
                    isRequesting = false
                }

                override fun onComplete() {}
            })
    }

    /**
     * 取消预约
     */
    private fun cancelAppointment( item: ProgramListItem,index:Int){
        // Sends only the booking id saved on the item, taken from appointmentMap or from a
        // successful appointment call.
        view?.findViewById<ProgressBar>(R.id.progressBar)!!.isVisible = true
        isRequesting = true
        val params = mutableMapOf<String, Any>()
        params["id"] = item.appointmentId
        DataInvokeUtil.getLanmeLorApi()
            .cancelAppointment(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) { bookings.add(d) }
                override fun onNext(jsonObject: JSONObject) {
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.isVisible = false
                    isRequesting = false
                    if (jsonObject.optBoolean("state")) {
                        item.appointment = false
                        requireActivity().toastCenter("取消预约成功")
                        adapter!!.notifyItemChanged(index)
                    } else {
                        requireActivity().toastCenter("取消预约失败")
                    }

                }

                override fun onError(e: Throwable) {
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.isVisible = false
                    isRequesting = false
                }

                override fun onComplete() {}
            })
    }
    /**
     * Argument keys that initOther reads from fragmentArguments.
     */
    companion object {
        const val VideoID = "VideoId"
        const val Date = "Date"
        const val Item = "ArticleItem"
        const val ContentID = "ContentID"
        const val ChannelName = "ChannelName"
    }

    /**
     * The last values passed to updateDate, replayed by the EventBus handlers loginState and
     * update.
     */
    public var videoId: String = ""
    public var date: String = ""
    public var item:ArticleItem? = null
    var contentID:String? = null
    var channelName:String? = null

    /**
     * A missing videoId or date shows the empty state and loads nothing; otherwise the ArticleItem
     * argument must be present because of item!!.
     */
    override fun initOther() {
        super.initOther()
        val videoId = fragmentArguments.getString(VideoID)
        val date = fragmentArguments.getString(Date)
        val item = fragmentArguments.getParcelable<ArticleItem>(Item)
        contentID = fragmentArguments.getString(ContentID)
        channelName = fragmentArguments.getString(ChannelName)
        if (videoId.isNullOrEmpty() || date.isNullOrEmpty()) {
            setNoProgramListVisible(View.VISIBLE)
        }else{
            updateDate(item!!,videoId,date,contentID,channelName)
        }
        ReportManager.getInstance().view_tvshow_page(contentID, channelName, channelName)
    }
    /**
     * Forwards with isChangeChannel false and playTime 0, so no row is picked from a play time.
     */
    fun updateDate(item:ArticleItem,videoId: String, date:String,contentID:String?,channelName:String?) {
        updateDate(item,videoId, date, false,  contentID, channelName)
    }
    fun updateDate(item:ArticleItem,videoId: String, date:String,isChangeChannel: Boolean,contentID:String?,channelName:String?) {
        updateDate(item,videoId, date, isChangeChannel,  contentID, channelName,0L)
    }
    /**
     * Order matters: the old invoker is destroyed and the list cleared before a new one starts, so
     * a late answer from the previous request cannot fill the new list.
     */
    fun updateDate(item:ArticleItem,videoId: String, date:String,isChangeChannel: Boolean = false,contentID:String?,channelName:String?,playTime:Long=0L) {
        this.contentID = contentID
        this.channelName = channelName
        this.videoId = videoId
        this.date = date
        this.item = item
        if(UserInfo.isLogin(context)) {
            getAppointmentList(contentID)
        }
        needScrollToPosition=false
        channelDayKey = videoId + date
        programListInvoker?.destory()
        val key = channelDayKey!!
        // A channel change forgets every stored selection; otherwise a stored index above -1 is
        // restored, and anything else resets the key to -1.
        if (isChangeChannel) {
            adapter!!.chooseIndex = -1
            chooseIndexMap.clear()
            chooseIndexMap[key] = -1
        } else {
            if (chooseIndexMap.containsKey(key) && chooseIndexMap[key]!! > -1) {
                adapter!!.chooseIndex = chooseIndexMap[key]!!
            } else {
                chooseIndexMap[key] = -1
                adapter!!.chooseIndex = -1
            }
        }
        adapter?.getData()?.clear()
        adapter?.notifyDataSetChanged()
        // The refresh timer stops while the list is empty and restarts only after a day's programs
        // are shown.
        clearTimer()
        programListInvoker = VideoLiveProgramListInvoker(object :DataInvokeCallBack<LiveProgramListReciver>{
            // 记录正在直播的节目位置
            var findLive: (Int, ProgramListItem) -> Unit = { index, programListItem ->
                if (ProgramListItem.getItemState(programListItem) == ProgramListItem.GuideItemState.LIVE) {
                    adapter?.livingIndex = index
                }
            }
            override fun fault(errormsg: Any?) {
                println(errormsg)
                setNoProgramListVisible(View.VISIBLE)
            }
            override fun success(reciver: LiveProgramListReciver) {
                // A false state or an empty day list shows the empty state and skips the parent
                // update as well.
                if (!reciver.state||reciver.programListItems!!.size<=0) {
                    setNoProgramListVisible(View.VISIBLE)
                    return
                }
                //成功获取到列表
                for (i in reciver.programListItems!!.indices) {
                    if (date == reciver.programListItems!![i].getDate()) {
                        if (reciver.programListItems!![i].programList.size==0){
                            setNoProgramListVisible(View.VISIBLE)
                        }else{
                            val programListItems = reciver.programListItems!![i].programList
                            for (item in programListItems) {
                                // Booked programs are matched by item id against appointmentMap
                                // keys, which come from each booking's playbill_id.
                                if (appointmentMap.containsKey(item.id)) {
                                    item.appointment = true
                                    val  id = appointmentMap[item.id]!!
                                    item.appointmentId = id
                                }else{
                                    item.appointment = false
                                }
                            }
                            adapter!!.getData().addAll(programListItems)
                            // Selects the last program starting before playTime. Example: starts
                            // 100, 200, 300 and playTime 250 give idx 0, then 1, then a break at
                            // 300, so chooseIndex is 1. If the first start is not before playTime,
                            // idx stays 0 and needScrollToPosition stays false.
                            if (playTime!=0L){
                                var idx = 0
                                for (index in programListItems.indices) {
                                    if (!(programListItems[index].getStartLong() < playTime)) {
                                        break
                                    }
                                    needScrollToPosition=true
                                    idx = index
                                }
                                adapter!!.chooseIndex = idx
                            }
                            adapter!!.notifyDataSetChanged()
                            val data: List<ProgramListItem> = adapter!!.getData()
                            for (index in data.indices) {
                                findLive(index,data[index])
                            }
                            timerUpdateProgramList()
                            setNoProgramListVisible(View.GONE)
                        }
                    }
                }
                // Programs of every returned day are flattened in response order and passed to the
                // parent, not only the day shown.
                val tmpPrograms: MutableList<ProgramListItem> = ArrayList()
                val liveProgramListItems = reciver.programListItems
                if (liveProgramListItems != null) {
                    for (item in liveProgramListItems) {
                        val programListItems = item.programList
                        tmpPrograms.addAll(programListItems)
                    }
                }
                if(parentFragment is NavigateLiveFragment){
                    (parentFragment as NavigateLiveFragment).setPrograms(tmpPrograms)
                }

            }
        })

        programListInvoker!!.getLiveVideoProgramList(item,date)
    }

    /**
     * 获取预约列表
     */
    private fun getAppointmentList(content_id:String?) {
        // The map is emptied at once and filled only when the answer arrives; errors leave it
        // empty, so no rows are marked booked.
        appointmentMap.clear()
        val userId = UserInfo.getUserInfo(context).userid
        val status = 1
        val type = 1
        val limit = 50
        DataInvokeUtil.getLanmeLorApi()
            .getAppointmentList(userId, status, content_id, type, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(jsonObject: JSONObject) {
                    if (jsonObject.optBoolean("state")) {
                        val dataObj = jsonObject.optJSONObject("data")
                        // Each meta entry maps its playbill_id to its booking id; a repeated
                        // playbill_id keeps the last id.
                        dataObj?.optJSONArray("meta")?.apply {
                            for (i in 0 until this.length()) {
                                val id = this.getJSONObject(i).optInt("playbill_id")
                                val appid = this.getJSONObject(i).optInt("id")
                                appointmentMap[id] = appid
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {}
            })
    }
    private fun setNoProgramListVisible(visible: Int) {
        noProgram?.visibility = visible
    }

    /**
     * Unregisters from EventBus and stops the invoker, the booking requests and the timer so no
     * callback touches the list after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Reports leaving the page with the stored content id and channel name.
        ReportManager.getInstance().quit_play_live_tvshow(contentID,channelName,channelName)
        EventBus.getDefault().unregister(this);
        programListInvoker?.destory()
        bookings.clear()
        adapter?.getData()?.clear()
        clearTimer()
    }


    /**
     * The interval emits at 0 s and then every interval seconds; clearTimer first ensures only one
     * timer redraws the adapter.
     */
    private fun timerUpdateProgramList() {
        clearTimer()
        refreshTimer = Observable.interval(0, interval, TimeUnit.SECONDS)
            .compose(RxUtils.schedulersTransformer()).subscribe {
                //不刷新 某些item直播回放的状态不变
                adapter?.notifyDataSetChanged()
            }
    }

    /**
     * Does nothing when no timer exists or it is already disposed.
     */
    private fun clearTimer() {
        if (refreshTimer != null && !refreshTimer!!.isDisposed) refreshTimer!!.dispose()
    }
    /**
     * One-shot: clears the flag, then after 400 ms scrolls to whatever chooseIndex holds at that
     * moment.
     */
    fun scrollToPosition(){
        if(needScrollToPosition){
            needScrollToPosition=false
            programList?.postDelayed({
                programList?.scrollToPosition(adapter!!.chooseIndex)
            },400)
        }
    }

    /**
     * Reloads only after a login so bookings are fetched for the new user; item!! requires an
     * earlier updateDate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun loginState(loginEvent: LoginEvent){
        if(UserInfo.isLogin(context)) {
            updateDate(item!!,videoId,date,contentID,channelName)
        }
    }

    /**
     * Any JSONObject posted on the default EventBus reloads the list with the stored fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun update(data: JSONObject){
        updateDate(item!!,videoId,date,contentID,channelName)
    }
     /**
      * Runs once: moves the selection to the live row, clears livingIndex and asks the parent to
      * play it. With no live row (-1) it still uses up isFirstPlay and plays nothing.
      */
     fun setPlay(){
         if(!isFirstPlay)return
         isFirstPlay = false
         if(adapter?.livingIndex==-1)return
         adapter?.chooseIndex = adapter?.livingIndex!!
         adapter?.livingIndex = -1
         adapter?.notifyDataSetChanged()
         var item = adapter?.getItem(adapter?.chooseIndex!!)
         if (item != null && parentFragment is NavigateLiveFragment) {
             (parentFragment as NavigateLiveFragment).onPlay(item)
         }

    }

     /**
      * Selects the row whose id matches, saves it for the channel-day key and forces a scroll; if
      * no row matches, chooseIndex keeps its old value but the scroll still runs.
      */
     fun freshAdapter(program: ProgramListItem) {
        adapter?.apply {
            for (index in data.indices) {
                if(data[index].id == program.id){
                    chooseIndex = index
                    chooseIndexMap[channelDayKey!!] = chooseIndex
                    break
                }
            }
            notifyDataSetChanged()
        }
        needScrollToPosition = true
        scrollToPosition()
    }
}
