/*
 * Each DataSource creates its own AuthRepository and forwards feedback requests to it, returning
 * the Result as it comes back.
 */
package app.data.repository.source

import app.auth.login.repository.AuthRepository
import com.twrwcfgs.oiuetts.FeedbackRequest
import com.twrwcfgs.oiuetts.yetersfx.Result

class DataSource {
    private val auth = AuthRepository()

    suspend fun feedback(request: FeedbackRequest): Result<String> = auth.feedback(request)
}
