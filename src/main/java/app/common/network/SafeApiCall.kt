/*
 * This is one wrapper for suspending calls, so callers receive a Result instead of catching
 * exceptions themselves.
 */
package app.common.network

import com.twrwcfgs.oiuetts.yetersfx.Result
import kotlinx.coroutines.CancellationException

/** Runs the call; any exception but cancellation becomes Result.Error. */
suspend fun <T> safeApiCall(call: suspend () -> Result<T>): Result<T> =
    try {
        call()
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that a cancelled coroutine still stops instead of reporting
        // an error.
        throw e
    } catch (e: Exception) {
        Result.Error(e)
    }
