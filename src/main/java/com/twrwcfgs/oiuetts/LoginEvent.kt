package com.twrwcfgs.oiuetts

/** Posted on the EventBus after a successful login. */
data class LoginEvent(val msg: String)
