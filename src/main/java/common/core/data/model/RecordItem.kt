package common.core.data.model

/**
 * 笔记记录；id 为 0 表示尚未保存，time 为最后保存时刻（秒）。
 */
class RecordItem(
    var id: Long = 0L,
    var title: String? = null,
    var content: String? = null,
    var time: Int? = null,
    var picture: PictureItem? = null
)
