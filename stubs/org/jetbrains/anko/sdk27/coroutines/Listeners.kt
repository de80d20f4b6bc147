// Stand-in for Anko's sdk27 coroutine listeners (Anko is not served by Maven Central); only onCheckedChange.
package org.jetbrains.anko.sdk27.coroutines

import android.widget.CompoundButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun CompoundButton.onCheckedChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit
) {
    setOnCheckedChangeListener { buttonView, isChecked ->
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(context) { handler(buttonView, isChecked) }
    }
}
