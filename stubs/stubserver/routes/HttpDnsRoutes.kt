// Stand-in for the HTTPDNS service that the bundled HTTPDNS SDK (com.netease.httpdns) asks for the addresses of
// the login SDK's hosts. The SDK finds it through the app's settings `httpdns_server_ipv4` / `httpdns_server_ipv6`
// (src/main/res/values/settings.xml), which name this machine. Paths as the SDK sends them
// (`HttpDnsRequestUtil`): `GET /s` hands out the server list, `GET /d?dn=host1,host2` resolves hosts.
package stubserver.routes

import stubserver.StubResponse
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object HttpDnsRoutes : StubRoutes {
    /** Table of the known hosts: `host`, `ips` (IPv4 addresses), `ipv6s`, `ttl` (seconds). */
    const val DOMAINS = "httpdns_domains"

    /** Table of the servers `/s` hands out: `ip` ("host" or "host:port"), `port`. Seeded with this server. */
    const val SERVERS = "httpdns_servers"

    override fun register(server: StubServer) {
        server.get("/s") { _ ->
            val servers = server.store.table(SERVERS).map { mapOf("ip" to it["ip"], "port" to StubStore.text(it["port"])) }
            raw(server, mapOf("ipv4" to servers, "ipv6" to emptyList<Any?>(), "dual" to emptyList<Any?>()))
        }
        server.get("/d") { request ->
            val hosts = request.param("dn").orEmpty().split(',').filter { it.isNotEmpty() }
            val known = hosts.mapNotNull { host -> server.store.select(DOMAINS) { it["host"] == host }.firstOrNull() }
            raw(server, mapOf("dns" to known.map { row ->
                mapOf(
                    "host" to row["host"],
                    "ips" to (row["ips"] ?: emptyList<String>()),
                    "ipv6s" to (row["ipv6s"] ?: emptyList<String>()),
                    "ttl" to (row["ttl"] ?: 60),
                )
            }))
        }
    }

    override fun seed(store: StubStore) {
        store.table(SERVERS).add(mutableMapOf("ip" to StubServer.host.substringBeforeLast(':'), "port" to StubServer.host.substringAfterLast(':')))
    }

    /** The service answers plain JSON, not the app's envelope. */
    private fun raw(server: StubServer, body: Any?) = StubResponse(200, server.toJson(body))
}
