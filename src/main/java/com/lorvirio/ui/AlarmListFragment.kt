/*
 * Lists the saved alarms in a vertical RecyclerView and keeps the alarm scheduler in step with
 * what the user edits or toggles. On each resume, setupAlarms reloads the alarms from
 * AlarmRepository, sorts them and hands them to the adapter, or shows the empty view when there
 * are none. The add button and row taps store the target in `alarm` and open AlarmEditActivity
 * with this fragment as the callback; edit() then reloads the list and schedules or cancels that
 * same alarm. A Handler loop started in onResume ticks every second and refreshes the rows on each
 * minute boundary; onDestroyView stops it.
 */
package com.lorvirio.ui

import android.os.Handler
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import clock.app.alarm.core.feature.domain.common.listener.AlarmToggleListener
import clock.app.alarm.core.feature.domain.common.listener.EditCallback
import app.alarmclock.data.model.entity.common.shared.types.Alarm
import app.ui.widget.overlay.OverlayBuilder
import common.util.core.LogUtils
import common.util.core.SpHelper
import common.util.core.ViewClickBinder
import com.lorvirio.ui.base.BaseFragment
import com.dramevel.poiyuetxs.data.AlarmRepository
import com.dramevel.poiyuetxs.data.AlarmScheduler
import com.dramevel.poiyuetxs.data.TimeFormatter
import com.talsalin.iueyes.AlarmListAdapter
import com.jf.alarm.hammer.R
import kotlinx.android.synthetic.main.alarm_list_fragment.*

class AlarmListFragment : BaseFragment(), AlarmToggleListener, EditCallback {

    // Replaced as a whole by setupAlarms, and the row-click listener indexes into it, so row
    // positions follow this list's sorted order.
    private var alarms = arrayListOf<Alarm>()
    var adapter: AlarmListAdapter? = null
    // Seeded from TimeFormatter in onResume and raised by one each tick, so a seed of 125 means
    // the next refresh comes at 180, 55 seconds later.
    var passedSeconds = 0
    private val ONE_SECOND = 1000L
    // The alarm being created or edited: it must be set before toEditAlarm runs, and edit() reads
    // it back with `!!` when the edit screen reports.
    private var alarm: Alarm? = null
    private val updateHandler = Handler()

    companion object {
        // Held in the companion, so every instance opens the drawer passed by the latest
        // newInstance call.
        var drawerLayout: DrawerLayout? = null
        fun newInstance(drawer: DrawerLayout?): AlarmListFragment {
            drawerLayout = drawer
            return AlarmListFragment()
        }
    }

    override fun setJkLayoutResId(): Int {
        return R.layout.alarm_list_fragment
    }

    override fun initJkData() {

    }

    //检查是否是开启的闹钟
    private fun checkAlarmState(alarm: Alarm) {
        // Runs after every save or toggle, so the scheduler always matches the stored enabled
        // flag.
        if (alarm.isEnabled)
            AlarmScheduler.scheduleNextAlarm(alarm, false)
        else
            AlarmScheduler.cancelAlarmClock(alarm)
    }

    private fun showGuide() {
        // The guide keeps appearing on view setup until it has been dismissed once, because only
        // dismissal writes the flag.
        val isShow = SpHelper.get().getBoolean("isGuideFirst", false)
        if (!isShow) {
            val guideView = OverlayBuilder(activity)
            guideView.setAnchor(R.id.bt_alarm, 0)
            guideView.enableClick()
            guideView.setOnDismissListener {
                SpHelper.get().putBoolean("isGuideFirst", true)
            }
            guideView.showAfterLayout()
        }
    }

    private fun setupAlarms() {
        alarms = AlarmRepository.getAlarmList()
        // An empty list returns here, so the adapter keeps its old rows behind the hidden list and
        // no click listener is set.
        if (alarms.size <= 0) {
            rcv_alarm_list.visibility = View.GONE
            ll_alarm_empty.visibility = View.VISIBLE
            return
        } else {
            rcv_alarm_list.visibility = View.VISIBLE
            ll_alarm_empty.visibility = View.GONE
        }
        // Sorted by minute of day, so 07:30 (450) is listed before 22:00 (1320).
        alarms.sortBy { it.timeInMinutes }
        // With no upcoming alarm, enabled one-shot alarms (days -1) whose time is at or before the current
        // minute of day are switched off and saved.
        if (AlarmScheduler.nextAlarm.isEmpty()) {
            for (ala in alarms) {
                if (ala.days == -1) {
                    if (ala.isEnabled && ala.timeInMinutes <= AlarmScheduler.currentDayMinutes) {
                        ala.isEnabled = false
                        AlarmRepository.updateAlarm(ala)
                    }
                }
            }
        }
        adapter?.setNewData(alarms)
        adapter?.notifyDataSetChanged()
        // Set again on each reload, and the position picks from the list that was just sorted.
        adapter?.setOnItemClickListener { _, _, position ->
            alarm = alarms[position]
            toEditAlarm()
        }
    }

    private fun toEditAlarm() {
        val activity = activity!!
        AlarmEditActivity.actionStart(activity, alarm!!, this)
    }

    private fun updateCurrentTime() {
        if (passedSeconds % 60 == 0)
            adapter?.notifyDataSetChanged()
        // Each tick posts the next one, which keeps the loop going until the callbacks are
        // removed.
        updateHandler.postDelayed(
            {
                passedSeconds++
                updateCurrentTime()
            }, (ONE_SECOND)
        )
    }

    override fun initJkView() {
        rcv_alarm_list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = AlarmListAdapter(this)
        rcv_alarm_list.adapter = adapter
        ViewClickBinder.instance.bind(bt_alarm, object : ViewClickBinder.ClickListener {
            override fun onEventClick() {
                // A fresh alarm goes through the same edit path, and edit() later receives
                // "add_alarm" for it.
                alarm = AlarmScheduler.createNewAlarm()
                toEditAlarm()
            }
        })
        iv_left.setOnClickListener {
            drawerLayout?.openDrawer(Gravity.LEFT, true)
        }
        showGuide()
    }

    override fun alarmToggled(alarm: Alarm) {
        // The alarm is saved before it is scheduled, so storage and scheduler agree.
        AlarmRepository.updateAlarm(alarm)
        checkAlarmState(alarm)
        adapter?.notifyDataSetChanged()
    }

    override fun edit(status: String) {
        LogUtils.d("edit alarm $alarm")
        // Any status other than these two strings changes nothing.
        if (status == "add_alarm") {
            setupAlarms()
            checkAlarmState(alarm!!)
        } else if (status == "delete_alarm") {
            // Clearing the flag first makes checkAlarmState cancel the deleted alarm instead of
            // rescheduling it.
            alarm!!.isEnabled = false
            setupAlarms()
            checkAlarmState(alarm!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("Alarm onDestroy")

    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d("Alarm onDestroyView")
        updateHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // The counter is resynced to the clock, since the ticks stopped while the fragment was
        // paused.
        passedSeconds = TimeFormatter.getPassedSeconds()
        setupAlarms()
        // keep a single update loop running
        updateHandler.removeCallbacksAndMessages(null)
        updateCurrentTime()
    }


}
