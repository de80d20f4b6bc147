/*
 * Stores the tapped network ring on the activity first, so it is already set when the
 * "downloadRing" permission check runs.
 */
package com.lorvirio.clock.app.ui

import com.lorvirio.ui.AlarmEditActivity
import com.talsalin.iueyes.MusicAdapter
import com.twrwcfgs.oiuetts.RingListResponse

class RingItemClickListener(private val activity: AlarmEditActivity) : MusicAdapter.OnItemClickListener {
    override fun onClick(ring: RingListResponse.Data?) {
        activity.mSelectedRing = ring
        activity.checkAndRequestPermission("downloadRing")
    }
}
