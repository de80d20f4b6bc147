/*
 * Binds ring list Data to rows of title and subtitle, and forwards taps on the set-ringtone text
 * to the optional clickListener; taps are ignored while it is null.
 */
package com.talsalin.iueyes

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dramevel.poiyuetxs.data.NumberFormatter
import com.twrwcfgs.oiuetts.RingListResponse.Data

class MusicAdapter : BaseQuickAdapter<Data, BaseViewHolder>(R.layout.layout_music_library) {
    @JvmField var clickListener: OnItemClickListener? = null

    fun setClickListener(listener: OnItemClickListener?) {
        this.clickListener = listener;
    }

    override fun convert(holder: BaseViewHolder, item: Data) {

        holder.setText(R.id.tv_name, item.title)
        // The subtitle joins singer, duration with an s suffix, and the getNumberWan result of
        // listencount with a fixed suffix, separated by vertical bars.
        holder.setText(
            R.id.tv_subtitle,
            item.singer + " | " + item.duration + "s | " + NumberFormatter.getNumberWan(item.listencount) + "万"
        )
        holder.getView<TextView>(R.id.tv_set_ringtone).setOnClickListener {
            this@MusicAdapter.clickListener?.onClick(item)
        }
    }

    fun interface OnItemClickListener {
        fun onClick(data: Data?)
    }

}
