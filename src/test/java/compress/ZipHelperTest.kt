package compress

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ZipHelperTest {
    /** A stored value cut short reads as unreadable (null) instead of looping forever; a whole one reads back. */
    @Test(timeout = 5_000)
    fun truncatedInputIsUnreadableAndWholeInputRoundTrips() {
        val data = "[{\"userId\":\"u1\",\"tab\":\"posts\"}]".repeat(20).toByteArray()
        val compressed = ZipHelper.compress(data, -1, 512)!!
        assertArrayEquals(data, ZipHelper.decompress(compressed, 512))
        assertNull(ZipHelper.decompress(compressed.copyOf(compressed.size / 2), 512))
    }
}
