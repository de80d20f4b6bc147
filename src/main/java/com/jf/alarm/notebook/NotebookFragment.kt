/*
 * Shows the notebook list read from NotebookStore in a RecyclerView, and opens NotebookEditDialog
 * to add or edit entries. initJkView sets up the views, the adapter and the click handlers.
 * initJkData and onResume both reload the list, and edit reloads it when the dialog reports "add".
 * The item click handler reads notebooks by position, so that field and the adapter's data are
 * shared state that each reload replaces together.
 */
package com.jf.alarm.notebook

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseFragment

import common.core.data.model.NotebookStore
import common.core.data.model.EditListener
import common.core.data.model.RecordItem
import common.util.core.TopBarHelper
import common.util.core.ViewClickBinder
import lib.module.core.AppModule

/**
 * 笔记本列表页。
 */
class NotebookFragment : BaseFragment(), EditListener {

    /**
     * Null until initJkView creates it; the safe calls in loadNotebooks mean an earlier reload
     * only replaces notebooks.
     */
    private var adapter: HistoryAdapter? = null
    /**
     * Replaced on every reload; the item click handler indexes it by adapter position, so it must
     * match what the adapter was last given.
     */
    private var notebooks: MutableList<RecordItem> = mutableListOf()

    /**
     * Called back by NotebookEditDialog, which receives this fragment as its listener; any status
     * other than "add" is ignored.
     */
    override fun edit(status: String) {
        if ("add" == status) {
            // 状态为 add 时重新读取列表
            loadNotebooks()
        }
    }

    override fun initJkData() {
        loadNotebooks()
    }

    override fun initJkView() {
        // requireActivity and requireView throw unless the fragment is attached and its view
        // exists, so this setup must run after the view is created.
        AppModule.show(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_container))
        TopBarHelper.applyTopPadding(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_notebook_top))
        TopBarHelper.setStatusBarTextDark(requireActivity(), true)
        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        ViewClickBinder.bind(
            requireView().findViewById<ImageView>(R.id.iv_notebook_add),
            object : ViewClickBinder.ClickListener {
                override fun onEventClick() {
                    // 以空白条目打开编辑弹窗
                    NotebookEditDialog.show(requireActivity(), RecordItem(), this@NotebookFragment)
                }
            }
        )

        // 单列瀑布流布局，禁用竖向滚动
        requireView().findViewById<RecyclerView>(R.id.recycler_notebook).layoutManager = NotebookLayoutManager()
        adapter = HistoryAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_notebook).adapter = adapter
        adapter?.жжぽぽゑムゑム { _, _, position ->
            // 点击条目时打开该条目的编辑弹窗
            NotebookEditDialog.show(requireActivity(), notebooks[position], this)
        }
    }

    /**
     * Reloads on each resume, so the list follows the store after returning from other screens.
     */
    override fun onResume() {
        super.onResume()
        loadNotebooks()
    }

    fun loadNotebooks() {
        // toMutableList builds a new list, so later changes to this field leave the store's list
        // untouched.
        notebooks = NotebookStore.getNotebookList().toMutableList()
        // Both branches pass the list to ぽムぽжぽぽж; only the empty case also passes
        // R.layout.item_empty_view to ムжжゑゑж.
        if (notebooks.isNotEmpty()) {
            adapter?.ぽムぽжぽぽж(notebooks)
        } else {
            // 无数据时显示空布局
            adapter?.ぽムぽжぽぽж(notebooks)
            adapter?.ムжжゑゑж(R.layout.item_empty_view)
        }
    }

    override fun setJkLayoutResId(): Int {
        return R.layout.fragment_notebook
    }
}
