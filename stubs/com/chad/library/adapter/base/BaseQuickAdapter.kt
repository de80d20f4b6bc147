// Stand-in for BaseRecyclerViewAdapterHelper 3.x BaseQuickAdapter (not served by Maven Central); only the members the app calls.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}

fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int, data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: arrayListOf()
        internal set

    private var recyclerViewRef: RecyclerView? = null
    val context: Context
        get() = recyclerViewRef!!.context

    private var emptyLayoutResId = 0
    private var onItemClick: OnItemClickListener? = null
    private var onItemChildClick: OnItemChildClickListener? = null
    private val childClickViewIds = LinkedHashSet<Int>()

    protected abstract fun convert(holder: VH, item: T)

    /** Adopts the given list instance as the data. */
    fun setNewData(data: MutableList<T>?) {
        this.data = data ?: arrayListOf()
        notifyDataSetChanged()
    }

    /** Replaces the data with a copy of the given collection. */
    fun ゑжжжムム(list: Collection<T>?) {
        data = if (list == null) arrayListOf() else ArrayList(list)
        notifyDataSetChanged()
    }

    /** Adopts the given list instance as the data. */
    fun ぽムぽжぽぽж(list: MutableList<T>?) = setNewData(list)

    /** Layout shown as a single row while the data is empty. */
    fun ムжжゑゑж(@LayoutRes layoutResId: Int) {
        emptyLayoutResId = layoutResId
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClick = listener
    }

    fun жжぽぽゑムゑム(listener: OnItemClickListener?) = setOnItemClickListener(listener)

    fun ムжムぽムゑゑゑж(listener: OnItemChildClickListener?) {
        onItemChildClick = listener
    }

    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setEventId(@IdRes vararg viewIds: Int) = addChildClickViewIds(*viewIds)

    private fun showsEmptyRow() = data.isEmpty() && emptyLayoutResId != 0

    protected open fun getDefItemViewType(position: Int): Int = 0

    @Suppress("UNCHECKED_CAST")
    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH

    override fun getItemCount(): Int = if (showsEmptyRow()) 1 else data.size

    override fun getItemViewType(position: Int): Int =
        if (showsEmptyRow()) EMPTY_VIEW else getDefItemViewType(position)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType == EMPTY_VIEW) {
            return BaseViewHolder(LayoutInflater.from(parent.context).inflate(emptyLayoutResId, parent, false)) as VH
        }
        val holder = onCreateDefViewHolder(parent, viewType)
        // Listeners are read at click time, so ones set after the rows exist still apply.
        holder.itemView.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick?.onItemClick(this, v, position)
        }
        for (id in childClickViewIds) {
            holder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemChildClick?.onItemChildClick(this, v, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType != EMPTY_VIEW) convert(holder, data[position])
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerViewRef = recyclerView
    }

    companion object {
        const val EMPTY_VIEW = 0x10000555
    }
}
