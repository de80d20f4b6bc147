package common.net.core

import app.net.HeadersInterceptor
import com.braronor.ikjsgds.AppContextHolder
import com.jf.alarm.hammer.R
import common.util.core.AppApi
import common.util.core.AppVersion
import common.util.core.DeviceUtils
import common.util.core.SpHelper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The app's one Retrofit client. type 1 = app server, 4 = ring-content server.
 * The base address is a setting: "api_base_url_<type>", then "api_base_url", then R.string.api_base_url.
 */
class ApiClient(private val type: Int) {

    fun create(): ApiEndpoints = retrofit(baseUrl(type)).create(ApiEndpoints::class.java)

    fun getService(): ApiEndpoints = create()

    companion object {
        private val retrofits = ConcurrentHashMap<String, Retrofit>()

        fun baseUrl(type: Int): String {
            val url = SpHelper.getString("api_base_url_$type")
                .ifEmpty { SpHelper.getString("api_base_url") }
                .ifEmpty { AppContextHolder.context.getString(R.string.api_base_url) }
            return if (url.endsWith("/")) url else "$url/"
        }

        private fun retrofit(baseUrl: String): Retrofit = retrofits.getOrPut(baseUrl) {
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(HeadersInterceptor(commonHeaders()))
                .build()
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        // Non-null ASCII values only: HeaderApplier throws on null.
        private fun commonHeaders(): Map<String, Any> = mapOf(
            "appSource" to "cznz",
            "deviceId" to DeviceUtils.getUniqueDeviceId(),
            "appVersion" to AppVersion.versionName(),
            "channel" to AppApi.getChannel(AppContextHolder.context)
        )
    }
}
