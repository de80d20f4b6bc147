package common.net.core

import common.util.core.SpHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import standin.backend.StandInBackend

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

        val backend = StandInBackend.start(0)
        try {
            SpHelper.put("api_base_url_4", backend.baseUrl())
            assertEquals("http://10.0.2.2:9000/", ApiClient.baseUrl(1))
            assertEquals(backend.baseUrl(), ApiClient.baseUrl(4))
            val page = runBlocking { ApiClient(4).create().fetchRingList(hashMapOf("a" to "k", "id" to "315497", "px" to 0, "ps" to 10)) }
            assertEquals(10, page.data!!.size)
            assertTrue(page.data!![0].audiourl!!.startsWith(backend.baseUrl()))
        } finally {
            backend.stop()
        }
    }
}
