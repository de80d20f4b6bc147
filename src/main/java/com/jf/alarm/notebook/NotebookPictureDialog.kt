/*
 * Shows a full-width dialog with a two-column grid of eight fixed cover pictures, where at most
 * one can be selected at a time. Clicks on a row's selection view update the selection, and the
 * save view passes the chosen picture to `listener` or shows a toast if nothing is selected. The
 * selection is kept in two collections that survive a resume, are reapplied to each new adapter,
 * and are cleared on cancel or destroy.
 */
package com.jf.alarm.notebook

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jf.alarm.hammer.R
import common.core.data.model.PictureItem
import common.util.core.ToastUtils
import common.util.core.ViewClickBinder

/**
 * 笔记封面选择弹窗
 */
class NotebookPictureDialog : DialogFragment(){

    interface PictureSelectListener {
        fun onPictureSelected(pictureItem: PictureItem)
    }

    companion object {
        /**
         * The arguments bundle is set but left empty, and `context` is not read.
         */
        fun newInstance(context: Context): NotebookPictureDialog {
            val dialog = NotebookPictureDialog()
            val args = Bundle()
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Receives the picture chosen on save; if it is null, saving does nothing.
     */
    var listener: PictureSelectListener? = null

    private var adapter: SelectableCoverAdapter? = null

    // 记录选中状态：列表位置到选中状态的映射
    private val selectedPositions = mutableMapOf<Int, Boolean>()
    /**
     * Holds the id of the selected item alongside `selectedPositions`; save reads only index 0.
     */
    private val selectedIds = mutableListOf<Int>()

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling drops the selection, so a later resume of this instance restores nothing.
        selectedIds.clear()
        selectedPositions.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_notebook_picture, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        selectedIds.clear()
        selectedPositions.clear()
    }

    override fun onResume() {
        super.onResume()

        val window = dialog?.window
        // `activity!!` and `window!!` throw if the fragment is detached or has no dialog. The
        // window spans the full screen width and wraps its content in height.
        val metrics = activity!!.resources.displayMetrics
        val params = window!!.attributes
        params.width = metrics.widthPixels
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params

        // The adapter and the save click handling are rebuilt on every resume, replacing the
        // previous ones; the new adapter is given the kept selection.
        adapter = SelectableCoverAdapter()
        adapter?.setEventId(R.id.tv_selected)
        // Marks each remembered position on the new adapter; since each tap clears before adding,
        // there is at most one.
        selectedPositions.keys.forEach { adapter?.setSelected(it, true) }

        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler_notebook_picture)
        recycler.adapter = adapter
        recycler.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)

        // The pictures and the click lambda are attached only while the fragment is not hidden.
        if (!isHidden) initJkView()

        val savePictureTv = requireView().findViewById<TextView>(R.id.tv_notebook_picture_save)
        savePictureTv.let { ViewClickBinder.bind(it,object : ViewClickBinder.ClickListener{
            override fun onEventClick() {
                // The selection is checked again here because the save view's enabled state is set
                // only after a tap.
                if (selectedIds.size > 0){
                    listener?.onPictureSelected(PictureItem(selectedIds[0]))
                }else{
                    ToastUtils.showToast("请选择图片")
                }
            }
        }) }
    }

    /**
     * Reflection sets the DialogFragment fields `mDismissed` to false and `mShownByMe` to true, as
     * a normal show would. If a field is missing or inaccessible, the stack trace is printed and
     * the method carries on. If a fragment with `tag` already exists, it is shown and this
     * instance is not added. `commitAllowingStateLoss` lets the commit run even after state has
     * been saved.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        try {
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        val prev = manager.findFragmentByTag(tag)
        if (prev != null) {
            ft.show(prev)
        } else {
            ft.add(this, tag)
        }
        ft.commitAllowingStateLoss()
    }

    fun initJkView() {
        adapter?.ゑжжжムム(pictures)
        // The lambda gets an adapter, a view and a position, and acts only when the view id is
        // `R.id.tv_selected`.
        adapter?.ムжムぽムゑゑゑж { adapter, view, position ->
            val item = adapter.data[position] as PictureItem

            when(view.id){
                R.id.tv_selected -> {
                    val isSelected = selectedPositions.containsKey(position)

                    // Example: tapping position 2 stores {2=true} and the yellow item's id.
                    // Tapping 2 again empties both and disables save. Tapping 5 then replaces the
                    // selection with 5.
                    if (isSelected) {
                        // 取消选择
                        selectedPositions.clear()
                        this.adapter!!.clearSelection()
                        selectedIds.clear()
                        // Only the tapped row changes here, so refreshing that single item is
                        // enough.
                        adapter.notifyItemChanged(position)
                    } else {
                        selectedPositions.clear()
                        this.adapter!!.clearSelection()
                        selectedIds.clear()
                        // 选择当前位置，并取消之前选择的位置
                        selectedPositions[position] = true
                        selectedIds.add(item.id)
                        this.adapter!!.setSelected(position, true)
                        // The whole list is refreshed because the row that was selected before
                        // must redraw as unselected too.
                        adapter.notifyDataSetChanged()
                    }
                    val savePictureTv = requireView().findViewById<TextView>(R.id.tv_notebook_picture_save)
                    savePictureTv.isEnabled = selectedIds.size > 0
                }
            }
        }
    }

    private val pictures = arrayListOf(
        PictureItem(R.drawable.background_gray),
        PictureItem(R.drawable.background_green),
        PictureItem(R.drawable.background_yellow),
        PictureItem(R.drawable.background_orange),
        PictureItem(R.drawable.background_pink),
        PictureItem(R.drawable.background_red),
        PictureItem(R.drawable.background_purple),
        PictureItem(R.drawable.background_blue)
    )

}
