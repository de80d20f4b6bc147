/*
 * Dial moves and preset taps set durationSec. Start arms endAt on elapsedRealtime and posts tick,
 * which redraws from that deadline every 250 ms and stops at zero with a toast and the
 * notification sound. state (IDLE, RUNNING, PAUSED) decides what the start button does: a pause
 * saves remainingMs, and a resume arms endAt again from it. Presets come from TimerStore and are
 * reloaded after every add or delete, so adapter positions index the current presets list.
 */
package com.dramevel.poiyuetxs.ywtwrxgs.nvegegss

import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dramevel.poiyuetxs.data.TimeFormatter
import com.dramevel.poiyuetxs.data.TimerStore
import com.dramevel.poiyuetxs.ywtwrxgs.nvegegss.terejjs.TimerItem
import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseFragment
import com.talsalin.iueyes.CategoryAdapter
import com.teejxghd.oieue.yeghgs.TimerDialView
import com.widget.dialog.InputDialog
import core.widget.common.listener.OnTimerChangeListener

/**
 * Countdown: the dial sets mm:ss (one turn is 60 minutes), then start / pause / resume and cancel.
 * Presets are kept by TimerStore; a tap on one loads it while the timer is idle.
 */
class TimerFragment : BaseFragment() {
    private var durationSec = 0
    private var remainingMs = 0L
    /**
     * Deadline on elapsedRealtime, valid only while RUNNING; wall-clock changes do not move it.
     */
    private var endAt = 0L
    private var state = IDLE
    private var presets: List<TimerItem> = emptyList()
    private var editing = false
    private val categoryAdapter = CategoryAdapter()
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // Recomputed from the deadline on every tick, so late handler callbacks do not add up
            // as drift.
            remainingMs = endAt - SystemClock.elapsedRealtime()
            if (remainingMs <= 0) {
                // stop shows the full durationSec again, ready for another start.
                stop()
                Toast.makeText(requireContext(), "计时结束", Toast.LENGTH_SHORT).show()
                RingtoneManager.getRingtone(
                    requireContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                )?.play()
            } else {
                // Rounded up: 1 500 ms left shows 00:02, and 00:00 never shows while running.
                showTime(((remainingMs + 999) / 1000).toInt())
                handler.postDelayed(this, 250)
            }
        }
    }

    override fun setJkLayoutResId(): Int = R.layout.fragment_timer

    override fun initJkView() {
        val root = requireView()
        dial().setTouchEnabled(true)
        dial().setOnTimerChangeListener(object : OnTimerChangeListener {
            override fun onTimeInitial(angle: Float) = setFromAngle(angle)
            override fun endTimeChanged(angle: Float) = setFromAngle(angle)
            override fun eventCancel() {}
        })
        root.findViewById<TextView>(R.id.bt_timer_start).setOnClickListener {
            when (state) {
                IDLE -> if (durationSec > 0) {
                    // A fresh start always begins from the full duration, not from a paused
                    // remainder.
                    remainingMs = durationSec * 1000L
                    run()
                } else {
                    Toast.makeText(requireContext(), "请设置时间", Toast.LENGTH_SHORT).show()
                }
                RUNNING -> {
                    handler.removeCallbacks(tick)
                    // Saved so a resume in the else branch arms again from exactly what was left;
                    // the dial stays locked while paused.
                    remainingMs = endAt - SystemClock.elapsedRealtime()
                    state = PAUSED
                    startButton().text = "继续"
                }
                else -> run()
            }
        }
        root.findViewById<TextView>(R.id.bt_timer_reset).setOnClickListener { stop() }

        val rcvPreset = root.findViewById<RecyclerView>(R.id.rcv_timer_preset)
        rcvPreset.layoutManager = GridLayoutManager(requireContext(), 4)
        rcvPreset.adapter = categoryAdapter
        // A preset is applied only while IDLE, so a running or paused countdown keeps its
        // duration.
        categoryAdapter.жжぽぽゑムゑム { _, _, position ->
            if (state == IDLE) setDuration(presets[position].seconds)
        }
        categoryAdapter.listener = object : CategoryAdapter.PositionClickListener {
            override fun onClick(position: Int) {
                // Negative positions are ignored; the preset is deleted by id, then reload brings
                // positions back in line with the list.
                if (position >= 0) {
                    TimerStore.deleteTimer(presets[position].id)
                    reload()
                }
            }
        }
        root.findViewById<TextView>(R.id.bt_timer_edit).setOnClickListener {
            editing = !editing
            (it as TextView).text = if (editing) "完成" else "编辑"
            categoryAdapter.setShowAction(editing)
        }
        root.findViewById<TextView>(R.id.bt_timer_add).setOnClickListener {
            if (durationSec <= 0) {
                Toast.makeText(requireContext(), "请设置时间", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Captured before the dialog opens, so dial moves while it is open do not change the
            // saved preset; a blank label saves nothing.
            val seconds = durationSec
            InputDialog(requireActivity(), "").also {
                it.callback { text ->
                    val label = text?.trim().orEmpty()
                    if (label.isNotEmpty()) {
                        // The new id is one above the largest loaded id, e.g. ids 1 and 4 give 5;
                        // with no presets it is 1.
                        TimerStore.insertTimer(TimerItem((presets.maxOfOrNull { p -> p.id } ?: 0) + 1, label, seconds))
                        reload()
                    }
                }
                it.show()
            }
        }
    }

    override fun initJkData() {
        reload()
    }

    private fun reload() {
        presets = TimerStore.getTimerList()
        categoryAdapter.ゑжжжムム(presets)
    }

    private fun dial(): TimerDialView = requireView().findViewById(R.id.timer_dial)

    private fun startButton(): TextView = requireView().findViewById(R.id.bt_timer_start)

    // The dial angle reads as "m:s", 360 degrees = 60 minutes.
    private fun setFromAngle(angle: Float) {
        // TimeFormatter gives the minutes and seconds as m:s text; 12:30 becomes 750 seconds.
        val (m, s) = TimeFormatter.getMinuteAngleToTime(angle).split(":").map { it.toInt() }
        durationSec = m * 60 + s
        showTime(durationSec)
    }

    private fun setDuration(sec: Int) {
        // Moves the dial to match a preset, e.g. 750 seconds goes in as 12 minutes and 30 seconds.
        dial().setInitialTime(TimeFormatter.getMinuteFloatAngle(sec / 60, sec % 60))
        durationSec = sec
        showTime(sec)
    }

    private fun run() {
        state = RUNNING
        endAt = SystemClock.elapsedRealtime() + remainingMs
        // Touch stays off until stop, so the dial cannot change the duration while a countdown
        // runs or is paused.
        dial().setTouchEnabled(false)
        startButton().text = "暂停"
        handler.post(tick)
    }

    private fun stop() {
        handler.removeCallbacks(tick)
        state = IDLE
        dial().setTouchEnabled(true)
        startButton().text = "开始"
        showTime(durationSec)
    }

    private fun showTime(sec: Int) {
        // view?. makes this do nothing once the view is gone.
        view?.findViewById<TextView>(R.id.tv_timer_time)?.text = String.format("%02d:%02d", sec / 60, sec % 60)
    }

    override fun onDestroyView() {
        // Drops pending ticks so tick never calls requireContext() after the view is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    companion object {
        private const val IDLE = 0
        private const val RUNNING = 1
        private const val PAUSED = 2
    }
}
