package com.twrwcfgs.oiuetts

/** One agreement page: type 1 privacy, 2 user, 7 SDK list, 8 personal-information list. */
data class ProtocolItem(val protocolType: Int? = null, val protocolUrl: String? = null)
