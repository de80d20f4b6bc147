package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.airbnb.lottie.LottieTask
import com.dramevel.poiyuetxs.MainActivity
import com.google.android.material.tabs.TabLayout
import com.jf.alarm.hammer.R
import com.jf.alarm.hammer.ui.splash.SplashActivity
import com.lorvirio.ui.AlarmEditActivity2
import common.util.core.SpHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.StandInBackend
import java.io.File
import java.time.Duration
import java.util.concurrent.Executor

/**
 * Starts the app as the launcher does (`mvn -B test -Pstart`), with the stand-in backend on loopback, agrees to the
 * consent dialog, goes through the first-alarm guide to the main screen and writes a PNG of each screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private val dir = File(System.getProperty("screens.dir", "target/screens")).apply { mkdirs() }
    private val width = 720
    private val height = 1280

    @Test
    fun start() {
        val backend = StandInBackend.start(0)
        SpHelper.put("api_base_url", backend.baseUrl())
        try {
            LottieTask.EXECUTOR = Executor { it.run() } // load the animations on this thread
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val page = draw(splash.window.decorView)
            val dialog = ShadowDialog.getLatestDialog()
            val canvas = Canvas(page)
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            val dialogView = dialog.window!!.decorView
            dialogView.measure(View.MeasureSpec.makeMeasureSpec(width * 7 / 8, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
            dialogView.layout(0, 0, dialogView.measuredWidth, dialogView.measuredHeight)
            canvas.translate((width - dialogView.measuredWidth) / 2f, (height - dialogView.measuredHeight) / 2f)
            dialogView.draw(canvas)
            save(page, "1-consent")

            dialog.findViewById<View>(R.id.tv_agree).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            save(draw(splash.window.decorView), "2-splash")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            // With no alarm stored, the splash opens the first-alarm guide: reveal it, then 稍后.
            val started = shadowOf(splash).nextStartedActivityForResult
            val guide = Robolectric.buildActivity(AlarmEditActivity2::class.java, started.intent).setup().get()
            guide.findViewById<View>(R.id.iv_screen).performClick()
            save(draw(guide.window.decorView), "3-first-alarm-guide")
            guide.findViewById<View>(R.id.tv_later).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(splash).receiveResult(started.intent, shadowOf(guide).resultCode, null)
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
            for (i in 0 until tabs.tabCount) {
                tabs.getTabAt(i)!!.select()
                shadowOf(Looper.getMainLooper()).idle()
                save(draw(main.window.decorView), "4-main-tab${i + 1}")
                if (i == 0) tap(main.window.decorView) // dismisses the first-visit highlight of the add button
            }
            println("Screens written to ${dir.absolutePath}")
        } finally {
            backend.stop()
            stopKoin()
        }
    }

    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width / 2f, height / 4f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, width / 2f, height / 4f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun draw(view: View): Bitmap {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    private fun save(bitmap: Bitmap, name: String) =
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
