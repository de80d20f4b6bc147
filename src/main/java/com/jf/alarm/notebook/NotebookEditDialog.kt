package com.jf.alarm.notebook

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jf.alarm.hammer.R
import common.core.data.model.NotebookStore
import common.core.data.model.EditListener
import common.core.data.model.PictureItem
import common.core.data.model.RecordItem
import common.util.core.ToastUtils

/**
 * 笔记编辑弹窗：标题、内容与封面，保存后通知列表刷新。
 */
class NotebookEditDialog(
    private val activity: FragmentActivity,
    private val record: RecordItem,
    private val listener: EditListener
) : Dialog(activity, R.style.DialogFullScreen) {

    companion object {
        fun show(activity: FragmentActivity, record: RecordItem, listener: EditListener) {
            NotebookEditDialog(activity, record, listener).show()
        }
    }

    private var picked: PictureItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_notebook_edit)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val etTitle = findViewById<EditText>(R.id.et_notebook_title)
        val etContent = findViewById<EditText>(R.id.et_notebook_content)
        val cover = findViewById<ImageView>(R.id.iv_notebook_cover)
        etTitle.setText(record.title)
        etContent.setText(record.content)
        cover.setImageResource(record.picture?.imageRes ?: R.drawable.ic_picture)

        cover.setOnClickListener {
            val pictureDialog = NotebookPictureDialog.newInstance(activity)
            pictureDialog.listener = object : NotebookPictureDialog.PictureSelectListener {
                override fun onPictureSelected(pictureItem: PictureItem) {
                    picked = pictureItem
                    cover.setImageResource(pictureItem.imageRes)
                    pictureDialog.dismissAllowingStateLoss()
                }
            }
            pictureDialog.showAllowingStateLoss(activity.supportFragmentManager, "notebook_picture")
        }
        findViewById<ImageView>(R.id.iv_notebook_edit_back).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_notebook_save).setOnClickListener {
            val title = etTitle.text.toString().trim()
            val content = etContent.text.toString().trim()
            if (title.isEmpty() && content.isEmpty()) {
                ToastUtils.showToast("请输入标题或内容")
                return@setOnClickListener
            }
            record.title = title
            record.content = content
            record.picture = picked ?: record.picture
            record.time = (System.currentTimeMillis() / 1000).toInt()
            if (record.id == 0L) record.id = System.currentTimeMillis()
            NotebookStore.insertNotebook(record)
            listener.edit("add")
            dismiss()
        }
    }
}
