// Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): pull down at the top to refresh, scroll to the end of the list to load more.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    private var refreshLoadMoreListener: OnRefreshLoadMoreListener? = null
    private var refreshing = false
    private var loadingMore = false
    private var loadMoreEnabled = true
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val refreshDistance = 64 * resources.displayMetrics.density

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?): RefreshLayout {
        refreshLoadMoreListener = listener
        return this
    }

    /**
     * Only clears the flag; the library's finishRefresh also animates its header view closed.
     */
    override fun finishRefresh(): RefreshLayout {
        refreshing = false
        return this
    }

    override fun finishLoadMore(): RefreshLayout {
        loadingMore = false
        return this
    }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout {
        loadMoreEnabled = enabled
        return this
    }

    /**
     * Load more fires only for a RecyclerView child scrolled down to its end, with no footer; the
     * library also shows a footer and works with other content views.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        (child as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1) && loadMoreEnabled && !loadingMore && !refreshing) {
                    loadingMore = true
                    refreshLoadMoreListener?.onLoadMore(this@SmartRefreshLayout)
                }
            }
        })
    }

    private fun content(): View? = if (childCount > 0) getChildAt(0) else null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> return !refreshing && !loadingMore && ev.y - downY > touchSlop &&
                content()?.canScrollVertically(-1) != true
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val pulled = event.y - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> content()?.translationY = pulled.coerceIn(0f, refreshDistance)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                content()?.translationY = 0f
                if (event.actionMasked == MotionEvent.ACTION_UP && pulled >= refreshDistance && !refreshing) {
                    refreshing = true
                    refreshLoadMoreListener?.onRefresh(this)
                }
            }
        }
        return true
    }
}
