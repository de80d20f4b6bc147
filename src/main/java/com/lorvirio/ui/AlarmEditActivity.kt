/*
 * Builds the screen that creates or edits one alarm. A static Alarm handed over through
 * actionStart seeds the select* fields in initJkData, and the dial, dialogs, popups and weekday
 * toggles then change those fields. toAddAlarm writes them back into that same Alarm and schedules
 * it. Ringtones come from two sources, a paged network list whose picked item is downloaded before
 * use and the device's alarm sounds, and both are previewed through the shared RingtonePlayer. The
 * ring popup is built only after the first window focus because its height depends on measured
 * views, and dismissing any of the three popups, pausing or destroying stops playback.
 */
package com.lorvirio.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.media.RingtoneManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.lorvirio.ui.base.BaseActivity
import com.dramevel.poiyuetxs.data.AlarmRepository
import com.dramevel.poiyuetxs.data.AlarmScheduler
import com.dramevel.poiyuetxs.data.RingtonePlayer
import com.dramevel.poiyuetxs.data.TimeFormatter
import com.norsadex.app.ui.widget.MenuPopupWindow
import com.jf.alarm.hammer.R
import com.twrwcfgs.oiuetts.RingListResponse
import com.talsalin.iueyes.MusicAdapter
import com.talsalin.iueyes.RingtoneAdapter2
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent

import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

import kotlinx.android.synthetic.main.activity_alarm_edit.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import common.util.core.ViewClickBinder
import lib.base.util.DpUtil
import common.util.core.LogUtils
import lib.base.util.MainHandler
import common.util.core.NetworkUtils
import common.util.core.TopBarHelper
import clock.app.alarm.core.feature.domain.common.listener.EditCallback
import app.alarmclock.data.model.entity.common.shared.types.Alarm
import app.alarmclock.data.model.entity.common.shared.types.AlarmSound
import lib.download.core.DownloadHelper
import lib.download.core.DownloadListener
import lib.download.core.DownloadTask
import common.net.core.ApiClient
import lib.permission.request.PermissionHelper
import com.widget.dialog.ConfirmDialog
import app.permission.ui.dialog.MessageDialog
import com.widget.dialog.InputDialog
import app.permission.ui.dialog.ResultDialog
import com.widget.dialog.TimePickerDialog
import core.widget.common.listener.OnTimerChangeListener
import com.lorvirio.clock.app.ui.RingPopupCallback
import com.lorvirio.clock.app.ui.DelaySeekBarListener

/**
 * Data enters only through the companion fields, so the activity has to be started by actionStart;
 * the dismiss listener it implements is attached to all three menu popups.
 */
class AlarmEditActivity : BaseActivity(), PopupWindow.OnDismissListener {

    companion object {

        /**
         * Declared lateinit, so reading it before actionStart assigns it throws
         * UninitializedPropertyAccessException; initJkData reads it and toAddAlarm changes this
         * same object in place.
         */
        lateinit var alarm: Alarm
        /**
         * Receives "add_alarm" after saving or "delete_alarm" after deletion; when it is null
         * nobody is notified. Because it is static, it outlives the activity that read it.
         */
        var editAlarmInterface: EditCallback? = null

        /**
         * Stores both arguments in static fields before launching, so a second call replaces the
         * alarm that an already open edit screen would save into.
         */
        fun actionStart(activity: Activity, alarm: Alarm, editAlarmInterface: EditCallback?) {
            this.alarm = alarm
            this.editAlarmInterface = editAlarmInterface
            activity.startActivity(Intent(activity, AlarmEditActivity::class.java))
        }
    }

    var mRingPopupWindow: MenuPopupWindow? = null
    var mVolumePopupWindow: MenuPopupWindow? = null
    var mDelayPopupWindow: MenuPopupWindow? = null

    var mEditAlarmNameDialog: InputDialog? = null
    var mTimePickerDialog: TimePickerDialog? = null

    //页面选中值
    var selectId = 0
    /**
     * Weekday bit mask where bit i (value 2^i) stands for the i-th entry of
     * AlarmRepository.getWeekDays(); 0 means no day was picked, and toAddAlarm turns 0 or less
     * into -1 or -2 before saving.
     */
    var selectDays = 0
    var selectLabel: String? = ""
    var selectSoundTitle: String? = ""
    var selectSoundUri: String? = ""
    /**
     * Percent value, shown as "N%" and used as the volume seek bar's progress.
     */
    var selectVolume //音量
            = 0
    /**
     * Delay in minutes, shown with a minutes suffix, used as the delay seek bar's progress and
     * saved as delayTimeInMinutes.
     */
    var selectMinute //延时
            = 0
    /**
     * hour and minute are written only by initTime from the dial angle, so they hold the dial's
     * current time; toAddAlarm and the time picker combine them as hour * 60 + minute.
     */
    var hour = 0
    var minute = 0
    /**
     * Index of the last tapped network ring; a repeat tap on it while RingtonePlayer is playing
     * pauses instead of restarting. It starts at -1, which matches no row, so the first tap always
     * plays.
     */
    var mPosition = -1
    /**
     * Same role as mPosition, but for the system sound list.
     */
    var mSystemPosition = -1

    /**
     * Filled by getSystemRing with a default entry first and then the device's alarm sounds, so
     * within one load index 0 is the default.
     */
    var systemAlarmSounds = ArrayList<AlarmSound>()

    /**
     * Backing list for the paged network rings; page 0 replaces it and later pages append to it.
     */
    var ringList = mutableListOf<RingListResponse.Data>()
    var ringAdapter: MusicAdapter? = null

    var systemRingAdapter: RingtoneAdapter2? = null
    /**
     * The network ring whose download button was tapped. downloadRing reads its audiourl and
     * applyDownloadedRing reads its title, so it has to be set before the storage permission is
     * granted.
     */
    var mSelectedRing: RingListResponse.Data? = null
    val REQUEST_CODE_GENERAL_DOWNLOAD_RING = 106
    /**
     * Paging offset sent as px; getRingList treats 0 as a fresh load and any other value as
     * load-more.
     */
    var from = 0
    var refreshLayout: SmartRefreshLayout? = null
    var ll_no_network: LinearLayout? = null
    var ll_download: LinearLayout? = null
    var type = 0
    var tv_load_percent: TextView? = null
    /**
     * Kept so onDestroy can cancel a ring list request that is still running.
     */
    var ringListJob: Job? = null

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission(data: String? = null) {
        // Each call asks for both storage permissions and, once they are granted, acts according
        // to data. On denial it shows a message dialog whose confirm button asks again with the
        // same data, so the request repeats for as long as the user keeps confirming.
        PermissionHelper(this).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe { permission ->
                if (permission.granted) {
                    // Only these three keys trigger an action; null (the default) or any other
                    // value does nothing after the grant.
                    when (data) {
                        "downloadRing" -> downloadRing()
                        "addAlarm" -> toAddAlarm()
                        "selectRing" -> showPopWindow(mRingPopupWindow)
                    }
                } else {
                    val dialog = MessageDialog(
                        this,
                        "为确保闹钟正常响铃，需要您授权相应的储存权限！"
                    )
                    dialog.setConfirmCallback {
                        checkAndRequestPermission(data)
                    }
                    dialog.show()
                }
            }
    }

    private fun downloadRing() {
        // Downloads the selected ring's audio and drives the progress overlay. onStart shows
        // ll_download, onDownloading writes the whole percent into tv_load_percent, and cancel,
        // pause, error and completion hide the overlay again. Callbacks that touch views are
        // posted to the main thread through MainHandler.
        DownloadHelper.download(
            mSelectedRing?.audiourl,
            object : DownloadListener() {
                override fun onPrepare(task: DownloadTask) {
                    LogUtils.i("download onPrepare")
                }

                override fun onStart(task: DownloadTask) {
                    MainHandler.post {
                        LogUtils.i("download onStart")
                        ll_download?.visibility = View.VISIBLE
                    }
                }

                override fun onCancel(task: DownloadTask) {
                    MainHandler.post {
                        LogUtils.i("download onCancel")
                        ll_download?.visibility = View.GONE

                    }
                }

                // When the file already exists no download runs and the ring is applied straight
                // away, without the overlay ever being shown.
                override fun onAlreadyDownload() {

                    LogUtils.i("download onAlreadyDownload")

                    toRing()

                }

                // The network toast appears only when NetworkUtils reports no connection; any
                // other error just hides the overlay and logs its code.
                override fun onError(task: DownloadTask, e: Int) {
                    MainHandler.post {
                        LogUtils.i("download onError $e")
                        if (!NetworkUtils.isConnected()) {
                            Toast.makeText(this@AlarmEditActivity, "网络连接异常！", Toast.LENGTH_LONG)
                                .show()
                        }
                        ll_download?.visibility = View.GONE
                    }
                }

                override fun onPause(task: DownloadTask) {
                    MainHandler.post {
                        LogUtils.i("download onPause")
                        ll_download?.visibility = View.GONE
                    }
                }

                // percent() is truncated by toInt, so 42.9 is shown as "42%".
                override fun onDownloading(task: DownloadTask?) {
                    MainHandler.post {
                        LogUtils.i("download onDownloading")
                        tv_load_percent?.text = "${task?.percent()?.toInt()}%"
                    }
                }


                // Hides the overlay first; applyDownloadedRing then takes the saved file path as
                // the sound URI and shows the result dialog.
                override fun onCompleted(task: DownloadTask) {
                    MainHandler.post {
                        LogUtils.i("download onCompleted")
                        ll_download?.visibility = View.GONE
                        toRing()
                    }
                }
            }
        )
    }

    /**
     * Guards onWindowFocusChanged so the ring popup is built once, on the first focus, when rl_top
     * and ll_show_pop have been laid out and report real heights.
     */
    var isFirstFocus = true;

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (isFirstFocus) {
            isFirstFocus = false
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)
            LogUtils.d("screen height ${windowManager.defaultDisplay.height}")
            LogUtils.d("rl height ${rl_top.height}")
            LogUtils.d("ll height ${ll_show_pop.height}")
            LogUtils.d("reHeight height ${rect.top}")
            LogUtils.d("density height ${getDensity()}")
            // Height left for the ring popup: display height minus the top bar and the bottom
            // button area, plus the visible frame's top offset only on screens denser than 2.0.
            // Example: 1920 - 168 - 210 = 1542, and at density 3.0 with rect.top 72 the popup gets
            // 1614 pixels.
            val popHeight =
                windowManager.defaultDisplay.height - rl_top.height - ll_show_pop.height + if (getDensity() > 2.0) rect.top else 0
            LogUtils.d("pop height $popHeight")
            // Until this runs mRingPopupWindow is null, and showPopWindow's safe call then shows
            // nothing.
            initRingPopuWindow(popHeight)
        }

    }

    private fun getDensity(): Float {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.density
    }

    fun getRingList() {
        // Launched on Dispatchers.Main in a new scope each call; any exception thrown while
        // fetching or handling the page ends up in the catch block below.
        ringListJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val requestData = HashMap<String, Any>()
                requestData.put("a", "APP_KEY_PLACEHOLDER")
                requestData.put("id", "315497")
                // px is the paging offset taken from from, and ps is the page size of 10. tc is a
                // new 32-character hex string for each request: a UUID with its four dashes
                // removed.
                requestData.put("px", from)
                requestData.put("ps", 10)
                requestData.put("tc", UUID.randomUUID().toString().replace("-", ""))
                val response = ApiClient(4)
                    .create()
                    .fetchRingList(requestData)
                // The refresh or load-more spinner is closed before the data is checked, so it
                // stops even when response.data is null.
                if (from == 0) {
                    refreshLayout?.finishRefresh()
                } else {
                    refreshLayout?.finishLoadMore()
                }
                response.data?.let {
                    // A full page of 10 or more items keeps load-more on; a short page, such as 7
                    // items, means the end was reached and turns it off.
                    refreshLayout?.setEnableLoadMore(it.size >= 10)
                    if (from == 0) {
                        ringList = it
                        ringAdapter?.setNewData(ringList)
                    } else {
                        ringList.addAll(it)
                        ringAdapter?.setNewData(ringList)
                    }
                    // Listeners are set again on every response. The callbacks read ringList,
                    // which is replaced on page 0, so they must reach the current list rather than
                    // capture an old one.
                    ringAdapter!!.setOnItemClickListener { adapter, view, position ->
                        if (RingtonePlayer.isPlaying && mPosition == position) {  //正在播放并且点击的就是当前播放的
                            RingtonePlayer.pause()
                            ringList.forEach {
                                it.isPlaying = false
                            }
                            ringAdapter?.notifyDataSetChanged()
                        } else {
                            // Marks only the ring whose id matches the tapped row as playing,
                            // clears the flag on all others, then redraws the whole list.
                            RingtonePlayer.play(ringList[position].audiourl).also {
                                ringList.forEach {
                                    it.isPlaying = (it.id == ringList[position].id)
                                }
                                ringAdapter?.notifyDataSetChanged()
                            }
                        }
                        // Set in both branches, so the next tap is always compared against the row
                        // tapped last.
                        mPosition = position
                    }
                    // Download button path: remembers the tapped ring, and the download starts
                    // only after storage permission is granted.
                    ringAdapter!!.setClickListener { bean ->
                        mSelectedRing = bean
                        checkAndRequestPermission("downloadRing")
                    }
                }
            } catch (e: Exception) {
                if (from == 0) {
                    refreshLayout?.finishRefresh()
                } else {
                    refreshLayout?.finishLoadMore()
                }
                // On any failure the list is hidden and the no-network view is shown, whatever the
                // actual cause.
                ll_no_network?.visibility = View.VISIBLE
                refreshLayout?.visibility = View.GONE
            }
        }
    }

    fun getSystemRing() {
        // The callback receives the device's alarm sounds; the platform default alarm URI from
        // RingtoneManager is placed ahead of them with id 0.
        RingtonePlayer.getAlarmSounds(this) { alarmSounds: ArrayList<AlarmSound> ->
            systemAlarmSounds.add(
                AlarmSound(
                    0,
                    "默认铃声",
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                        .toString()
                )
            )
            systemAlarmSounds.addAll(alarmSounds)
            systemRingAdapter?.setNewData(systemAlarmSounds)
            // Highlights the row whose URI equals the alarm's current sound; a null URI is passed
            // as an empty string.
            systemRingAdapter?.setSelectedUri(selectSoundUri ?: "");
            // Tapping a row previews it and makes it the selected sound in the same step, with no
            // separate confirm, so closing the popup keeps the last tapped sound.
            systemRingAdapter?.setOnItemClickListener { adapter, view, position ->
                systemRingAdapter?.setSelectedUri(systemAlarmSounds.get(position).uri)
                LogUtils.d("system ring ${systemAlarmSounds.get(position).uri}")
                tv_alarm_ring.text = systemAlarmSounds.get(position).title
                // Same toggle as the network list, keyed on mSystemPosition: a repeat tap while
                // playing pauses, and any other tap plays.
                if (RingtonePlayer.isPlaying && mSystemPosition == position) {  //正在播放并且点击的就是当前播放的
                    RingtonePlayer.pause()
                } else {
                    RingtonePlayer.play(systemAlarmSounds.get(position).uri)
                }
                selectSoundTitle = systemAlarmSounds.get(position).title
                selectSoundUri = systemAlarmSounds.get(position).uri
                mSystemPosition = position
            }
        }
    }

    fun initAngle(hour: Int, minute: Int) {
        // TimeFormatter maps the hour and minute to a dial angle; the listener below turns angles
        // back into hour and minute through initTime.
        val angle = TimeFormatter.getFloatAngle(hour, minute)
        LogUtils.d("select Angle $angle")
        timer.setInitialTime(angle)
        timer.setOnTimerChangeListener(object : OnTimerChangeListener {

            override fun onTimeInitial(angle: Float) {
                initTime(angle)
            }

            // When a drag ends, the floating time label stays visible and the time is rounded;
            // eventCancel hides the label again.
            override fun endTimeChanged(angle: Float) {
                tv_scroll_time.visibility = View.VISIBLE
                initTime(angle = angle, isRound = true)
            }

            override fun eventCancel() {
                tv_scroll_time.visibility = View.INVISIBLE
            }
        })
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        TopBarHelper.bindTop(this, rl_top)
        TopBarHelper.init(this, false)
        // Back discards edits: it closes open windows and finishes without saving or notifying
        // editAlarmInterface.
        iv_back.setOnClickListener {
            MobclickAgent.onEvent(this, "Back_Alarm")
            setDismiss()
            finish()
        }
        ViewClickBinder.bindEvent(tv_alarm_name, object : ViewClickBinder.Listener() {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AlarmEditActivity, "Select_Alarm_Label")
                setDismiss()
                mEditAlarmNameDialog =
                    InputDialog(this@AlarmEditActivity, selectLabel).also {
                        it.callback { data ->
                            selectLabel = data
                            tv_alarm_name.setText(selectLabel)
                        }
                    }
                mEditAlarmNameDialog?.show()
            }

        })
        ViewClickBinder.bindEvent(ll_selected_time, object : ViewClickBinder.Listener() {
            override fun onEventClick() {
                setDismiss()
                mTimePickerDialog =
                    TimePickerDialog(this@AlarmEditActivity, hour * 60 + minute).also {
                        it.callback { time ->
                            initAngle(time / 60, time % 60)
                        }
                    }
                mTimePickerDialog?.show()
            }
        })
        ViewClickBinder.bindEvent(tv_alarm_ring, object : ViewClickBinder.Listener() {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AlarmEditActivity, "Select_Alarm_Ring")
                checkAndRequestPermission("selectRing")
            }
        })
        ViewClickBinder.bindEvent(tv_alarm_voice, object : ViewClickBinder.Listener() {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AlarmEditActivity, "Select_Alarm_Volume")
                showPopWindow(mVolumePopupWindow)
            }
        })
        ViewClickBinder.bindEvent(tv_alarm_sleep, object : ViewClickBinder.Listener() {
            override fun onEventClick() { //显示延时视图
                MobclickAgent.onEvent(this@AlarmEditActivity, "Select_Alarm_DelayTime")
                showPopWindow(mDelayPopupWindow)
            }
        })
        ViewClickBinder.bindEvent(tv_add, object : ViewClickBinder.Listener() {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AlarmEditActivity, "Add_Alarm")
                setDismiss()
                toAddAlarm()
            }
        })
        ViewClickBinder.bindEvent(tv_right_title, object : ViewClickBinder.Listener() {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AlarmEditActivity, "Delete_Alarm")
                setDismiss()
                // Deletion happens only inside the confirm callback: the scheduled alarm with
                // selectId is cancelled, the caller receives "delete_alarm" and the screen closes.
                ConfirmDialog(this@AlarmEditActivity, "是否删除该闹钟").also {
                    it.callback { data ->
                        AlarmScheduler.cancelAlarm(selectId) // 删除闹钟
                        editAlarmInterface?.edit("delete_alarm")
                        finish()
                    }
                }.show()
            }
        })
        // A tap on the background area closes any open dialog or popup.
        ll_add_alarm.setOnClickListener {
            setDismiss()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels a ring list request that is still pending, so its handlers stop touching this
        // activity's views, then releases the player.
        ringListJob?.cancel()
        RingtonePlayer.destroy()
    }

    fun toAddAlarm() {
        // An alarm with no weekday picked gets a marker instead: -1 when the chosen time is still
        // ahead today, otherwise -2. Example: at 10:00 (600), a 7:30 alarm (450) gets -2, while an
        // 18:00 alarm (1080) gets -1.
        if (selectDays <= 0) {
            val currentMinute: Int = AlarmRepository.getCurrentDayMinutes()
            val selectMinute = hour * 60 + minute
            selectDays = when {
                selectMinute > currentMinute -> -1
                else -> -2
            }
        }
        // The chosen id is stored first, so the next new alarm gets this id + 1 in initJkData.
        AlarmRepository.setAlarmId(selectId)
        // newAlarm is the companion alarm itself, not a copy, so every assignment below also
        // changes the object that was passed to actionStart.
        val newAlarm = alarm
        newAlarm.id = selectId
        newAlarm.timeInMinutes = hour * 60 + minute
        newAlarm.days = selectDays
        newAlarm.isEnabled = true
        newAlarm.label = selectLabel ?: ""
        newAlarm.soundTitle = selectSoundTitle ?: ""
        newAlarm.soundUri = selectSoundUri ?: ""
        newAlarm.volume = selectVolume
        // selectMinute here is the delay field; the local value of the same name existed only
        // inside the if block above.
        newAlarm.delayTimeInMinutes = selectMinute
        LogUtils.d("alarm $alarm")
        // Saved as the last config, so the next new alarm starts with this sound, volume and
        // delay.
        AlarmRepository.setAlarmLastConfig(newAlarm)
        AlarmScheduler.insertAlarm(newAlarm)
        editAlarmInterface?.edit("add_alarm")
        finish()
    }

    private fun applyDownloadedRing() {
        selectSoundTitle = mSelectedRing!!.title
        // The sound URI becomes the local save path that DownloadHelper gives for the ring's URL,
        // not the URL itself.
        selectSoundUri = DownloadHelper.getRingSavePath(mSelectedRing?.audiourl)
        tv_alarm_ring.text = mSelectedRing?.title
        ResultDialog(this).show()
    }

    private fun toRing() {
        applyDownloadedRing()
    }

    override fun setJkLayoutId(): Int {
        return R.layout.activity_alarm_edit
    }


    override fun initJkData() {
        // An id of 0 marks a new alarm; any other id means that alarm is being edited.
        if (alarm.id == 0) {
            tv_title.setText("添加新闹钟")
            // New ids start at 1 when there are no alarms; otherwise they are the stored last id
            // plus one, so a stored 4 gives 5.
            if (AlarmScheduler.getAlarmList().size == 0) {
                selectId = 1
            } else {
                selectId = AlarmRepository.getAlarmId() + 1
            }
            // The default label counts existing alarms, so with 3 alarms it ends in 4.
            selectLabel = "闹钟${AlarmScheduler.getAlarmList().size + 1}"
            selectDays = 0
            val lastConfig: Alarm? = AlarmRepository.getAlarmLastConfig()
            // Sound, volume and delay come from the last saved alarm when one exists, otherwise
            // from the alarm passed in.
            if (lastConfig != null) {
                selectSoundTitle = lastConfig.soundTitle
                selectSoundUri = lastConfig.soundUri
                selectVolume = lastConfig.volume
                selectMinute = lastConfig.delayTimeInMinutes
            } else {
                selectSoundTitle = alarm.soundTitle
                selectSoundUri = alarm.soundUri
                selectVolume = alarm.volume
                selectMinute = alarm.delayTimeInMinutes
            }
        } else {
            tv_title.setText("编辑闹钟")
            tv_right_title.setText("删除闹钟")
            selectId = alarm.id
            selectDays = alarm.days
            selectLabel = alarm.label
            selectSoundTitle = alarm.soundTitle
            selectSoundUri = alarm.soundUri
            selectVolume = alarm.volume
            selectMinute = alarm.delayTimeInMinutes
        }
        LogUtils.d("alarm hour=${alarm.timeInMinutes}")
        // alarm.timeInMinutes is minutes of the day, so 450 starts the dial at 7:30.
        initAngle(alarm.timeInMinutes / 60, alarm.timeInMinutes % 60)
        tv_alarm_name.text = selectLabel
        tv_alarm_ring.text = selectSoundTitle
        tv_alarm_voice.text = "$selectVolume%"
        tv_alarm_sleep.text = "${selectMinute}分钟"
        // initDays has to run after selectDays is set above, and the popup callbacks read
        // selectVolume and selectMinute when they fill their views.
        initDays()
        initVoicePopuWindow()
        initDelayPopuWindow()
    }

    private fun showPopWindow(menuPopupWindow: MenuPopupWindow?) {
        // Closes the other windows first, so only one tracked popup is showing at a time.
        setDismiss()
        // 获取控件的位置
        val location = IntArray(2)
        findViewById<LinearLayout>(R.id.ll_show_pop).getLocationOnScreen(location)
        // Places the popup centred horizontally on ll_show_pop, with its bottom edge at that
        // view's top. Example: a view at x 40 with width 1000 and a popup of width 600 gives x =
        // 40 + 500 - 300 = 240. A null popup is skipped by the safe call.
        menuPopupWindow?.showAtLocation(
            findViewById<LinearLayout>(R.id.ll_show_pop), Gravity.NO_GRAVITY,
            location[0] +
                    findViewById<LinearLayout>(R.id.ll_show_pop).width / 2 - menuPopupWindow.width / 2, //根据控件中心位置与菜单中心位置计算弹出窗口位置。
            location[1] - menuPopupWindow.height
        )
    }

    /**
     * 初始化音量选择page
     */
    private fun initVoicePopuWindow() {
        // The callback receives the popup's inflated view and seeds the seek bar and label from
        // selectVolume; the last argument is a fixed dp size, where the ring popup passes its
        // computed height instead.
        mVolumePopupWindow = MenuPopupWindow(
            this,
            object : MenuPopupWindow.PopCallback {
                override fun getPopWindowChildView(view: View?) {
                    val seekVolume: SeekBar? = view?.findViewById(R.id.seekBarVolume)
                    val tvVolume: TextView? = view?.findViewById(R.id.tv_volume)
                    seekVolume?.progress = selectVolume
                    tvVolume?.text = "$selectVolume%"
                    seekVolume?.setOnSeekBarChangeListener(
                        VolumeSeekListener(
                            this@AlarmEditActivity,
                            tvVolume
                        )
                    )
                }

            },
            R.layout.popup_volume,
            DpUtil.dp(70f)
        )
        // Dismissal routes to onDismiss, which stops any preview.
        mVolumePopupWindow!!.setOnDismissListener(this)
    }


    /**
     * 初始化延迟视图
     */
    private fun initDelayPopuWindow() {
        mDelayPopupWindow = MenuPopupWindow(
            this, object : MenuPopupWindow.PopCallback {
                override fun getPopWindowChildView(view: View?) {
                    val seekDelay: SeekBar? = view?.findViewById(R.id.seekBarDelay)
                    val tvDelay: TextView? = view?.findViewById(R.id.tv_delay)
                    seekDelay?.progress = selectMinute
                    tvDelay?.text = "${selectMinute}分钟"
                    seekDelay?.setOnSeekBarChangeListener(
                        DelaySeekBarListener(
                            this@AlarmEditActivity,
                            tvDelay,
                            seekDelay
                        )
                    )
                }

            },
            R.layout.popup_delay,
            DpUtil.dp(85f)
        )
        mDelayPopupWindow!!.setOnDismissListener(this)
    }

    /**
     * 初始化铃声选择page
     */
    private fun initRingPopuWindow(length: Int) {
        // Built only here, from onWindowFocusChanged, so it stays null until the first focus.
        mRingPopupWindow =
            MenuPopupWindow(this, RingPopupCallback(this), R.layout.popup_ring, length)
        mRingPopupWindow!!.setOnDismissListener(this)
    }

    private fun initTime(angle: Float, isRound: Boolean = false) {
        // TimeFormatter returns "H:M", and both parts are parsed into the hour and minute fields
        // that toAddAlarm saves; isRound is true only when called after a drag ends.
        val timeStr = TimeFormatter.getAngleToTime(angle, isRound)
        LogUtils.d("alarm time $timeStr")
        val times = timeStr.split(":").toTypedArray()
        hour = times[0].toInt()
        minute = times[1].toInt()
        // Zero-padded to two digits, so 7 shows as "07".
        tv_hour.text = if (hour < 10) "0$hour" else hour.toString()
        tv_minute.text = if (minute < 10) "0$minute" else minute.toString()
        tv_scroll_time.text = String.format("%02d:%02d", hour, minute)
    }

    private fun initDays() {
        val days = AlarmRepository.getWeekDays()
        Log.e("alarm day", days.toString())
        // i runs over the seven weekdays, and the bit for day i is 2^i, so day 0 is 1 and day 6 is
        // 64.
        val pow = intArrayOf(0, 1, 2, 3, 4, 5, 6)
        for (i in pow) {
            val checkDay: Int = Math.pow(2.0, i.toDouble()).toInt()
            Log.e("alarm pow", checkDay.toString())
            val day = layoutInflater.inflate(
                R.layout.item_week_day,
                edit_alarm_days_holder, false
            ) as TextView
            Log.e("alarm dayText", days[i])
            day.text = days[i]
            // Negative values set by toAddAlarm show no day as checked. Example: selectDays 10
            // (binary 1010) checks days 1 and 3.
            val check = selectDays > 0 && selectDays and checkDay != 0
            Log.e("alarm check", check.toString())
            if (check) {
                day.background = resources.getDrawable(R.drawable.shape_circle_gradient)
            } else {
                day.background = null
            }
            day.setTextColor(resources.getColor(if (check) R.color.white else R.color.black33))
            day.setOnClickListener {
                // A negative value is cleared before toggling, so the first tap starts a fresh
                // mask that holds only that day.
                if (selectDays < 0) {
                    selectDays = 0
                }
                // add is worked out before the toggle, so the background and colour below follow
                // the new state; tapping day 2 when bit 4 is clear sets add to true and calls
                // addBit.
                val add = selectDays and checkDay == 0
                if (add) {
                    selectDays = AlarmRepository.addBit(selectDays, checkDay)
                } else {
                    selectDays = AlarmRepository.removeBit(selectDays, checkDay)
                }
                if (add) {
                    day.background = resources.getDrawable(R.drawable.shape_circle_gradient)
                } else {
                    day.background = null
                }
                day.setTextColor(
                    resources.getColor(
                        if (add) R.color.white else R.color.black33
                    )
                )
            }
            // Each call appends seven views to edit_alarm_days_holder, so it relies on being
            // called only once.
            edit_alarm_days_holder.addView(day)
        }
    }

    /**
     * 关闭已打开的对话框和弹窗
     */
    private fun setDismiss() {
        // Dismisses whichever of the two dialogs and three popups exist; a null one was never
        // created.
        if (mEditAlarmNameDialog != null) {
            mEditAlarmNameDialog!!.dismiss()
        }
        if (mTimePickerDialog != null) {
            mTimePickerDialog!!.dismiss()
        }
        if (mRingPopupWindow != null) {
            mRingPopupWindow!!.dismiss()
        }
        if (mVolumePopupWindow != null) {
            mVolumePopupWindow!!.dismiss()
        }
        if (mDelayPopupWindow != null) {
            mDelayPopupWindow!!.dismiss()
        }
    }

    override fun onDismiss() {
        LogUtils.d("mMessageMenuPopupWindow Dismiss")
        // Runs for any of the three popups: it stops the preview and closes every other window.
        RingtonePlayer.destroy()
        setDismiss()
    }

    override fun onPause() {
        super.onPause()
        // Playback is torn down whenever the activity leaves the foreground, not only on destroy.
        RingtonePlayer.destroy()
    }
}
