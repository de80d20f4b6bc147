/*
 * Binds ring list Data to ranked rows that show title and aword text and a badge. The badge is a
 * playing icon, a fixed image for the first three positions, or a position number for the rest.
 * Each row has two tap targets: one opens a web page keyed by the item's id through
 * WebPageLauncher, and the other forwards the item to clickListener.
 */
package com.talsalin.iueyes

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.twrwcfgs.oiuetts.RingListResponse.Data
import common.page.core.web.WebPageLauncher

class RingtoneAdapter : BaseQuickAdapter<Data, BaseViewHolder>(R.layout.layout_ringtone) {
    @JvmField var clickListener: OnItemClickListener? = null
    public fun setClickListener(listener: OnItemClickListener?) {
        this.clickListener = listener;
    }

    override fun convert(holder: BaseViewHolder, item: Data) {
        // An empty title or aword skips setText, so a reused row keeps the earlier item's text.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_title, item.title)
        }
        if (!TextUtils.isEmpty(item.aword)) {
            holder.setText(R.id.tv_singer, item.aword)
        }
        if (item.isPlaying) {
            holder.setGone(R.id.tv_number, true)
            holder.setVisible(R.id.iv_image, true)
            holder.setImageResource(R.id.iv_image, R.mipmap.music_playing)
        } else {
            // holder.position is the adapter position at bind time, and every branch sets the
            // visibility of both the image and the number views, so a recycled row never shows
            // both.
            if (holder.position == 0) {
                holder.setImageResource(R.id.iv_image, R.mipmap.icon_one)
                holder.setGone(R.id.tv_number, true)
                holder.setVisible(R.id.iv_image, true)
            } else if (holder.position == 1) {
                holder.setImageResource(R.id.iv_image, R.mipmap.icon_two)
                holder.setGone(R.id.tv_number, true)
                holder.setVisible(R.id.iv_image, true)
            } else if (holder.position == 2) {
                holder.setGone(R.id.tv_number, true)
                holder.setImageResource(R.id.iv_image, R.mipmap.icon_three)
                holder.setVisible(R.id.iv_image, true)
            } else {
                holder.setImageResource(R.id.iv_image, 0)
                holder.setGone(R.id.iv_image, true)
                holder.setVisible(R.id.tv_number, true)
                // Numbers are one-based, so position 3 shows 4.
                holder.setText(R.id.tv_number, (holder.position + 1).toString())
            }
        }

        holder.getView<TextView>(R.id.tv_relation).setOnClickListener {
            WebPageLauncher.openUrl(context, "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=${item.id}", "szcl")
        }
        holder.getView<TextView>(R.id.tv_set).setOnClickListener {
            this@RingtoneAdapter.clickListener?.onClick(item)
        }
    }

    /**
     * This is a plain interface rather than a fun interface, so Kotlin callers implement it with
     * an object expression.
     */
    interface OnItemClickListener {
        fun onClick(data: Data?)

    }
}
