package app.cookie

import org.junit.Assert.assertEquals
import org.junit.Test

class CookieParserTest {
    /** A cookie whose value holds '=' (padded base64) reaches the block whole. */
    @Test
    fun aValueWithEqualsSignsIsPassedWhole() {
        val seen = mutableListOf<Pair<String, String>>()
        CookieParser.forEachCookie("a=1; sid=YWJjZA==") { key, value ->
            seen += key to value
            false
        }
        assertEquals(listOf("a" to "1", "sid" to "YWJjZA=="), seen)
    }
}
