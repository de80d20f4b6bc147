package common.core.data.model

interface EditListener {
    fun edit(status: String)
}
