/*
 * Wraps login, feedback and SMS-request backend calls as suspend functions that return Result.
 * Each public method passes its matching helper to safeApiCall. Each helper builds a new service
 * from ApiClient(1) and makes one call. A response code of 200 becomes Success with the response
 * data, and any other code becomes Error holding an IOException.
 */
package app.auth.login.repository

import app.common.network.safeApiCall
import common.net.core.ApiClient
import com.twrwcfgs.oiuetts.FeedbackRequest
import com.twrwcfgs.oiuetts.LoginData
import com.twrwcfgs.oiuetts.yetersfx.Result
import java.io.IOException

class AuthRepository {

    suspend fun login(headers: MutableMap<String, Any>, phone: String, code: String): Result<LoginData> = 
        safeApiCall { loginWith(headers, phone, code) }

    suspend fun feedback(request: FeedbackRequest): Result<String> = 
        safeApiCall { feedbackWith(request) }

    suspend fun getSMS(headers: MutableMap<String, Any>,phone: String,from: String): Result<Any> = 
        safeApiCall { requestSMS(headers, phone, from) }

    suspend fun feedbackWith(request: FeedbackRequest): Result<String> {
        val service = ApiClient(1).create()
        val response = service.feedback(request)
        return if (response.code == 200) {
            Result.Success(response.data)
        }else{
            // Unlike the other helpers, this one puts fixed text directly before the server
            // message, with no separator.
            Result.Error(IOException("Failed to get feedback" + response.message))
        }
    }

    suspend fun loginWith(headers: MutableMap<String, Any>, phone: String, code: String): Result<LoginData> {
        val service = ApiClient(1).create()
        // Headers go last here but first in getSms below, so keep each service signature's order.
        val response = service.login(phone,code, headers)
        return if (response.code == 200) {
            Result.Success(response.data)
        }else{
            // If message is null, toString gives the text "null".
            Result.Error(IOException(response.message.toString()))
        }
    }

    suspend fun requestSMS(headers: MutableMap<String, Any>,phone: String,from: String): Result<Any> {
        val service = ApiClient(1).create()
        val response = service.getSms(headers,phone,from)
        return if (response.code == 200) {
            Result.Success(response.data)
        }else{
            Result.Error(IOException(response.message.toString()))
        }
    }
}
