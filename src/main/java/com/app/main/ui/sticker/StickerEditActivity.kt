/*
 * Lets the user lay sticker images over a picture whose URI arrives in the launching intent, then
 * save the combined result. initJkView gives that URI to sticker_view once it is laid out and
 * fills a horizontal list with stickerIds. Tapping an entry goes through tryAddSticker into
 * sticker_view. The save button runs saveSticker, which takes the cropped bitmap, writes it
 * through saveAndScan, then recycles it, resets the view and shows one lazily created
 * SaveSuccessDialog.
 */
package com.app.main.ui.sticker

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseActivity
import core.core.util.core.view.BitmapSaver
import app.main.ui.page.edit.SaveSuccessDialog
import common.util.core.SpHelper
import common.util.core.ToastUtils
import common.util.core.TopBarHelper
import common.util.core.ViewClickBinder
import kotlinx.android.synthetic.main.activity_sticker.*

class StickerEditActivity : BaseActivity() {
    
    override fun initJkData() {
    }
    
    override fun setJkLayoutId(): Int {
        return R.layout.activity_sticker
    }

    private var saveSuccessDialog: SaveSuccessDialog? = null
    private var imageUri = ""
    // Thirty mipmap ids, sticker_1 to sticker_30 in order; StickerAdapter shows each Int directly
    // as an image.
    val stickerIds = ArrayList<Int>().apply {
        add(R.mipmap.sticker_1)
        add(R.mipmap.sticker_2)
        add(R.mipmap.sticker_3)
        add(R.mipmap.sticker_4)
        add(R.mipmap.sticker_5)
        add(R.mipmap.sticker_6)
        add(R.mipmap.sticker_7)
        add(R.mipmap.sticker_8)
        add(R.mipmap.sticker_9)
        add(R.mipmap.sticker_10)
        add(R.mipmap.sticker_11)
        add(R.mipmap.sticker_12)
        add(R.mipmap.sticker_13)
        add(R.mipmap.sticker_14)
        add(R.mipmap.sticker_15)
        add(R.mipmap.sticker_16)
        add(R.mipmap.sticker_17)
        add(R.mipmap.sticker_18)
        add(R.mipmap.sticker_19)
        add(R.mipmap.sticker_20)
        add(R.mipmap.sticker_21)
        add(R.mipmap.sticker_22)
        add(R.mipmap.sticker_23)
        add(R.mipmap.sticker_24)
        add(R.mipmap.sticker_25)
        add(R.mipmap.sticker_26)
        add(R.mipmap.sticker_27)
        add(R.mipmap.sticker_28)
        add(R.mipmap.sticker_29)
        add(R.mipmap.sticker_30)
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        TopBarHelper.bindTopBar(this, rl_top)
        TopBarHelper.setStatusBar(this)

        val editType = intent.getIntExtra("edit_type", 1)

        // The intent must carry imageUri; if it is absent, the !! throws and the activity fails
        // during setup.
        imageUri = intent.getStringExtra("imageUri")!!

        ViewClickBinder.bindClick(tv_save, object : ViewClickBinder.ClickListener {
            override fun onEventClick() {
                saveSticker()
            }
        })

        iv_back.setOnClickListener {
            finish()
        }

        sticker_view.visibility = View.VISIBLE
        rl_bottom_2.visibility = View.VISIBLE
        tv_title.text = "贴纸"

        // Queued with post so setImgUris runs later on the UI thread, after the current layout
        // pass rather than inside initJkView.
        sticker_view.post {
            sticker_view.setImgUris(imageUri)
        }

        // Horizontal strip of sticker thumbnails along the bottom bar.
        var gr = LinearLayoutManager(this)
        gr.orientation = LinearLayoutManager.HORIZONTAL
        recycler_view2.layoutManager = gr

        var ad = StickerAdapter()
        recycler_view2.adapter = ad

        ad.setOnItemClickListener { adapter, view, position ->
            val id = adapter.data[position] as Int
            var needVideo = false
            // Some stickers are flagged as used on their first pick
            when (id) {
                R.mipmap.sticker_10 -> {
                    // needVideo is true only if the key was missing before this pick; the put then
                    // makes every later pick of sticker_10 read false.
                    needVideo = SpHelper.contains("sticker_10").not()
                    SpHelper.put("sticker_10", true)
                }
                R.mipmap.sticker_11 -> {
                    needVideo = SpHelper.contains("sticker_11").not()
                    SpHelper.put("sticker_11", true)
                }
                R.mipmap.sticker_12 -> {
                    needVideo = SpHelper.contains("sticker_12").not()
                    SpHelper.put("sticker_12", true)
                }
                R.mipmap.sticker_7 -> {
                    needVideo = SpHelper.contains("sticker_7").not()
                    SpHelper.put("sticker_7", true)
                }
                R.mipmap.sticker_8 -> {
                    needVideo = SpHelper.contains("sticker_8").not()
                    SpHelper.put("sticker_8", true)
                }
                R.mipmap.sticker_9 -> {
                    needVideo = SpHelper.contains("sticker_9").not()
                    SpHelper.put("sticker_9", true)
                }
            }

            if (needVideo) {
                tryAddSticker(id)
            } else {
                tryAddSticker(id)
            }
        }

        ad.ゑжжжムム(stickerIds)
    }

    fun tryAddSticker(id: Int) {
        // addSticker returns false when sticker_view refuses another sticker; the toast gives the
        // limit as ten.
        val result = sticker_view.addSticker(id)
        if (!result) {
            ToastUtils.showToast("最多添加10张贴图")
        }
    }

    fun showSaveSuccessDialog() {
        // Created on the first save and reused afterwards, so repeated saves show the same dialog
        // instance.
        if (saveSuccessDialog == null) {
            saveSuccessDialog = SaveSuccessDialog(this)
        }
        saveSuccessDialog?.show()
    }

    // 保存贴纸
    fun saveSticker() {
        // A null from getCropBitmap is treated as a failed save.
        val cropBitmap = sticker_view.getCropBitmap()
        if (cropBitmap != null) {
            // Order matters: the bitmap is written to storage before recycle frees its pixels, and
            // reset clears the edits only after the save.
            saveAndScan(cropBitmap)
            cropBitmap.recycle()
            sticker_view.reset()
            showSaveSuccessDialog()
        } else {
            ToastUtils.showToast("保存失败了")
        }
    }

    fun saveAndScan(bitmap: Bitmap) {
        val path = BitmapSaver.saveBitmap(bitmap, this)
        try {
            // Sends the saved file's path to the media scanner as a file URI; any exception from
            // the broadcast is printed and otherwise ignored, so the save still counts as done.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
