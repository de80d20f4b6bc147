/*
 * elapsed() adds the current run, measured on elapsedRealtime since startedAt, to the time
 * accumulated by earlier runs. Each button press ends in render, which sets the time text and both
 * buttons from running and accumulated.
 */
package com.dramevel.poiyuetxs.ywtwrxgs.nvgetejsjks

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dramevel.poiyuetxs.data.TimeFormatter
import com.dramevel.poiyuetxs.ywtwrxgs.nvgetejsjks.treeksks.LapRecord
import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseFragment
import com.talsalin.iueyes.LapAdapter

/**
 * Stopwatch: start / pause / resume; while running the second button adds a lap, while paused
 * it resets. The time is counted on elapsedRealtime, so the tick only redraws.
 */
class StopwatchFragment : BaseFragment() {
    private var running = false
    private var startedAt = 0L
    private var accumulated = 0L
    private val laps = ArrayList<LapRecord>()
    private val lapAdapter = LapAdapter()
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            render()
            handler.postDelayed(this, 30)
        }
    }

    override fun setJkLayoutResId(): Int = R.layout.fragment_stopwatch

    override fun initJkView() {
        val rcvLap = requireView().findViewById<RecyclerView>(R.id.rcv_lap)
        rcvLap.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rcvLap.adapter = lapAdapter
        requireView().findViewById<TextView>(R.id.bt_stopwatch_start).setOnClickListener {
            if (running) {
                // Folded in before running is cleared, since elapsed() counts the current run only
                // while running is true.
                accumulated = elapsed()
                running = false
                handler.removeCallbacks(tick)
            } else {
                startedAt = SystemClock.elapsedRealtime()
                running = true
                handler.post(tick)
            }
            render()
        }
        requireView().findViewById<TextView>(R.id.bt_stopwatch_lap).setOnClickListener {
            if (running) {
                // E.g. laps taken at 10 000 and 25 000 ms in total get lap times of 10 000 and 15
                // 000.
                val total = elapsed()
                // Newest lap first; its lap time is measured from the previous lap's total.
                laps.add(0, LapRecord(laps.size + 1, total - (laps.firstOrNull()?.totalTime ?: 0L), total))
            } else {
                accumulated = 0
                laps.clear()
            }
            // The adapter gets a copy, so later add(0) calls change only this fragment's list.
            lapAdapter.ゑжжжムム(ArrayList(laps))
            render()
        }
    }

    override fun initJkData() {
        // The fields outlive the view, so a stopwatch left running starts its redraw loop again.
        if (running) handler.post(tick) else render()
    }

    private fun elapsed(): Long = accumulated + if (running) SystemClock.elapsedRealtime() - startedAt else 0L

    private fun render() {
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_stopwatch_time).text = TimeFormatter.formatStopwatchTime(elapsed())
        root.findViewById<TextView>(R.id.bt_stopwatch_start).text =
            if (running) "暂停" else if (accumulated > 0) "继续" else "开始"
        root.findViewById<TextView>(R.id.bt_stopwatch_lap).apply {
            text = if (running) "计次" else "复位"
            // Disabled while stopped at zero, since there is neither a lap to take nor anything to
            // reset.
            isEnabled = running || accumulated > 0
        }
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
