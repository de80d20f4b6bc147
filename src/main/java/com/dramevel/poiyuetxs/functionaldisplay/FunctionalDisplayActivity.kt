/*
 * Shows an introduction screen for one feature, chosen by the integer "type" extra. That number
 * picks a title, a subtitle and a Lottie animation folder under the app assets. The "use now"
 * button goes through PermissionHelper. Its callback starts CameraActivity with the same type and
 * then closes this screen. displayType is the state shared across the class: initJkView writes it
 * and openEditor reads it, so the extra must be read before any click can reach the editor. The
 * animation is paused, replayed and cancelled along with the activity lifecycle.
 */
package com.dramevel.poiyuetxs.functionaldisplay

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jf.alarm.hammer.R
import com.jf.alarm.hammer.ui.splash.SplashActivity
import com.lorvirio.app.ui.adapter.CameraActivity
import com.lorvirio.ui.base.BaseActivity
import appkit.permission.helper.PermissionHelper
import common.util.core.ViewClickBinder
import common.util.core.TopBarHelper

class FunctionalDisplayActivity : BaseActivity() {

    /**
     * Holds 1 until initJkView reads the "type" extra, and 1 is also the fallback when that extra
     * is absent. The same value is forwarded to CameraActivity, so it must be one that screen also
     * understands.
     */
    var displayType = 1

    /**
     * The layout must contain every id that initJkView and the lifecycle methods look up with
     * findViewById, or those lookups fail at runtime.
     */
    override fun setJkLayoutId(): Int {
        return R.layout.activity_functional_display
    }

    override fun initJkData() {
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        // A non-null bundle means the activity is being recreated rather than freshly opened. In
        // that case the splash screen is started with NEW_TASK and CLEAR_TASK, which drops the
        // existing task and starts again from the splash. The view setup below still runs for this
        // instance.
        if (savedInstanceState != null) {
            Intent(this, SplashActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }.apply { startActivity(this) }
        }
        // Passes the root LinearLayout to TopBarHelper before the content-specific views are
        // filled in.
        TopBarHelper.setup(this, findViewById<LinearLayout>(R.id.ll_functional_display_all))
        // Both click bindings sit inside this block along with the type switch. So the back and
        // "use now" buttons react only when the activity has an intent.
        intent?.let { intent ->
            displayType = intent.getIntExtra("type", 1)
            // Only 1 to 13 and 23 have branches; any other value leaves the title, message and
            // animation as the layout defines them. For example, type 12 sets the style-conversion
            // texts and loads display_fgzh/data.json, with its images taken from
            // display_fgzh/images.
            when (displayType) {
                1 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "漫画脸"
                    findViewById<TextView>(R.id.functional_display_message).text = "一键生成专属你的漫画神颜"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            // imageAssetsFolder is set before setAnimation so that image layers
                            // referenced by the JSON are looked up in the matching images folder
                            // when the composition loads.
                            imageAssetsFolder = "display_mhl/images"
                            setAnimation("display_mhl/data.json")
                            playAnimation()
                        }
                }
                2 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "老照片修复"
                    findViewById<TextView>(R.id.functional_display_message).text = "无损修复高清画质，还原你记忆中的色彩"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_lzp/images"
                            setAnimation("display_lzp/data.json")
                            playAnimation()
                        }
                }
                3 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "智能变美"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能匹配美颜数值，质感人像一键get"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_znbm/images"
                            setAnimation("display_znbm/data.json")
                            playAnimation()
                        }
                }
                4 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像年龄变换"
                    findViewById<TextView>(R.id.functional_display_message).text = "时光穿梭机，搭乘AI算法遇见不同时期的你"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_nlbh/images"
                            setAnimation("display_nlbh/data.json")
                            playAnimation()
                        }
                }
                5 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "活照片"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能图片插帧功能，让你的图片“动”起来"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_hzp/images"
                            setAnimation("display_hzp/data.json")
                            playAnimation()
                        }
                }
                6 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像抠图"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能抠图，发丝级细节处理"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_rxkt/images"
                            setAnimation("display_rxkt/data.json")
                            playAnimation()
                        }
                }
                7 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像融合"
                    findViewById<TextView>(R.id.functional_display_message).text = "趣味玩法 秒变人脸"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_rxrh/images"
                            setAnimation("display_rxrh/data.json")
                            playAnimation()
                        }
                }
                // Type 8 loads the same display_mhl asset folder as type 1 and sets an empty
                // message, so only the title tells the two screens apart.
                8 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "百变发型"
                    findViewById<TextView>(R.id.functional_display_message).text = ""
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_mhl/images"
                            setAnimation("display_mhl/data.json")
                            playAnimation()
                        }
                }
                9 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "希区柯克"
                    findViewById<TextView>(R.id.functional_display_message).text = "电影级希区柯克变焦镜头 一键演绎科幻大片"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_xqkk/images"
                            setAnimation("display_xqkk/data.json")
                            playAnimation()
                        }
                }
                10 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片流动"
                    findViewById<TextView>(R.id.functional_display_message).text = "让图片动起来，焕发自然活力"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_tpld/images"
                            setAnimation("display_tpld/data.json")
                            playAnimation()
                        }
                }
                11 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片拉伸修复"
                    findViewById<TextView>(R.id.functional_display_message).text = "自动识别图像，修复过度拉伸"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_lsxf/images"
                            setAnimation("display_lsxf/data.json")
                            playAnimation()
                        }
                }
                12 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "风格转换"
                    findViewById<TextView>(R.id.functional_display_message).text = "转换图片风格，打造艺术效果"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_fgzh/images"
                            setAnimation("display_fgzh/data.json")
                            playAnimation()
                        }
                }
                13 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像特效"
                    findViewById<TextView>(R.id.functional_display_message).text = "多种风格特效，自拍更吸睛"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_rxtx/images"
                            setAnimation("display_rxtx/data.json")
                            playAnimation()
                        }
                }
                // The value jumps from 13 to 23, so the type numbers are not a continuous range.
                23 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片超分辨率"
                    findViewById<TextView>(R.id.functional_display_message).text = "无损放大优化，图片瞬间清晰"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display)
                        .run {
                            imageAssetsFolder = "display_tpcfbl/images"
                            setAnimation("display_tpcfbl/data.json")
                            playAnimation()
                        }
                }
            }
            // The back arrow only finishes this activity; it does not pass any result back.
            findViewById<ImageView>(R.id.functional_display_back).also {
                ViewClickBinder.bind(it, object : ViewClickBinder.ClickListener {
                    override fun onEventClick() {
                        finish()
                    }
                })
            }
            // Clicks on the "use now" text start the permission flow instead of opening the editor
            // directly.
            findViewById<TextView>(R.id.tv_functional_display_immediate_use).also {
                ViewClickBinder.bind(it, object : ViewClickBinder.ClickListener {
                    override fun onEventClick() {
                        checkAndRequestPermission()
                    }
                })
            }
        }
    }

    /**
     * This handles the case where the permission flow returns through an activity result rather
     * than through the callback given in checkAndRequestPermission.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the permission request screen returns, the editor opens only if PermissionHelper reports
        // the permission as granted. A denial does nothing here.
        if (requestCode == PermissionHelper.permissionRequestCode()) {
            PermissionHelper.runWhenGranted { openEditor() }
        }
    }

    /**
     * super.onDestroy() runs first, and the view is then looked up again and its animation
     * cancelled so the animator stops once the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Paused here and played again in onResume, which also follows a pause without a stop.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).pauseAnimation()
    }

    /**
     * Lottie's playAnimation starts from the first frame when the animation is not already
     * running. So after a pause in onPause, the animation restarts from the beginning rather than
     * continuing where it stopped.
     */
    override fun onResume() {
        super.onResume()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
    }

    /**
     * The request code is PermissionHelper.permissionRequestCode(). openEditor is called when the permissions are
     * granted.
     */
    fun checkAndRequestPermission() {
        // The request code passed here must match the one onActivityResult compares against, so
        // both call PermissionHelper.permissionRequestCode() rather than using a literal.
        PermissionHelper.requestPermissions(this, PermissionHelper.requiredPermissions(), PermissionHelper.permissionRequestCode()) {
            openEditor()
        }
    }

    /**
     * Whether the block below runs depends on PermissionHelper. It is called both from the request
     * callback and from onActivityResult.
     */
    fun openEditor() {
        PermissionHelper.runWithPermission(this) {
            Intent(this, CameraActivity::class.java).apply {
                // The intent carries displayType so the camera screen opens the matching feature;
                // isCameraToGallery is always false from this screen.
                putExtra("type", displayType)
                putExtra("isCameraToGallery", false)
            }.apply {
                startActivity(this)
            }
            // finish() follows startActivity, so this introduction screen is removed from the back
            // stack and back from the camera does not return here.
            finish()
        }
    }
}
