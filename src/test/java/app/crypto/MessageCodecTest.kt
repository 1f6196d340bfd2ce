package app.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageCodecTest {
    /** A stored value reads back whole, also when its URL-safe text holds '-' or '_' (read as plain Base64 they were dropped); a truncated one reads as null. */
    @Test(timeout = 60_000)
    fun aCompressedValueReadsBackAsWritten() {
        val values = (1..40).map { i -> "[{\"userId\":\"u$i\",\"tab\":{\"type\":$i},\"lastAccessTsMillis\":${1_765_000_000_000L + i * 7919L}}]" }
        val encoded = values.map { MessageCodec.compressAndEncode(it) }
        assertTrue(encoded.any { it.contains('-') || it.contains('_') })
        assertEquals(values, encoded.map { MessageCodec.decodeAndDecompress(it) })
        // A value cut short (a half-written store) reads as nothing instead of inflating forever.
        assertNull(MessageCodec.decodeAndDecompress(MessageCodec.compressAndEncode(values[0].repeat(20)).take(40)))
    }
}
