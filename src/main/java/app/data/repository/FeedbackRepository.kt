/*
 * Passes a feedback request straight to DataSource and returns its Result unchanged, with no logic
 * of its own.
 */
package app.data.repository

import app.data.repository.source.DataSource
import com.twrwcfgs.oiuetts.FeedbackRequest
import com.twrwcfgs.oiuetts.yetersfx.Result

class FeedbackRepository(private val dataSource: DataSource) {
    suspend fun sendFeedback(request: FeedbackRequest): Result<String> = dataSource.feedback(request)
}
