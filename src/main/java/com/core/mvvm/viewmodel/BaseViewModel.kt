/*
 * Base ViewModel whose launch runs a block in viewModelScope and logs ordinary exceptions instead
 * of letting them crash the app.
 */
package com.core.mvvm.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    /** Runs the block in viewModelScope (main thread); failures other than cancellation are logged. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            // Rethrown so cancellation, e.g. when the ViewModel is cleared, still ends the
            // coroutine as cancelled.
            throw e
        } catch (e: Exception) {
            Log.e("BaseViewModel", "launch failed", e)
        }
    }
}
