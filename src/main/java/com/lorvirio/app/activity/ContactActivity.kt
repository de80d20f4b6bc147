/*
 * Contact screen: it binds the top bar, passing true to setStatusBarMode where AboutActivity
 * passes false, and wires the back icon to finish. Tapping the qqfz text copies a fixed plain-text
 * value to the clipboard and confirms with a short toast.
 */
package com.lorvirio.app.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseActivity

import common.util.core.ViewClickBinder
import common.util.core.TopBarHelper

class ContactActivity: BaseActivity() {

    override fun initJkView(savedInstanceState: Bundle?) {
        TopBarHelper.bind(this, findViewById<RelativeLayout>(R.id.rl_contact_top))
        TopBarHelper.setStatusBarMode(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
    override fun setJkLayoutId(): Int {
        return R.layout.activity_contact
    }
    override fun initJkData() {
        ViewClickBinder.setClickListener(findViewById<TextView>(R.id.qqfz)) {
            val clipboard =
                (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
            // The copied text is this literal, not the TextView's content, so changing what the
            // screen shows does not change what gets copied.
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }

    }
}
