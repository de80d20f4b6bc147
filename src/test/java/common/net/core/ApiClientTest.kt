package common.net.core

import common.util.core.SpHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The client's base address is a setting: per server type, then for all, then the built-in loopback default. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun theBaseAddressComesFromTheSettings() {
        assertEquals("http://127.0.0.1:18080/", ApiClient.baseUrl(1))
        SpHelper.put("api_base_url", "http://10.0.2.2:9000")
        assertEquals("http://10.0.2.2:9000/", ApiClient.baseUrl(1))
        SpHelper.put("api_base_url_4", "http://10.0.2.2:9004/")
        assertEquals("http://10.0.2.2:9000/", ApiClient.baseUrl(1))
        assertEquals("http://10.0.2.2:9004/", ApiClient.baseUrl(4))
    }
}
