// Stand-in for BaseRecyclerViewAdapterHelper 3.x BaseMultiItemQuickAdapter (not served by Maven Central); one layout per item type.
package com.chad.library.adapter.base

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.common.recycler.adapter.base.entity.ListItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMultiItemQuickAdapter<T : ListItem, VH : BaseViewHolder>(data: MutableList<T>? = null) :
    BaseQuickAdapter<T, VH>(0, data) {

    private val layouts = SparseIntArray()

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    override fun getDefItemViewType(position: Int): Int = data[position].itemType

    @Suppress("UNCHECKED_CAST")
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layouts.get(viewType), parent, false)) as VH
}
