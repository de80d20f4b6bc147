// Stand-in for the kotlinx.android.synthetic accessors of layout activity_sticker (the Kotlin Android Extensions plugin is unavailable).
package kotlinx.android.synthetic.main.activity_sticker

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.main.ui.sticker.StickerView
import com.jf.alarm.hammer.R

/**
 * Looks the view up on every access; the plugin caches it per activity.
 */
val Activity.rl_top: View get() = findViewById(R.id.rl_top)
val Activity.tv_save: View get() = findViewById(R.id.tv_save)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.sticker_view: StickerView get() = findViewById(R.id.sticker_view)
val Activity.rl_bottom_2: View get() = findViewById(R.id.rl_bottom_2)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.recycler_view2: RecyclerView get() = findViewById(R.id.recycler_view2)
