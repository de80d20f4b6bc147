/*
 * Resolves a page address and starts WebActivity with url and title extras. Type 0 treats the
 * string as a preference key whose stored URL is used, falling back to a protocol page on the
 * server. Every other type takes the string as the URL itself.
 */
package common.page.core.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import common.net.core.ApiClient
import common.util.core.SpHelper

/** Opens WebActivity with a title and either an agreement key (type 0) or a URL (type 1). */
object WebPageLauncher {
    fun openWebPage(context: Context, keyOrUrl: String, title: String, type: Int) {
        // Blank values fall back as well as missing ones: with nothing stored, user_agreement
        // becomes baseUrl(1) + app/protocol/user_agreement.html.
        val url = if (type == 0) {
            // Splash stores the agreement URLs asynchronously; until then the server's own page is used.
            SpHelper.getString(keyOrUrl).ifBlank { ApiClient.baseUrl(1) + "app/protocol/$keyOrUrl.html" }
        } else {
            keyOrUrl
        }
        val intent = Intent(context, WebActivity::class.java)
            .putExtra("url", url)
            .putExtra("title", title)
        // From a non-Activity context, startActivity needs FLAG_ACTIVITY_NEW_TASK or the platform
        // throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun openAgreement(context: Context, key: String, title: String) = openWebPage(context, key, title, 0)

    fun openUrl(context: Context, url: String, title: String) = openWebPage(context, url, title, 1)
}
