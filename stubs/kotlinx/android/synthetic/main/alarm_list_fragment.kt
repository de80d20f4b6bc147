// Stand-in for the kotlinx.android.synthetic accessors of layout alarm_list_fragment (the Kotlin Android Extensions plugin is unavailable).
package kotlinx.android.synthetic.main.alarm_list_fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jf.alarm.hammer.R

/**
 * Throws without a view via requireView; the plugin returns null.
 */
val Fragment.rcv_alarm_list: RecyclerView get() = requireView().findViewById(R.id.rcv_alarm_list)
val Fragment.ll_alarm_empty: View get() = requireView().findViewById(R.id.ll_alarm_empty)
val Fragment.bt_alarm: View get() = requireView().findViewById(R.id.bt_alarm)
val Fragment.iv_left: View get() = requireView().findViewById(R.id.iv_left)
