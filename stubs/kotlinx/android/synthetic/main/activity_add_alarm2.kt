// Stand-in for the kotlinx.android.synthetic accessors of layout activity_add_alarm2 (the Kotlin Android Extensions plugin is unavailable).
package kotlinx.android.synthetic.main.activity_add_alarm2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jf.alarm.hammer.R
import com.teejxghd.oieue.yeghgs.TimerDialView

/**
 * Each access calls findViewById again, with no cache, unlike Kotlin Android Extensions, whose
 * accessors cache found views per activity.
 */
val Activity.timer: TimerDialView get() = findViewById(R.id.timer)
val Activity.edit_alarm_days_holder: ViewGroup get() = findViewById(R.id.edit_alarm_days_holder)
val Activity.tv_hour: TextView get() = findViewById(R.id.tv_hour)
val Activity.tv_minute: TextView get() = findViewById(R.id.tv_minute)
val Activity.tv_week_time: TextView get() = findViewById(R.id.tv_week_time)
val Activity.tv_title1: View get() = findViewById(R.id.tv_title1)
val Activity.tv_title2: View get() = findViewById(R.id.tv_title2)
val Activity.tv_title3: View get() = findViewById(R.id.tv_title3)
val Activity.tv_colon: View get() = findViewById(R.id.tv_colon)
val Activity.ll_selected_time: View get() = findViewById(R.id.ll_selected_time)
val Activity.tv_later: View get() = findViewById(R.id.tv_later)
val Activity.tv_add: View get() = findViewById(R.id.tv_add)
val Activity.iv_screen: View get() = findViewById(R.id.iv_screen)
val Activity.rl_add_alarm: View get() = findViewById(R.id.rl_add_alarm)
val Activity.iv_time_guide: View get() = findViewById(R.id.iv_time_guide)
val Activity.iv_week_guide: View get() = findViewById(R.id.iv_week_guide)
val Activity.ll_guide_time: View get() = findViewById(R.id.ll_guide_time)
val Activity.tv_guide_status: TextView get() = findViewById(R.id.tv_guide_status)
