/*
 * Shows each ring list entry with its title and aword text, plus a play icon when the entry is
 * flagged playing, or a 1-based row number otherwise. One text view opens a web page built from
 * the entry's id through WebPageLauncher, and another hands the entry to the SongClickListener.
 */
package com.talsalin.iueyes

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import common.page.core.web.WebPageLauncher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.twrwcfgs.oiuetts.RingListResponse

class SongAdapter : BaseQuickAdapter<RingListResponse.Data, BaseViewHolder>(R.layout.item_song) {

    var listener: SongClickListener? = null

    override fun convert(holder: BaseViewHolder, item: RingListResponse.Data) {
        // An empty title or aword leaves that view's current text untouched.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.player_title, item.title)
        }
        if (!TextUtils.isEmpty(item.aword)) {
            holder.setText(R.id.player_singer, item.aword)
        }
        if (item.isPlaying) {
            holder.setGone(R.id.imageView23, true)
            holder.setVisible(R.id.imageView22, true)
            holder.setImageResource(R.id.imageView22, R.drawable.video_play)
        } else {
            // Resource 0 clears the play icon before the view is hidden.
            holder.setImageResource(R.id.imageView22, 0)
            holder.setGone(R.id.imageView22, true)
            holder.setVisible(R.id.imageView23, true)
            // position is zero-based, so the first row shows 1.
            holder.setText(R.id.imageView23, (holder.position + 1).toString())
        }

        holder.getView<TextView>(R.id.textView69).setOnClickListener {
            openDetail(item, it)
        }

        holder.getView<TextView>(R.id.textView70).setOnClickListener {
            notifyClick(item, it)
        }
    }

    interface SongClickListener {
        fun onClick(data: RingListResponse.Data)
    }

    private fun openDetail(data: RingListResponse.Data?, it: View) {
        // The entry id is appended as the last query value; convert always passes a non-null item
        // here.
        WebPageLauncher.openUrl(context, "https://iring.diyring.cc/friend/YOUR_APP_ID?wno=" + data?.id, "szcl")
    }

    private fun notifyClick(data: RingListResponse.Data?, it: View) {
        if (data != null) {
            listener?.onClick(data)
        }
    }
}
