package network

import config.ServerUrl

/** The server environment the app talks to: its base URL comes from [ServerUrl]. */
class ServerEnv(private val baseUrl: String) {
    /** [path] (starting with "/") on this environment's server. */
    fun buildUrl(path: String): String = baseUrl.trimEnd('/') + path
}

fun currentServerEnv(): ServerEnv = ServerEnv(ServerUrl.getUrl())
