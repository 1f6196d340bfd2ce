package headers

import android.net.Uri
import okhttp3.Request

/**
 * Helper to percent-encode header values that contain characters outside the printable
 * US-ASCII range, '%' or '+'.
 */
internal object HeaderEncoder {
    /**
     * Modes of encoding
     * @see NONE the header will be set as-is
     * @see LEGACY_TRANSITIONAL only the headers listed in [unencodedHeaderNames] are encoded
     * @see FULL_ENCODE every header value is encoded
     */
    enum class EncodingMode {
        NONE,
        LEGACY_TRANSITIONAL,
        FULL_ENCODE,
    }

    /**
     * The current mode of encoding to be used.
     */
    private var mode = EncodingMode.LEGACY_TRANSITIONAL

    /**
     * Header names are matched case-sensitively against the list. In LEGACY_TRANSITIONAL only
     * names found there are encoded, and every other header is passed through raw.
     */
    fun Request.Builder.addEncodedHeader(
        name: String,
        value: String,
    ) {
        when (mode) {
            EncodingMode.NONE -> addHeader(name, value)
            EncodingMode.LEGACY_TRANSITIONAL -> if (name !in unencodedHeaderNames) addHeader(name, value) else addHeader(name, encodeValue(value))
            EncodingMode.FULL_ENCODE -> addHeader(name, encodeValue(value))
        }
    }

    private val unencodedHeaderNames: Array<String> by lazy {
        arrayOf(
            "X-PS-Timezone",
        )
    }

    /**
     * Encodes nothing unless at least one character forces it. Once triggered, the whole value is
     * encoded, but the listed punctuation, space and tab stay literal. For example, "a+b" becomes
     * "a%2Bb", while "a b" is returned unchanged.
     */
    fun encodeValue(value: String): String {
        for (c in value) {
            // Tab is outside ' '..'~' but counts as allowed. '%' and '+' are printable yet force
            // encoding, so literal ones cannot be mistaken for escapes.
            if ((c !in ALLOWED_CHARS && c != '\t') || c == '%' || c == '+') {
                return Uri.encode(value, " \t\"#\$&,/:;<=>?@[\\]^`{|}")
            }
        }
        return value
    }

    /**
     * The printable US-ASCII range, 0x20 to 0x7E inclusive.
     */
    private val ALLOWED_CHARS = (' '..'~')
}
