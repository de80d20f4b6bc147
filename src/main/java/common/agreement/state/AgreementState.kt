package common.agreement.state

import android.content.Context
import com.braronor.ikjsgds.AppContextHolder

/** Whether the user agreed to the privacy policy; revoking consent clears it. */
object AgreementState {
    private fun sp() = AppContextHolder.context.getSharedPreferences("agreement", Context.MODE_PRIVATE)

    fun isAgreed(): Boolean = sp().getBoolean("agreed", false)

    fun setAgreed(agreed: Boolean) {
        sp().edit().putBoolean("agreed", agreed).apply()
    }
}
