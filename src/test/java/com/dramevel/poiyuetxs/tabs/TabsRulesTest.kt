/*
 * Checks, under Robolectric, the rules behind the tab features: how the notebook store orders and
 * replaces notes, the note dialog's refusal of empty notes, the sticker view's crop size and touch
 * gestures, the height calculator's formulas and input limits, and the permission helper's paths.
 * Helpers build a plain FragmentActivity, a 400 by 400 sticker view, or a height screen with a
 * chosen unit. They drive these with clicks and synthetic touch events. Dialogs and toasts are
 * read back through ShadowDialog and ShadowToast, and posted work runs when the main looper is
 * advanced.
 */
package com.dramevel.poiyuetxs.tabs

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.permission.ui.dialog.PermissionTipDialog
import appkit.permission.helper.PermissionHelper
import com.app.main.ui.sticker.StickerView
import com.app.tools.ui.HeightCalcActivity
import com.jf.alarm.hammer.R
import com.jf.alarm.notebook.NotebookEditDialog
import common.core.data.model.NotebookStore
import common.core.data.model.EditListener
import common.core.data.model.PictureItem
import common.core.data.model.RecordItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The rules under the tab jobs: notebook store, sticker cap/crop/touch, height formulas, permission paths. */
@RunWith(RobolectricTestRunner::class)
class TabsRulesTest {

    /**
     * Stops the global Koin context after each test, so the next test's application does not find
     * one still running.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Runs the main-looper tasks due within the next 600 ms, which covers dialogs and fragment
     * transactions posted by a click.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * A bare FragmentActivity taken through create, start and resume, used to host the dialogs and
     * the permission request fragment.
     */
    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun notebookStoreKeepsNewestFirstAndReplacesANoteById() {
        // The assertions below rely on the store being empty at the start of the test.
        assertTrue(NotebookStore.getNotebookList().isEmpty())
        NotebookStore.insertNotebook(RecordItem(1L, "a", "x", 10, PictureItem(R.drawable.background_red)))
        NotebookStore.insertNotebook(RecordItem(2L, "b", "y", 20))
        // This reuses id 1, so it replaces the first note instead of adding a third.
        NotebookStore.insertNotebook(RecordItem(1L, "a2", "x2", 30, PictureItem(R.drawable.background_red)))
        val list = NotebookStore.getNotebookList()
        // The newest note comes first: after inserting 1 and then 2 the order was [2, 1], and the
        // replacement for id 1 moves to the front, giving [1, 2].
        assertEquals(listOf(1L, 2L), list.map { it.id })
        assertEquals("a2", list[0].title)
        assertEquals(R.drawable.background_red, list[0].picture!!.resId)
        // Note 2 was built without a picture, so none is stored for it.
        assertNull(list[1].picture)
    }

    @Test
    fun aNoteWithoutTitleAndContentIsNotSaved() {
        var edits = 0
        NotebookEditDialog.show(activity(), RecordItem(), object : EditListener { override fun edit(status: String) { edits++ } })
        val dialog = ShadowDialog.getLatestDialog()
        // The title is only spaces and the content is left empty, and the save check treats this
        // note as empty.
        dialog.findViewById<EditText>(R.id.et_notebook_title).setText("   ")
        dialog.findViewById<View>(R.id.tv_notebook_save).performClick()
        assertEquals("请输入标题或内容", ShadowToast.getTextOfLatestToast())
        // A refused save keeps the dialog open, never calls the listener and writes nothing to the
        // store.
        assertTrue(dialog.isShowing)
        assertEquals(0, edits)
        assertTrue(NotebookStore.getNotebookList().isEmpty())
    }

    /**
     * Reads the view's private stickers field by reflection, so renaming that field breaks every
     * test that uses this property.
     */
    @Suppress("UNCHECKED_CAST")
    private val StickerView.stickers
        get() = StickerView::class.java.getDeclaredField("stickers").also { it.isAccessible = true }.get(this) as List<app.main.ui.page.edit.StickerItem>

    private fun stickerView(): StickerView {
        val v = StickerView(RuntimeEnvironment.getApplication(), null)
        // The 400 by 400 size is what the crop scaling and the touch hit tests work from.
        v.layout(0, 0, 400, 400)
        return v
    }

    private fun touch(v: View, action: Int, x: Float, y: Float) {
        // Uses down time 0 and meta state 0, and each call sends one event straight to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
    }

    @Test
    fun stickerViewCropsToThePhotoAndHasNoCropWithoutOne() {
        val v = stickerView()
        // With no photo set there is nothing to crop, so the result is null.
        assertNull(v.getCropBitmap())
        val f = File(RuntimeEnvironment.getApplication().cacheDir, "p.png")
        f.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        v.setImgUris(Uri.fromFile(f).toString())
        // The 200 by 100 photo is scaled to the 400 px view width and keeps its 2:1 ratio, so the
        // crop is 400 by 200.
        val crop = v.getCropBitmap()!!
        assertEquals(400, crop.width)
        assertEquals(200, crop.height)
    }

    @Test
    fun stickersMoveRotateScaleAndDeleteByTouch() {
        val v = stickerView()
        v.addSticker(R.mipmap.sticker_1)
        val item = v.stickers.single()
        // A new sticker is 100 px wide and centred at (200, 200), so its bottom-right handle sits
        // at (250, 250).
        assertEquals(100f, item.rectF!!.width())
        // Drag the bottom-right handle from 45 degrees at 70.7 px to 90 degrees at 141.4 px.
        touch(v, MotionEvent.ACTION_DOWN, 250f, 250f)
        touch(v, MotionEvent.ACTION_MOVE, 200f, 341.42f)
        touch(v, MotionEvent.ACTION_UP, 200f, 341.42f)
        assertEquals(45, item.degrees)
        // Width grows with the handle distance, from 100 to 200; the 0.5 px tolerance absorbs the
        // rounding in 141.42.
        assertEquals(200f, item.rectF!!.width(), 0.5f)
        // Drag the body.
        touch(v, MotionEvent.ACTION_DOWN, 200f, 200f)
        // Moving by (30, 10) shifts the centre from (200, 200) to (230, 210).
        touch(v, MotionEvent.ACTION_MOVE, 230f, 210f)
        touch(v, MotionEvent.ACTION_UP, 230f, 210f)
        assertEquals(230, item.centerX)
        assertEquals(210, item.centerY)
        // Tap empty space deselects; tap the sticker again, then its delete handle.
        touch(v, MotionEvent.ACTION_DOWN, 5f, 5f)
        // A touch outside every sticker clears the selection already on ACTION_DOWN.
        assertEquals(false, item.select)
        touch(v, MotionEvent.ACTION_DOWN, 230f, 210f)
        touch(v, MotionEvent.ACTION_UP, 230f, 210f)
        // The delete handle's rectangle is read after the sticker is selected again, and tapping
        // its centre removes the sticker.
        val del = item.deleteDst!!
        touch(v, MotionEvent.ACTION_DOWN, del.exactCenterX(), del.exactCenterY())
        touch(v, MotionEvent.ACTION_UP, del.exactCenterX(), del.exactCenterY())
        assertTrue(v.stickers.isEmpty())
    }

    private fun calc(unit: String?, height: String): HeightCalcActivity {
        // When the unit dialog is never opened, the screen keeps its default unit, centimetres.
        val h = Robolectric.buildActivity(HeightCalcActivity::class.java, Intent()).setup().get()
        if (unit != null) {
            h.findViewById<View>(R.id.rl_select_unit).performClick()
            // Lets the unit dialog finish showing before its list is read.
            idle()
            val rv = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_unit)
            // Measuring with 0 specs, which means unspecified, and then laying out makes the
            // RecyclerView create its rows, so getChildAt has views to click.
            rv.measure(0, 0); rv.layout(0, 0, 600, 400)
            // Row 1 selects inches and row 0 the other unit.
            rv.getChildAt(if (unit == "in") 1 else 0).performClick()
        }
        h.findViewById<EditText>(R.id.et_height).setText(height)
        h.findViewById<View>(R.id.bt_js).performClick()
        return h
    }

    /**
     * Reads the weight first, then the five measurement texts in a fixed order.
     */
    private fun results(h: HeightCalcActivity) =
        listOf(R.id.tv_bz_weight, R.id.tv_bz_yw, R.id.tv_bz_xw, R.id.tv_bz_tw, R.id.tv_bz_dt, R.id.tv_bz_xt)
            .map { h.findViewById<TextView>(it).text.toString() }

    @Test
    fun heightFormulasForCentimetresAndInches() {
        // At 170 cm the weight is (170 - 100) * 0.9 = 63.00 and the second figure is 170 * 0.37 =
        // 62.90.
        assertEquals(listOf("63.00kg", "62.90cm", "90.10cm", "91.80cm", "52.00cm", "30.60cm"), results(calc(null, "170")))
        // 70 in is 177.8 cm, so the weight is (177.8 - 100) * 0.9 = 70.02 and the second figure is
        // 177.8 * 0.37 = 65.79.
        assertEquals(listOf("70.02kg", "65.79cm", "94.23cm", "96.01cm", "54.03cm", "32.00cm"), results(calc("in", "70")))
    }

    @Test
    fun heightOutsideFiftyToTwoHundredFiftyOrMalformedIsRefused() {
        // 49.9 and 250.1 lie outside the allowed range and get the range toast, while 1.2.3 does
        // not parse and gets the other toast.
        for ((input, toast) in listOf("49.9" to "请输入正常的身高！", "250.1" to "请输入正常的身高！", "1.2.3" to "输入的数字不合法！")) {
            val h = calc(null, input)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            // A refused height leaves the result panel hidden.
            assertEquals(View.GONE, h.findViewById<View>(R.id.ll_result).visibility)
        }
        // 250 itself is accepted, so the upper bound is inclusive.
        assertEquals(View.VISIBLE, calc(null, "250").findViewById<View>(R.id.ll_result).visibility)
    }

    @Test
    fun grantedPermissionsRunAtOnceWithoutAsking() {
        // Grants every required permission to the shadow application before anything asks for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionHelper.requiredPermissions())
        val a = activity()
        var ran = false
        // With all permissions already held, the action runs inside this call.
        PermissionHelper.requestPermission(a) { ran = true }
        assertTrue(ran)
        assertNull(a.supportFragmentManager.findFragmentByTag("permission_request"))
    }

    @Test
    fun grantInTheSystemDialogRunsTheActionAndRemovesTheRequest() {
        val a = activity()
        var ran = false
        PermissionHelper.requestPermission(a) { ran = true }
        // Lets the transaction that adds the request fragment commit.
        idle()
        val request = a.supportFragmentManager.findFragmentByTag("permission_request")!!
        assertFalse(ran)
        // Result 0 is PERMISSION_GRANTED; it is fed straight to the request fragment for every
        // required permission.
        request.onRequestPermissionsResult(1, PermissionHelper.requiredPermissions(), intArrayOf(0))
        idle()
        assertTrue(ran)
        assertNull(a.supportFragmentManager.findFragmentByTag("permission_request"))
    }

    @Test
    fun deniedStorageShowsTheStorageTipAndRunsOnlyOnceGrantedLater() {
        val a = activity()
        var runs = 0
        // Request code 2 matches the result delivered to the fragment below.
        PermissionHelper.requestPermissions(a, PermissionHelper.requiredPermissions(), 2) { runs++ }
        idle()
        a.supportFragmentManager.findFragmentByTag("permission_request")!!
            .onRequestPermissionsResult(2, PermissionHelper.requiredPermissions(), intArrayOf(-1))
        idle()
        val tip = ShadowDialog.getLatestDialog() as PermissionTipDialog
        // The denial brings up the tip dialog, and its content names the storage permission.
        assertTrue(tip.window!!.decorView.findViewById<TextView>(R.id.tv_permission_content).text.contains("存储权限"))
        PermissionHelper.runWhenGranted { runs++ }
        // While permissions are still missing, runWhenGranted runs nothing.
        assertEquals(0, runs)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionHelper.requiredPermissions())
        PermissionHelper.runWhenGranted { runs++ }
        PermissionHelper.runWhenGranted { runs++ }
        // Once the permissions are granted, two calls raise the count by only one.
        assertEquals(1, runs)
    }

    @Test
    fun checkDoesNotRunOnAFinishingActivity() {
        val a = activity()
        // The activity is finishing before the check, so the action must not run.
        a.finish()
        var ran = false
        PermissionHelper.checkPermission(a) { ran = true }
        assertFalse(ran)
    }
}
