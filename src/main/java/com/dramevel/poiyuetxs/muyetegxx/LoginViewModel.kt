/*
 * sendSms and login copy the caller's parameters into headers without null values and call
 * AuthRepository on the IO dispatcher. Back on the main thread, a Result.Error message goes to
 * errorMessage, and a success goes to smsSent or loginResult. An exception thrown by the
 * repository is only logged by BaseViewModel.launch, and no LiveData changes.
 */
package com.dramevel.poiyuetxs.muyetegxx

import androidx.lifecycle.MutableLiveData
import app.auth.login.repository.AuthRepository
import com.core.mvvm.viewmodel.BaseViewModel
import com.twrwcfgs.oiuetts.LoginData
import com.twrwcfgs.oiuetts.yetersfx.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

class LoginViewModel(private val repository: AuthRepository) : BaseViewModel() {
    val loginResult = MutableLiveData<LoginData?>()
    val errorMessage = MutableLiveData<String?>()
    val smsSent = MutableLiveData<Unit>()

    fun sendSms(parameters: MutableMap<String, Any?>, phone: String, from: String): Job {
        // Headers are built before the coroutine starts, so later edits to parameters do not reach
        // the request.
        val headers = headersOf(parameters)
        return launch {
            val r = withContext(Dispatchers.IO) { repository.getSMS(headers, phone, from) }
            if (r is Result.Error) errorMessage.value = r.exception.message else smsSent.value = Unit
        }
    }

    fun login(parameters: MutableMap<String, Any?>, phone: String, code: String): Job {
        val headers = headersOf(parameters)
        return launch {
            when (val r = withContext(Dispatchers.IO) { repository.login(headers, phone, code) }) {
                is Result.Success -> loginResult.value = r.data
                is Result.Error -> errorMessage.value = r.exception.message
            }
        }
    }

    // Headers cannot carry null values.
    private fun headersOf(parameters: MutableMap<String, Any?>): MutableMap<String, Any> {
        val headers = mutableMapOf<String, Any>()
        parameters.forEach { (k, v) -> if (v != null) headers[k] = v }
        return headers
    }
}

/**
 * Koin wiring: one shared AuthRepository, injected into each LoginViewModel.
 */
val loginModule = module {
    single { AuthRepository() }
    viewModel { LoginViewModel(get()) }
}
