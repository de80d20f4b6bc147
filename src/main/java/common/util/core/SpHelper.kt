/*
 * Every read and write goes through the sp getter, which fetches the app_prefs SharedPreferences
 * from AppContextHolder on each access. Writes use apply, so they reach memory at once and disk in
 * the background. getInstance and get return the object itself for callers that expect a singleton
 * accessor.
 */
package common.util.core

import android.content.Context
import android.content.SharedPreferences

import com.braronor.ikjsgds.AppContextHolder

/** The app's one SharedPreferences store (also imported as SpUtils). */
object SpHelper {
    private val sp: SharedPreferences
        get() = AppContextHolder.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getInstance(): SpHelper = this
    fun get(): SpHelper = this

    fun getString(key: String, def: String = ""): String = sp.getString(key, def) ?: def

    // null removes the key
    fun putString(key: String, value: String?) {
        if (value == null) sp.edit().remove(key).apply() else sp.edit().putString(key, value).apply()
    }

    fun put(key: String, value: String?) = putString(key, value)
    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun put(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun getBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)
    fun putBoolean(key: String, value: Boolean) = put(key, value)

    /**
     * contains tells a stored false or empty string apart from a missing key, which the getters
     * with defaults cannot.
     */
    fun contains(key: String): Boolean = sp.contains(key)
}
