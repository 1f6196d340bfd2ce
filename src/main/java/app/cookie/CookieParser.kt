/*
 * Splits a cookie header on "; " and hands each key=value pair to the callback, stopping early
 * once the callback returns true.
 */
package app.cookie

object CookieParser {
    fun forEachCookie(cookie: String, block: (key: String, value: String) -> Boolean) {
        val headerItems = cookie.split("; ")
        for (headerItem in headerItems) {
            // Limit 2 keeps any later '=' inside the value, and items with no '=' are skipped.
            val kv = headerItem.split("=", limit = 2)
            if (kv.size == 2) {
                val key = kv[0]
                val value = kv[1]
                val shouldBreak = block(key, value)
                if (shouldBreak) {
                    break
                }
            }
        }
    }
}
