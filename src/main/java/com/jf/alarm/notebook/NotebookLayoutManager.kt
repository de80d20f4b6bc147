/*
 * Single-column vertical staggered grid that refuses vertical scrolling, so the RecyclerView never
 * scrolls itself.
 */
package com.jf.alarm.notebook

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 不可竖向滚动的单列瀑布流布局管理器。
 */
class NotebookLayoutManager : StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
