/*
 * Exercises FeedbackActivity against a local backend whose address is stored in the api_base_url
 * preference before each activity starts. Form checks run at once on tap and answer with a toast.
 * A valid send goes over the network, and only its reply, posted back to the main thread, finishes
 * the screen. idleFor therefore sleeps real time and drains the looper in turns. The backend is
 * stopped after each test, and one test stops it early to make the send fail.
 */
package com.lorvirio.app.activity

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.jf.alarm.hammer.R
import common.util.core.SpHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.StandInBackend

/** Send feedback and see the server's answer; the form's refusals; the contact dialog. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private lateinit var backend: StandInBackend

    @Before
    fun setUp() {
        backend = StandInBackend.start(0)
        SpHelper.put("api_base_url", backend.baseUrl())
    }

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    /**
     * Fills both fields, then taps commit; callers read the toast afterwards to see which check
     * fired.
     */
    private fun submit(activity: FeedbackActivity, content: String, phone: String) {
        activity.findViewById<EditText>(R.id.et_idea).setText(content)
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<View>(R.id.tv_commit).performClick()
    }

    /**
     * Sleeps in 20 ms real steps and runs whatever the main looper holds after each one, so
     * replies coming from another thread get handled.
     */
    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun sendingFeedbackShowsTheServersAnswerAndTheContactDialogCopiesTheNumber() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_save_album).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        // The content carries leading spaces and a trailing newline yet is accepted, while
        // whitespace-only content further down is refused.
        activity.findViewById<View>(R.id.rb_gz).performClick()
        submit(activity, "  闹钟没有响\n", "13812345678")
        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) idleFor(20)
        assertTrue(activity.isFinishing)
        // The number in the toast is the one the backend assigned; it is 1 because this is the
        // first feedback that backend received.
        assertEquals("反馈提交成功，编号 1", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aReportOpenedAsAComplaintIsSentWithTheComplaintCode() {
        // A jubao_type of 11 makes the screen preselect rb_ts before anything is typed.
        val intent = android.content.Intent().putExtra("jubao_type", 11)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        assertTrue(activity.findViewById<android.widget.RadioButton>(R.id.rb_ts).isChecked)
        submit(activity, "广告太多", "13812345678")
        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) idleFor(20)
        // feedback(1) is the text the backend recorded for the first send; it doubles as the
        // failure message, so a mismatch shows what was actually sent.
        assertTrue(backend.feedback(1), backend.feedback(1).contains("\"feedbackType\":2"))
    }

    @Test
    fun aWrongPhoneOrEmptyContentIsRefusedAndAFailedSendKeepsTheForm() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Ten digits, and below an eleven-digit number starting with 12, both fail the phone
        // check.
        submit(activity, "闹钟没有响", "1381234567")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        submit(activity, "闹钟没有响", "12812345678")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        submit(activity, " \n ", "13812345678")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())

        // With the server gone the call fails; the screen stays open and shows no answer.
        backend.stop()
        submit(activity, "闹钟没有响", "13812345678")
        idleFor(1500)
        assertFalse(activity.isFinishing)
        // The latest toast is still the earlier validation message, so the failed send showed
        // nothing of its own.
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
    }
}
