package com.nvyetegsa.oueetxjs

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/** Builds a text from segments; colour and click spans apply to the last appended segment. */
class SpanBuilder private constructor(private val view: TextView) {
    private val text = SpannableStringBuilder()
    private var start = 0

    companion object {
        fun create(view: TextView): SpanBuilder = SpanBuilder(view)
    }

    fun append(text: CharSequence): SpanBuilder {
        start = this.text.length
        this.text.append(text)
        return this
    }

    fun setColor(@ColorInt color: Int): SpanBuilder {
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpanBuilder {
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build(): SpannableStringBuilder {
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
        view.highlightColor = Color.TRANSPARENT
        return text
    }
}
