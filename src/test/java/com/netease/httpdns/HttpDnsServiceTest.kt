/*
 * Checks HttpDnsService against StubServer. init fetches the server list from /s, and its single
 * entry must be StubServer's host. Lookups go through resolve(), which returns the list
 * getMultIpsWithAsync hands back at once when that list is not empty, and otherwise waits for the
 * listener. The stored domain has a ttl of 2, so a second lookup is answered without a new /d
 * request, while a lookup after 2.1 s asks /d again.
 */
package com.netease.httpdns

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.netease.httpdns.cache.ServerCacheManager
import com.netease.httpdns.listener.MultHttpDnsListener
import com.netease.httpdns.module.DomainInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.routes.HttpDnsRoutes
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The HTTPDNS SDK as the login SDK calls it: server list, then hosts resolved from the service and kept for their ttl. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpDnsServiceTest {
    private val host = "sdk.login.example"

    /**
     * A non-empty return from getMultIpsWithAsync is used as is. The listener's result is awaited,
     * for up to 20 s, only when nothing came back at once.
     */
    private fun resolve(): List<DomainInfo> {
        val latch = CountDownLatch(1)
        var parsed: List<DomainInfo> = emptyList()
        val cached = HttpDnsService.getInstance().getMultIpsWithAsync(listOf(host), MultHttpDnsListener {
            parsed = it
            latch.countDown()
        })
        if (cached.isNotEmpty()) return cached
        assertTrue("no answer from the HTTPDNS service: " + StubServer.requests, latch.await(20, TimeUnit.SECONDS))
        return parsed
    }

    private fun domainRequests() = StubServer.requests.filter { it.path == "/d" }

    @Test
    fun resolvesThroughServerListAndKeepsResultForItsTtl() {
        StubServer.start()
        StubServer.store.table(HttpDnsRoutes.DOMAINS).add(mutableMapOf("host" to host, "ips" to listOf("10.1.2.3", "10.1.2.4"), "ttl" to 2))

        HttpDnsService.getInstance().init(ApplicationProvider.getApplicationContext())
        StubServer.awaitRequest("/s")
        // Polls for up to 5 s, because the server list is read from the /s answer off the test
        // thread.
        val deadline = System.currentTimeMillis() + 5_000
        while (ServerCacheManager.getDomainAddressesIpv4().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(StubServer.host.substringBefore(':'), ServerCacheManager.getDomainAddressesIpv4().single().url)

        val first = resolve().single()
        assertEquals(listOf("10.1.2.3", "10.1.2.4"), first.availableIps)
        assertEquals(host, domainRequests().single().query["dn"])

        // Within the ttl the cached result comes back at once, without asking the service.
        assertEquals(listOf("10.1.2.3", "10.1.2.4"), resolve().single().availableIps)
        assertEquals(1, domainRequests().size)

        // Once the ttl has passed the host is asked again.
        StubServer.store.table(HttpDnsRoutes.DOMAINS).single()["ips"] = listOf("10.9.9.9")
        // 2.1 s is just past the 2 s ttl, so the cached entry no longer answers and the changed
        // ips are fetched with a second /d request.
        Thread.sleep(2_100)
        assertEquals(listOf("10.9.9.9"), resolve().single().availableIps)
        assertEquals(2, domainRequests().size)
    }
}
