package common.page.core.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseActivity
import common.util.core.TopBarHelper

class WebActivity : BaseActivity() {

    override fun setJkLayoutId(): Int = R.layout.activity_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initJkView(savedInstanceState: Bundle?) {
        TopBarHelper.setup(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                request.url.scheme != "http" && request.url.scheme != "https"
        }
    }

    override fun initJkData() {
        intent.getStringExtra("url")?.let { findViewById<WebView>(R.id.web_view).loadUrl(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.web_view)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
