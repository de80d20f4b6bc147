// Stand-in for SmartRefreshLayout 1.x RefreshLayout (not served by Maven Central); only the members the app calls.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun finishRefresh(): RefreshLayout
    fun finishLoadMore(): RefreshLayout
    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
}
