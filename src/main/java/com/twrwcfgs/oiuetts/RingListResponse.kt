package com.twrwcfgs.oiuetts

class RingListResponse(var data: MutableList<Data>? = null) {
    class Data(
        var id: String? = null,
        var title: String? = null,
        var aword: String? = null,
        var singer: String? = null,
        var duration: String? = null,
        var listencount: String = "0",
        var audiourl: String? = null,
        var isPlaying: Boolean = false
    )
}
