// Stand-in for BaseRecyclerViewAdapterHelper's multi-item entity interface, under the package name the app imports.
package app.common.recycler.adapter.base.entity

interface ListItem {
    val itemType: Int
}
