/*
 * Shows a full-width window pinned to the bottom of the screen that plays the frame animation in
 * iv_usage_anim, and keeps the activity registered with AppManager while it exists.
 */
package com.lorvirio.app.activity

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.jf.alarm.hammer.R

import lib.util.core.AppManager

class UsageAnimActivity : AppCompatActivity() {
    var animation: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.usage_layout)

        window.setGravity(Gravity.BOTTOM)
        // The changed copy must be assigned back to window.attributes before the new width and
        // height take effect.
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes

        // This throws if the image's drawable is missing or is not an AnimationDrawable.
        animation = findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        animation?.start()

        AppManager.getInstance().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().unregister(this)
        if (animation != null && animation!!.isRunning) animation!!.stop()
    }
}
