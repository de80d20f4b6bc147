/*
 * Runs MainActivity and the screens it opens under Robolectric, pressing real views and then
 * reading fragments, list rows, dialogs, toasts and the intents the shadow activities recorded.
 * click presses a view and lets the looper run. rows lays out a RecyclerView so its children
 * exist. started pops and checks the next launch, and start turns that intent into a running
 * activity.
 */
package com.dramevel.poiyuetxs.tabs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.ui.page.edit.SaveSuccessDialog
import app.permission.ui.dialog.PermissionTipDialog
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieTask
import com.app.main.ui.sticker.StickerEditActivity
import com.app.tools.ui.HeightCalcActivity
import com.app.tools.ui.ThirdTabFragment
import com.dramevel.poiyuetxs.MainActivity
import com.dramevel.poiyuetxs.functionaldisplay.FunctionalDisplayActivity
import com.dramevel.poiyuetxs.mvueyehslx.PhotoPickerFragment
import com.jf.alarm.hammer.R
import com.jf.alarm.notebook.NotebookEditDialog
import com.jf.alarm.notebook.NotebookFragment
import com.lorvirio.app.activity.FeedbackActivity
import com.lorvirio.app.ui.adapter.CameraActivity
import common.core.data.model.NotebookStore
import common.core.data.model.RecordItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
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
import java.time.Duration

/** The jobs of the notebook, tools and photo tabs, driven the way a user drives them. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    /**
     * Stops Koin after each test so no context survives into the next application.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Runs main-looper work due within the next ms of clock time, and the clock moves with it.
     * Clicks made through click() are therefore 600 ms apart, outside ViewClickBinder's 500 ms
     * window.
     */
    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun openMain(tab: Int = 0): MainActivity {
        // setup() takes the activity through create, start and resume and makes it visible.
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // 0 means stay on the first tab; any other value is the id of the tab view to press.
        if (tab != 0) click(a, tab)
        return a
    }

    private fun click(a: Activity, id: Int) = click(a.window.decorView, id)

    private fun click(v: View, id: Int) {
        v.findViewById<View>(id).performClick()
        idle()
    }

    private fun rows(a: Activity, id: Int): List<View> {
        val rv = a.findViewById<RecyclerView>(id)
        // Measured exactly 1080 wide and at most 4000 tall. Without measure and layout a
        // RecyclerView has no children, and only rows that fit are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun grant(vararg p: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*p)

    private inline fun <reified A : Activity> started(from: Activity): Intent {
        // nextStartedActivity removes the intent it returns, so successive calls check launches in
        // order.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, next.component!!.className)
        return next
    }

    private fun <A : Activity> start(cls: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    private fun stickerImage(): Uri {
        // Writes a real 200 × 100 PNG into the cache, so the editor gets a decodable image at a
        // file Uri.
        val f = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "photo.png")
        f.outputStream().use { android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    @Test
    fun bottomTabsSwitchKeepTheirFragmentsAndBackTwiceLeaves() {
        val a = openMain(R.id.ll_two)
        // Holding the single instance now lets the later assertSame show that switching back
        // reuses it.
        val notebook = a.supportFragmentManager.fragments.filterIsInstance<NotebookFragment>().single()
        click(a, R.id.ll_three)
        assertTrue(a.supportFragmentManager.fragments.filterIsInstance<ThirdTabFragment>().single().isVisible)
        click(a, R.id.ll_four)
        assertTrue(a.supportFragmentManager.fragments.filterIsInstance<PhotoPickerFragment>().single().isVisible)
        assertTrue(notebook.isHidden)
        click(a, R.id.ll_two)
        assertSame(notebook, a.supportFragmentManager.fragments.filterIsInstance<NotebookFragment>().single())
        assertTrue(notebook.isVisible)
        assertEquals(a.getColor(R.color.colorJkAlarmClock), a.findViewById<TextView>(R.id.tv_two).currentTextColor)

        // The first back press only toasts and keeps the activity. The second, with no idle in
        // between, finishes it.
        a.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun notebookShowsAnEmptyViewThenNotesNewestFirst() {
        val a = openMain(R.id.ll_two)
        assertEquals("暂无笔记", (rows(a, R.id.recycler_notebook).single() as TextView).text)

        // Times are in seconds, and the second note is 86,400 seconds, one day, newer.
        NotebookStore.insertNotebook(RecordItem(1L, "old", "first", 1_700_000_000))
        NotebookStore.insertNotebook(RecordItem(2L, "new", "second", 1_700_086_400))
        // A fresh MainActivity reads the store again; the first one's list is not checked after
        // the inserts.
        val b = openMain(R.id.ll_two)
        val list = rows(b, R.id.recycler_notebook)
        assertEquals(listOf("new", "old"), list.map { text(it, R.id.tv_title) })
        assertEquals("second", text(list[0], R.id.tv_content))
        // The shown date is the seconds value times 1000, formatted as MM/dd in the default locale
        // and time zone.
        assertEquals(java.text.SimpleDateFormat("MM/dd").format(java.util.Date(1_700_086_400_000L)), text(list[0], R.id.tv_time_date))
    }

    @Test
    fun writeANoteWithACoverThenEditIt() {
        // The controller is kept so the test can pause, resume and recreate the activity later.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = main.get()
        idle()
        click(a, R.id.ll_two)
        click(a, R.id.iv_notebook_add)
        val dialog = ShadowDialog.getLatestDialog() as NotebookEditDialog
        val root = dialog.window!!.decorView
        root.findViewById<EditText>(R.id.et_notebook_title).setText("买菜")
        root.findViewById<EditText>(R.id.et_notebook_content).setText("土豆")
        click(root, R.id.iv_notebook_cover)
        // The cover picker is a fragment added under the tag notebook_picture.
        val picker = a.supportFragmentManager.findFragmentByTag("notebook_picture")!!
        val covers = picker.requireView().findViewById<RecyclerView>(R.id.recycler_notebook_picture)
        // measure(0, 0) passes UNSPECIFIED specs; together with layout it creates the cover cells,
        // so child 2 exists.
        covers.measure(0, 0); covers.layout(0, 0, 1080, 2000)
        click(covers.getChildAt(2), R.id.tv_selected)
        main.pause().resume() // the user leaves the app and comes back: the choice still shows
        covers.measure(0, 0); covers.layout(0, 0, 1080, 2000)
        assertEquals(R.mipmap.starschecked, shadowOf(covers.getChildAt(2).findViewById<android.widget.ImageView>(R.id.iv_get).drawable).createdFromResId)
        click(picker.requireView(), R.id.tv_notebook_picture_save)
        // Saving in the picker removes its fragment.
        assertFalse(picker.isAdded)
        click(root, R.id.tv_notebook_save)
        assertFalse(dialog.isShowing)

        val row = rows(a, R.id.recycler_notebook).single()
        assertEquals("买菜", text(row, R.id.tv_title))
        // The third cover is stored as the note's picture with id background_yellow.
        assertEquals(R.drawable.background_yellow, NotebookStore.getNotebookList().single().picture!!.id)

        // Tapping a row opens the edit dialog filled with that note.
        row.performClick()
        idle()
        val edit = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("买菜", edit.findViewById<EditText>(R.id.et_notebook_title).text.toString())
        edit.findViewById<EditText>(R.id.et_notebook_title).setText("买肉")
        click(edit, R.id.tv_notebook_save)
        // Still one row: saving from an existing note changes it rather than adding another.
        assertEquals(listOf("买肉"), rows(a, R.id.recycler_notebook).map { text(it, R.id.tv_title) })

        click(a, R.id.iv_notebook_add)
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.iv_notebook_cover)
        // No assertion follows; the test fails only if recreation throws.
        main.recreate() // rotating with the cover picker open: the system re-creates the picker
    }

    @Test
    fun photoFeatureShowsItsDisplayAndGoesOnToThePicker() {
        grant(Manifest.permission.READ_MEDIA_IMAGES)
        val a = openMain(R.id.ll_four)
        click(a, R.id.im_mhl)
        // Keeps Lottie's own executor so it can be put back afterwards.
        val pool = LottieTask.EXECUTOR
        LottieTask.EXECUTOR = java.util.concurrent.Executor { it.run() } // load the animation on this thread
        // The finally restores the executor even if the start fails, so later tests load
        // animations as usual.
        val d = try { start(FunctionalDisplayActivity::class.java, started<FunctionalDisplayActivity>(a)) } finally { LottieTask.EXECUTOR = pool }
        assertEquals("漫画脸", d.findViewById<TextView>(R.id.functional_display_title).text)
        assertEquals("一键生成专属你的漫画神颜", d.findViewById<TextView>(R.id.functional_display_message).text)
        // A non-null composition shows the animation was loaded during start, on this thread.
        assertNotNull(d.findViewById<LottieAnimationView>(R.id.lottie_functional_display).composition)

        click(d, R.id.tv_functional_display_immediate_use)
        // The use-now button starts CameraActivity with type 1 and finishes the display screen.
        assertEquals(1, started<CameraActivity>(d).getIntExtra("type", 0))
        assertTrue(d.isFinishing)
    }

    @Test
    fun pickAPictureFromTheGridAndGoOnToTheStickerEditor() {
        grant(Manifest.permission.READ_MEDIA_IMAGES)
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        // Type 13 is expected to come back later as the editor's edit_type.
        val c = start(CameraActivity::class.java, Intent().putExtra("type", 13))
        // The grid fills asynchronously, so this loop polls until the adapter has items. Each of
        // up to 500 rounds sleeps 20 ms of real time and then runs 20 ms of looper work, about 10
        // s at most.
        repeat(500) { if (c.findViewById<RecyclerView>(R.id.recycler_camera).adapter!!.itemCount == 0) { Thread.sleep(20); idle(20) } }
        click(c, R.id.tv_next)
        // Next with no picture chosen only toasts and starts nothing.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())

        // The second cell is expected to be the provider's second row, _id 7, so its content URI
        // ends in 7.
        click(rows(c, R.id.recycler_camera)[1], R.id.iv_item_image)
        click(c, R.id.tv_next)
        val next = started<StickerEditActivity>(c)
        assertEquals("content://media/external/images/media/7", next.getStringExtra("imageUri"))
        assertEquals(13, next.getIntExtra("edit_type", 0))
    }

    @Test
    fun takeAPictureWithTheCameraAndGoOnToTheStickerEditor() {
        grant(Manifest.permission.CAMERA)
        val a = openMain(R.id.ll_four)
        click(a, R.id.im_decal)
        // The intent recorded from the main screen is reused to build CameraActivity here.
        val camera = Robolectric.buildActivity(CameraActivity::class.java, started<CameraActivity>(a)).setup()
        val capture = shadowOf(camera.get()).nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // Delivering RESULT_OK for the capture makes CameraActivity pass on the EXTRA_OUTPUT Uri
        // it put in the capture intent.
        shadowOf(camera.get()).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val uri = capture.intent.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        assertEquals(uri.toString(), started<StickerEditActivity>(camera.get()).getStringExtra("imageUri"))
    }

    @Test
    fun addStickersUpToTenSaveAndConfirmClosesTheEditor() {
        val e = start(StickerEditActivity::class.java, Intent().putExtra("imageUri", stickerImage().toString()))
        val strip = rows(e, R.id.recycler_view2)
        // Ten stickers, cycling through the visible strip cells with %, stay within the limit, so
        // no toast appears.
        repeat(10) { strip[it % strip.size].performClick() }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        strip[0].performClick()
        // The eleventh is refused with a toast.
        assertEquals("最多添加10张贴图", ShadowToast.getTextOfLatestToast())

        click(e, R.id.tv_save)
        val saved = ShadowDialog.getLatestDialog() as SaveSuccessDialog
        assertTrue(saved.isShowing)
        // Saving inserts exactly one MediaStore image row under Pictures/Sticker.
        val insert = shadowOf(e.contentResolver).insertStatements.single()
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("Pictures/Sticker", insert.contentValues.getAsString(android.provider.MediaStore.Images.Media.RELATIVE_PATH))
        click(saved.window!!.decorView, R.id.tv_successfully_saved_sure)
        assertTrue(e.isFinishing)
    }

    @Test
    fun reportOpensFeedbackWithTheReportType() {
        val a = openMain(R.id.ll_four)
        click(a, R.id.iv_jb)
        // The report icon passes jubao_type 11 to FeedbackActivity.
        assertEquals(11, started<FeedbackActivity>(a).getIntExtra("jubao_type", 0))
    }

    @Test
    fun heightCalculatorFromTheToolsTab() {
        val a = openMain(R.id.ll_three)
        click(a, R.id.ll_height_calc)
        val h = start(HeightCalcActivity::class.java, started<HeightCalcActivity>(a))
        // With no height entered, calculate toasts instead of showing a result.
        click(h, R.id.bt_js)
        assertEquals("条件不足！", ShadowToast.getTextOfLatestToast())
        h.findViewById<EditText>(R.id.et_height).setText("170")
        click(h, R.id.bt_js)
        assertEquals(View.VISIBLE, h.findViewById<View>(R.id.ll_result).visibility)
        // 170 cm gives a standard weight shown with two decimals and kg.
        assertEquals("63.00kg", h.findViewById<TextView>(R.id.tv_bz_weight).text)

        click(h, R.id.rl_select_unit)
        // The unit list lives in the UnitSelectDialog that was just shown.
        val units = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<RecyclerView>(R.id.rv_unit)
        units.measure(0, 0); units.layout(0, 0, 600, 400)
        // Row 1 is inches, so the unit becomes in and the label 英寸.
        units.getChildAt(1).performClick()
        idle()
        assertEquals("in", h.findViewById<TextView>(R.id.tv_height_unit).text)
        assertEquals("英寸", h.findViewById<TextView>(R.id.tv_select_unit).text)

        click(h, R.id.tv_reset)
        assertEquals(View.GONE, h.findViewById<View>(R.id.ll_result).visibility)
        assertEquals("cm", h.findViewById<TextView>(R.id.tv_height_unit).text)
    }

    @Test
    fun deniedCameraShowsTheTipWhoseSettingsButtonOpensAppSettings() {
        val a = openMain(R.id.ll_four)
        click(a, R.id.im_decal)
        // The camera request runs through a fragment tagged permission_request. Its callback is
        // invoked by hand with request code 2 and -1, which is PERMISSION_DENIED.
        val request = a.supportFragmentManager.findFragmentByTag("permission_request")!!
        request.onRequestPermissionsResult(2, arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        idle()
        val tip = ShadowDialog.getLatestDialog() as PermissionTipDialog
        assertTrue(text(tip.window!!.decorView, R.id.tv_permission_content).contains("相机权限"))
        // The settings button opens this app's details page in system settings, for a result.
        click(tip.window!!.decorView, R.id.bt_setting)
        val settings = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:${a.packageName}", settings.intent.dataString)

        grant(Manifest.permission.CAMERA)
        // Settings returns RESULT_CANCELED, yet with CAMERA now granted the flow goes on to
        // CameraActivity. The permission is checked again rather than the result code.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(100, started<CameraActivity>(a).getIntExtra("type", 0))
    }
}
