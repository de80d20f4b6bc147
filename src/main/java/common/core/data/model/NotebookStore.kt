package common.core.data.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import common.util.core.SpHelper

/**
 * 笔记存储：整个列表以一条 JSON 保存在 SpHelper 中，最新的在前。
 */
object NotebookStore {
    private const val KEY = "ddnz_notebook"
    private val gson = Gson()

    @JvmStatic
    fun getNotebookList(): MutableList<RecordItem> {
        val json = SpHelper.getString(KEY)
        if (json.isEmpty()) return mutableListOf()
        return gson.fromJson(json, object : TypeToken<MutableList<RecordItem>>() {}.type)
    }

    fun insertNotebook(item: RecordItem) {
        val list = getNotebookList()
        list.removeAll { it.id == item.id }
        list.add(0, item)
        SpHelper.putString(KEY, gson.toJson(list))
    }
}
