/*
 * The template behind the app's dialogs. onCreate inflates the subclass layout, sizes and centres
 * the window, adds the optional header and footer, and then calls initView and setupViews in that
 * order. Subclasses override only the hooks they need, and every hook except getLayoutId has a
 * default.
 */
package app.permission.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.jf.alarm.hammer.R

/**
 * 弹窗基类：子类给出布局，宽度按屏宽比例，居中显示。
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.black_dialog) {

    /**
     * This is the constructor context. It is declared nullable, so subclasses must cast or check
     * it before use.
     */
    protected val mContext: Context? = context

    abstract fun getLayoutId(): Int

    open fun getAdapter(): Any? = null

    open fun getViewModel(): Any? = null

    open fun getWidthRatio(): Float = 0.8f

    open fun getDimAmount(): Float = 0.5f

    open fun getHeaderView(): View? = null

    open fun getFooterView(): View? = null

    open fun initView() {}

    open fun setupViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // If there is no window, the sizing and dimming are skipped.
        window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val p = w.attributes
            // The width is the screen width times the ratio. For example, 1080 px × 0.8 gives 864
            // px, and the height follows the content.
            p.width = (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt()
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT
            p.gravity = Gravity.CENTER
            p.dimAmount = getDimAmount()
            w.attributes = p
        }
        // The inflated layout is the first child of android.R.id.content. If it is not a
        // ViewGroup, the header and footer are not added.
        val root = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? ViewGroup
        // The header goes in at index 0, above the layout's own children, and the footer is
        // appended after them.
        getHeaderView()?.let { root?.addView(it, 0) }
        getFooterView()?.let { root?.addView(it) }
        // Views can be looked up in these hooks because setContentView has already run.
        initView()
        setupViews()
    }
}
