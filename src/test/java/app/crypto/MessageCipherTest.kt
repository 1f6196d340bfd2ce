package app.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageCipherTest {
    /** An encrypted stored value (a dismissed notice's id) reads back, also when its URL-safe text holds '-' or '_'. */
    @Test(timeout = 60_000)
    fun anEncryptedValueReadsBackAsWritten() {
        val values = (1..40).map { "notice_$it" }
        val encrypted = values.map { MessageCipher.encrypt(it)!! }
        assertTrue(encrypted.any { it.contains('-') || it.contains('_') })
        assertEquals(values, encrypted.map { MessageCipher.decrypt(it) })
    }
}
