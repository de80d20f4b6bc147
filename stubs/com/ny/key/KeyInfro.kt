// Stand-in for the vendor key SDK (com.ny.key): derives the account values from its arguments, no vendor server.
package com.ny.key

import android.os.Handler
import android.os.Looper
import java.security.MessageDigest

open class AccountCallBack {
    open fun jishuInfro(appid: String?) {}
    open fun zijieInfro(ak: String?, skId: String?) {}
}

object KeyInfro {
    @JvmStatic
    fun getAcccount(appTag: String, debug: Boolean, vendor: String, callBack: AccountCallBack) {
        val appid = "$vendor-" + sha1(appTag).take(8)
        val ak = sha1("$appTag:ak").take(16)
        val sk = sha1("$appTag:sk").take(32)
        Handler(Looper.getMainLooper()).post {
            callBack.jishuInfro(appid)
            callBack.zijieInfro(ak, sk)
        }
    }

    private fun sha1(s: String): String =
        MessageDigest.getInstance("SHA-1").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
