package common.core.data.model

/**
 * 笔记封面，id 为封面的 drawable 资源。
 */
class PictureItem(val id: Int) {
    val imageRes: Int get() = id
    val resId: Int? get() = id
}
