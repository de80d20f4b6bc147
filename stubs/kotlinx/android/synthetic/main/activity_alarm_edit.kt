// Stand-in for the kotlinx.android.synthetic accessors of layout activity_alarm_edit (the Kotlin Android Extensions plugin is unavailable).
package kotlinx.android.synthetic.main.activity_alarm_edit

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jf.alarm.hammer.R
import com.teejxghd.oieue.yeghgs.TimerDialView

/**
 * Every access runs findViewById again with no cache, unlike Kotlin Android Extensions, whose
 * accessors keep found views cached per activity.
 */
val Activity.rl_top: View get() = findViewById(R.id.rl_top)
val Activity.ll_show_pop: View get() = findViewById(R.id.ll_show_pop)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_right_title: TextView get() = findViewById(R.id.tv_right_title)
val Activity.timer: TimerDialView get() = findViewById(R.id.timer)
val Activity.tv_scroll_time: TextView get() = findViewById(R.id.tv_scroll_time)
val Activity.tv_hour: TextView get() = findViewById(R.id.tv_hour)
val Activity.tv_minute: TextView get() = findViewById(R.id.tv_minute)
val Activity.tv_alarm_name: TextView get() = findViewById(R.id.tv_alarm_name)
val Activity.ll_selected_time: View get() = findViewById(R.id.ll_selected_time)
val Activity.tv_alarm_ring: TextView get() = findViewById(R.id.tv_alarm_ring)
val Activity.tv_alarm_voice: TextView get() = findViewById(R.id.tv_alarm_voice)
val Activity.tv_alarm_sleep: TextView get() = findViewById(R.id.tv_alarm_sleep)
val Activity.tv_add: View get() = findViewById(R.id.tv_add)
val Activity.ll_add_alarm: View get() = findViewById(R.id.ll_add_alarm)
val Activity.edit_alarm_days_holder: ViewGroup get() = findViewById(R.id.edit_alarm_days_holder)
