/*
 * A BaseDialog whose getLayoutId and initView hooks fill a title and a vertical RecyclerView
 * backed by a UnitListAdapter given the units. Set the listener before an item is tapped;
 * otherwise a tap only closes the dialog.
 */
package lib.common.ui.dialog

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.permission.ui.dialog.BaseDialog
import com.app.tools.ui.UnitListAdapter
import com.jf.alarm.hammer.R

/**
 * 单位选择弹窗，点击一项后回调其位置并关闭。
 */
class UnitSelectDialog(context: Context, private val units: List<String>, private val title: String) : BaseDialog(context) {

    interface OnUnitSelectedListener {
        fun onUnitSelected(position: Int)
    }

    /**
     * Stays null until setOnUnitSelectedListener is called, and the click handler then dismisses
     * without reporting.
     */
    private var listener: OnUnitSelectedListener? = null

    fun setOnUnitSelectedListener(listener: OnUnitSelectedListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_unit_select

    override fun initView() {
        findViewById<TextView>(R.id.tv_unit_title).text = title
        val adapter = UnitListAdapter()
        findViewById<RecyclerView>(R.id.rv_unit).apply {
            layoutManager = LinearLayoutManager(context)
            // this.adapter is required inside apply, because a bare adapter would resolve to the
            // local val rather than the RecyclerView property.
            this.adapter = adapter
        }
        adapter.ゑжжжムム(units)
        // The lambda's third argument is forwarded as the position, and the dialog closes after
        // the listener has run.
        adapter.жжぽぽゑムゑム { _, _, position ->
            listener?.onUnitSelected(position)
            dismiss()
        }
    }
}
