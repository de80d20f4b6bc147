package com.twrwcfgs.oiuetts

/** The data of the token and login replies. */
data class LoginData(val token: String? = null)
