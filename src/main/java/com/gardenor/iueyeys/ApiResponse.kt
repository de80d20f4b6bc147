package com.gardenor.iueyeys

import app.net.exception.IconItem

data class ApiResponse<T>(
    val code: Int,
    val message: String,
    var data: T?
) {
    fun apiData(): T? {
        // Any code other than 200 throws IconItem; a 200 may still return null data.
        if (code != 200) {
            throw IconItem(
                code, message
            )
        }
        return data
    }
}
