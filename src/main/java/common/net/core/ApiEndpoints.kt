package common.net.core

import com.gardenor.iueyeys.ApiResponse
import com.twrwcfgs.oiuetts.FeedbackRequest
import com.twrwcfgs.oiuetts.LoginData
import com.twrwcfgs.oiuetts.ProtocolItem
import com.twrwcfgs.oiuetts.RingListResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** Every server call the app makes. */
interface ApiEndpoints {

    @POST("app/token")
    suspend fun getToken(@Body params: MutableMap<String, Any?>, @Header("deviceId") deviceId: String): ApiResponse<LoginData>

    @FormUrlEncoded
    @POST("app/sms")
    suspend fun getSms(@HeaderMap headers: MutableMap<String, Any>, @Field("phone") phone: String, @Field("from") from: String): ApiResponse<Any>

    @FormUrlEncoded
    @POST("app/login")
    suspend fun login(@Field("phone") phone: String, @Field("code") code: String, @HeaderMap headers: MutableMap<String, Any>): ApiResponse<LoginData>

    @POST("app/feedback")
    suspend fun feedback(@Body request: FeedbackRequest): ApiResponse<String>

    @GET("app/agreements")
    suspend fun getAgreementList(): ApiResponse<List<ProtocolItem>>

    @GET("ring/list")
    suspend fun fetchRingList(@QueryMap params: HashMap<String, Any>): RingListResponse
}
