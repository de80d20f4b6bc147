package com.gardenor.iueyeys

import app.net.exception.ApiException

data class ApiResponse<T>(
    val code: Int,
    val message: String,
    var data: T?
) {
    fun apiData(): T? {
        // Any code other than 200 throws ApiException; a 200 may still return null data.
        if (code != 200) {
            throw ApiException(
                code, message
            )
        }
        return data
    }
}
