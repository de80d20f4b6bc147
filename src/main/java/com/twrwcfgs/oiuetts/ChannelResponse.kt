package com.twrwcfgs.oiuetts

class ChannelResponse {
    class Data {
        class Col(var name: String? = null, var isSelected: Boolean = false)
    }
}
