/*
 * Pages the network ring list. A refresh resets the page index to 0, load-more adds one, and both
 * fetch again through RingPopupCallback.
 */
package com.lorvirio.clock.app.ui

import com.lorvirio.ui.AlarmEditActivity
import com.dramevel.poiyuetxs.data.RingtonePlayer
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RingLoadListener(private val activity: AlarmEditActivity,
                       private val popupCallback: RingPopupCallback) : OnRefreshLoadMoreListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.from = 0
        // Playback is paused first so a ring from the list being reloaded stops.
        if (RingtonePlayer.isPlaying()) RingtonePlayer.pause()
        popupCallback.toRefreshGetData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.from = activity.from + 1
        popupCallback.toRefreshGetData()
    }
}
