/*
 * Sends a feedback request through the repository on the IO dispatcher and, only when the result
 * is Result.Success, sets its data on the feedback LiveData; any other result leaves it unchanged.
 */
package com.telsano.mxnshss

import androidx.lifecycle.MutableLiveData
import app.data.repository.FeedbackRepository
import com.twrwcfgs.oiuetts.FeedbackRequest
import com.twrwcfgs.oiuetts.yetersfx.Result
import com.core.mvvm.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val repository: FeedbackRepository) : BaseViewModel() {
    val feedback = MutableLiveData<String>()

    fun sendFeedback(request: FeedbackRequest) = launch{
        val result = withContext(Dispatchers.IO) {
            repository.sendFeedback(request)
        }
        if (result is Result.Success) {
            feedback.value = result.data
        }
    }
}
