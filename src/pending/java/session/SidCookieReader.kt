/*
 * Supplies a session id to SessionHook when an OkHttp client is built. The extension installs a
 * provider that, for GET requests, scans each Cookie header and returns the value of the sid
 * cookie, or null if there is none.
 */
package session

import app.cookie.CookieParser
import app.network.SessionHook
import okhttp3.OkHttpClient
import okhttp3.Request

object SidCookieReader {

    fun OkHttpClient.Builder.getSidConfig(configId: String): OkHttpClient.Builder {
        return SessionHook.install(this, configId, reader)
    }

    private val reader = object : SessionHook.SessionIdProvider {
        override fun sessionId(request: Request): String? {
            if (request.i() != "GET") {
                // only intercept GET requests
                return null
            }
            var sid : String? = null

            // Called for each parsed cookie. A later sid overwrites an earlier one, so the last
            // match wins.
            fun storeSid(key: String, value: String): Boolean {
                if (key == "sid") {
                    sid = value
                    return true
                }

                return false
            }

            for (header in request.f("Cookie")) {
                CookieParser.forEachCookie(header, ::storeSid)
            }

            return sid
        }
    }
}
