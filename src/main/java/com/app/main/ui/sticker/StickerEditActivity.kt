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
    // Each value is passed to setImageResource by StickerAdapter, so it must resolve to an image
    // resource in this build; list order is display order.
    val stickerIds = ArrayList<Int>().apply {
        add(2131558740)
        add(2131558751)
        add(2131558762)
        add(2131558764)
        add(2131558765)
        add(2131558766)
        add(2131558767)
        add(2131558768)
        add(2131558769)
        add(2131558741)
        add(2131558742)
        add(2131558743)
        add(2131558744)
        add(2131558745)
        add(2131558746)
        add(2131558747)
        add(2131558748)
        add(2131558749)
        add(2131558750)
        add(2131558752)
        add(2131558753)
        add(2131558754)
        add(2131558755)
        add(2131558756)
        add(2131558757)
        add(2131558758)
        add(2131558759)
        add(2131558760)
        add(2131558761)
        add(2131558763)
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        TopBarHelper.bindTopBar(this, rl_top)
        TopBarHelper.setStatusBar(this)

        val editType = intent.getIntExtra("edit_type", 1)

        // Throws if the caller omits the "imageUri" extra; there is no fallback image.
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

        // Deferred to the view's message queue so the image is set after the view has been laid
        // out and has a size.
        sticker_view.post {
            sticker_view.setImgUris(imageUri)
        }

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
                2131558741 -> {
                    // Read before the put below, so it is true only on the first pick of this
                    // sticker.
                    needVideo = SpHelper.contains("sticker_10").not()
                    SpHelper.put("sticker_10", true)
                }
                2131558742 -> {
                    needVideo = SpHelper.contains("sticker_11").not()
                    SpHelper.put("sticker_11", true)
                }
                2131558743 -> {
                    needVideo = SpHelper.contains("sticker_12").not()
                    SpHelper.put("sticker_12", true)
                }
                2131558767 -> {
                    needVideo = SpHelper.contains("sticker_7").not()
                    SpHelper.put("sticker_7", true)
                }
                2131558768 -> {
                    needVideo = SpHelper.contains("sticker_8").not()
                    SpHelper.put("sticker_8", true)
                }
                2131558769 -> {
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
        // A false result is always reported as the 10-sticker limit.
        val result = sticker_view.addSticker(id)
        if (!result) {
            ToastUtils.showToast("最多添加10张贴图")
        }
    }

    // One dialog instance is created lazily and reused on later saves.
    fun showSaveSuccessDialog() {
        if (saveSuccessDialog == null) {
            saveSuccessDialog = SaveSuccessDialog(this)
        }
        saveSuccessDialog?.show()
    }

    // 保存贴纸
    fun saveSticker() {
        val cropBitmap = sticker_view.getCropBitmap()
        if (cropBitmap != null) {
            // Saving has to finish before recycle() below, which leaves the bitmap unusable.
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
            // Asks the media scanner to index the new file; a failure here is only logged and does
            // not undo the save.
            sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://$path")))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
