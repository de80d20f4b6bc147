/*
 * Sets up the ring picker popup once its view exists. It finds the tab, list and status views,
 * gives several of them to the activity as shared fields, and attaches adapters for the system and
 * network lists. Two tabs switch lists, with activity.type tracking the active one. Each switch
 * destroys the player. Network fetches go through toRefreshGetData, which RingLoadListener also
 * calls for paging. getPopWindowChildView must run before those activity fields are used.
 */
package com.lorvirio.clock.app.ui

import com.lorvirio.ui.AlarmEditActivity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jf.alarm.hammer.R
import com.talsalin.iueyes.MusicAdapter
import com.talsalin.iueyes.RingtoneAdapter2
import com.dramevel.poiyuetxs.data.RingtonePlayer
import com.norsadex.app.ui.widget.MenuPopupWindow
import common.util.core.NetworkUtils

class RingPopupCallback(private val activity: AlarmEditActivity) : MenuPopupWindow.PopCallback {
    override fun getPopWindowChildView(view: View?) {
        val llSystem = view?.findViewById<LinearLayout>(R.id.ll_system)
        val tvSystem = view?.findViewById<TextView>(R.id.tv_system)
        val systemBottomLine = view?.findViewById<View>(R.id.view_ring_line)
        val llLocal = view?.findViewById<LinearLayout>(R.id.ll_local)
        val tvLocal = view?.findViewById<TextView>(R.id.tv_local)
        val localBottomLine = view?.findViewById<View>(R.id.view_local_line)
        val recycler_system = view?.findViewById<RecyclerView>(R.id.recycler_system)
        // These go on the activity because toRefreshGetData and the tab handlers read them from
        // there. If view is null they stay null and every ?. call skips.
        activity.refreshLayout = view?.findViewById(R.id.refresh_layout)
        val recycler_local = view?.findViewById<RecyclerView>(R.id.recycler_local)
        activity.ll_download = view?.findViewById(R.id.ll_download)
        activity.tv_load_percent = view?.findViewById(R.id.tv_load_percent)
        activity.ll_no_network = view?.findViewById(R.id.ll_no_network)
        val tv_reload = view?.findViewById<TextView>(R.id.tv_reload)
        val rlBackground = view?.findViewById<RelativeLayout>(R.id.rl_ring_background)
        recycler_system?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Each call makes fresh adapters, so the activity always points at the lists of the latest
        // popup.
        activity.systemRingAdapter = RingtoneAdapter2()
        recycler_system?.adapter = activity.systemRingAdapter
        recycler_local?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        activity.ringAdapter = MusicAdapter()
        recycler_local?.adapter = activity.ringAdapter
        // type 0: system ring tab
        llSystem?.setOnClickListener {
            // Tapping the tab that is already active does nothing, so the list and playback stay
            // as they are.
            if (activity.type == 0) return@setOnClickListener
            tvSystem?.alpha = 1f
            tvLocal?.alpha = 0.6f
            systemBottomLine?.visibility = View.VISIBLE
            recycler_system?.visibility = View.VISIBLE
            localBottomLine?.visibility = View.INVISIBLE
            // The network list and the no-network panel are hidden because the system tab shows
            // only recycler_system.
            activity.refreshLayout?.visibility = View.GONE
            activity.ll_no_network?.visibility = View.GONE
            rlBackground?.setBackgroundResource(R.color.white)
            RingtonePlayer.destroy()
            activity.type = 0
        }
        tv_reload?.setOnClickListener {
            toRefreshGetData(true)
        }
        // type 1: ring list loaded from the network
        llLocal?.setOnClickListener {
            if (activity.type == 1) return@setOnClickListener
            tvSystem?.alpha = 0.6f
            tvLocal?.alpha = 1f
            systemBottomLine?.visibility = View.INVISIBLE
            recycler_system?.visibility = View.GONE
            localBottomLine?.visibility = View.VISIBLE
            rlBackground?.setBackgroundResource(R.color.white)
            // The fetch runs on every switch to this tab, not only the first one.
            toRefreshGetData()
            RingtonePlayer.destroy()
            activity.type = 1
        }
        // Passing this lets paging fetch again through toRefreshGetData, with isClick false.
        activity.refreshLayout?.setOnRefreshLoadMoreListener(RingLoadListener(activity, this))
        // The system list is requested every time the popup is built.
        activity.getSystemRing()
    }

    fun toRefreshGetData(isClick: Boolean = false) {
        // When offline, the list is swapped for the reload panel. The toast shows only for the
        // reload button, so tab switches and paging fail without a message.
        if (NetworkUtils.isConnected()) {
            activity.refreshLayout?.visibility = View.VISIBLE
            activity.ll_no_network?.visibility = View.GONE
            activity.getRingList()
        } else {
            activity.refreshLayout?.visibility = View.GONE
            activity.ll_no_network?.visibility = View.VISIBLE
            if (isClick) Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
        }
    }
}
