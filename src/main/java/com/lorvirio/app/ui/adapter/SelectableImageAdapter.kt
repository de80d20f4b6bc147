/*
 * Binds ImageItem lists by item type. Type 1 rows load item.uri with Glide and draw a selected or
 * unselected badge, type 2 rows are collapsed, and type 4 registers a layout that convert does not
 * bind. Callers record selection with putSelection, putSecondSelection and clearSelection. Which
 * map convert reads depends on spanMode: 0x11 picks selectionMap and any other value picks
 * secondSelectionMap. Changing a map does not redraw anything, so callers must notify the adapter
 * afterwards for the badges to update.
 */
package com.lorvirio.app.ui.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.alarm.hammer.R

import java.util.LinkedHashMap

import app.ui.widget.picker.item.ImageItem

/**
 * Multi-type adapter; each ImageItem's item type picks one of the layouts registered below.
 * Selection is keyed by adapter position, so an entry stays with its position, not its item, when
 * the list is reordered or items are inserted.
 */
class SelectableImageAdapter(
    context: Context,
    list: MutableList<ImageItem>,
    spanMode: Int
) : BaseMultiItemQuickAdapter<ImageItem, BaseViewHolder>(list) {

    /**
     * 保存当前选中数据的状态
     */
    val selectionMap : MutableMap<Int, Boolean> =  LinkedHashMap<Int, Boolean>()
    /**
     * Uses the same position-to-flag layout as selectionMap, and convert reads it only when
     * spanMode is not 0x11.
     */
    val secondSelectionMap : MutableMap<Int, Boolean> =  LinkedHashMap<Int, Boolean>()

    /**
     * The constructor argument replaces this default of 3 in init, so convert never sees the value
     * 3.
     */
    var spanMode:Int = 3

    /**
     * 初始化时传入上下文和数据集合
     * @param context 上下文
     * @param list 数据集合
     */
    init {
        addItemType(1, R.layout.item_multi_image)
        addItemType(2, R.layout.item_sign_in_data)
        addItemType(4, R.layout.item_multi_primary_image)
        // Registering these ids lets the base adapter send taps on the image and on the badge to
        // its child-click listener.
        addChildClickViewIds(R.id.iv_item_image)
        addChildClickViewIds(R.id.iv_select)
        this.spanMode = spanMode
    }

    /**
     * Clears both maps whatever spanMode is; rows that are already bound keep their badge until
     * they are bound again.
     */
    fun clearSelection(){
        secondSelectionMap.clear()
        selectionMap.clear()
    }

    /**
     * 绑定列表项的数据
     * @param holder ViewHolder实例
     * @param item 该位置的数据
     */
    override fun convert(holder: BaseViewHolder, item: ImageItem) {
        when (holder.itemViewType) {
            1 -> {
                val requestOptions = RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.glide_error_img) // 默认占位图
                    .error(R.mipmap.glide_error_img) // 加载失败图
                Glide.with(context)
                    .load(item.uri)
                    .apply(requestOptions)
                    .into(holder.getView<ImageView>(R.id.iv_item_image))
                val imageView = holder.getView<ImageView>(R.id.iv_select)
                // For example, spanMode 0x11 with selectionMap {2=true} shows the selected badge
                // at position 2 and the unselected badge at every other position.
                if (spanMode == 0x11){
                    // With an empty map, every row gets drawable R.mipmap.album_unselected.
                    if (selectionMap.size == 0) {

                        Glide.with(context)
                            .load(context.resources.getDrawable(R.mipmap.album_unselected))
                            .into(imageView)
                    } else {
                        for (mutableEntry in selectionMap) {
                            // A row gets R.mipmap.album_selected only when its position maps to true; a false
                            // or missing entry gives R.mipmap.album_unselected. Every pass of the loop loads the
                            // same drawable.
                            if (selectionMap.containsKey(holder.adapterPosition)) {
                                // The containsKey check, together with the non-null Boolean value
                                // type, means this lookup always yields a value.
                                val b = selectionMap[holder.adapterPosition]!!
                                if (b) {

                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.album_selected))
                                        .into(imageView)
                                } else {

                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.album_unselected))
                                        .into(imageView)
                                }
                            }else{

                                Glide.with(context)
                                    .load(context.resources.getDrawable(R.mipmap.album_unselected))
                                    .into(imageView)
                            }
                        }
                    }
                }else{
                    // Mirrors the branch above against secondSelectionMap, with the same results
                    // for an empty map and for a missing key.
                    if (secondSelectionMap.size == 0) {

                        Glide.with(context)
                            .load(context.resources.getDrawable(R.mipmap.album_unselected))
                            .into(imageView)
                    } else {
                        for (mutableEntry in secondSelectionMap) {
                            if (secondSelectionMap.containsKey(holder.adapterPosition)) {
                                val b = secondSelectionMap[holder.adapterPosition]!!
                                if (b) {

                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.album_selected))
                                        .into(imageView)
                                } else {

                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.album_unselected))
                                        .into(imageView)
                                }
                            }else{

                                Glide.with(context)
                                    .load(context.resources.getDrawable(R.mipmap.album_unselected))
                                    .into(imageView)
                            }
                        }
                    }
                }


            }

            2 -> {
                val layout = holder.getView<FrameLayout>(R.id.fl_root)
                val layoutParams = layout.layoutParams
                // A height of 0 collapses type 2 rows so they take no space on screen while
                // staying in the data list.
                layoutParams.height = 0
                layout.layoutParams = layoutParams
            }
        }
    }

    /**
     * Records the flag for position p; calling again with the same p replaces the earlier flag,
     * and false shows the unselected badge just as a missing entry does.
     */
    fun putSelection(p:Int,b:Boolean){
        selectionMap[p] = b
    }

    /**
     * Works like putSelection, but for the map that convert reads when spanMode is not 0x11.
     */
    fun putSecondSelection(p:Int,b:Boolean){
        secondSelectionMap[p] = b
    }
}
