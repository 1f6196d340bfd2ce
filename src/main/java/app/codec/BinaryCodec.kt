/*
 * Collects byte and text conversions. These are Base64 padding helpers, Base64 decoding that
 * returns null instead of throwing, Base64 and lowercase hex encoding, escaped-text rendering, and
 * random bytes from one shared SecureRandom. Decoding defaults to the standard alphabet, while
 * single-argument encoding uses the URL-safe alphabet, both without line wraps. As a StoreProvider
 * backed by ConfigKeyValueStore, the object also hosts a persisted boolean preference.
 */
package app.codec

import android.util.Base64
import app.config2.ConfigKeyValueStore
import app.preference.BooleanPreference
import store.KeyValueStore
import store.StoreProvider
import java.security.SecureRandom

object BinaryCodec : StoreProvider {

  fun addBase64Padding(encoded: String?): String? {
    if (encoded == null) {
      return null
    }

    // The result ranges from 1 to 4. Length 6 gives 2 and gets "==", length 7 gives 1 and gets
    // "=". Length 8 gives 4 and is kept, while length 5 gives 3, which valid Base64 never has, so
    // it yields null.
    val paddingLength = 4 - encoded.length % 4
    return when (paddingLength) {
      1 -> encoded + "="
      2 -> encoded + "=="
      3 -> return null
      else -> encoded
    }
  }

  fun stripBase64Padding(encoded: String?): String? {
    if (encoded == null) {
      return null
    }

    // Cuts at the first '=' and drops the rest, so "YQ==" becomes "YQ".
    val paddingIndex = encoded.indexOf('=')
    return if (paddingIndex >= 0) {
      encoded.substring(0, paddingIndex)
    } else {
      encoded
    }
  }

  fun decodeBase64UrlSafe(encoded: String): ByteArray? {
    return try {
      decodeBase64(encoded = encoded, flags = BASE64_URL_SAFE)
    } catch (e: IllegalArgumentException) {
      e.printStackTrace()
      null
    }
  }

  fun decodeBase64(encoded: String, flags: Int = BASE64_DEFAULT): ByteArray? {
    return try {
      Base64.decode(encoded, flags)
    } catch (e: IllegalArgumentException) {
      e.printStackTrace()
      null
    }
  }

  private const val BASE64_DEFAULT = Base64.NO_WRAP

  private const val BASE64_URL_SAFE = Base64.NO_WRAP or Base64.URL_SAFE

  fun encodeBase64(raw: ByteArray): String {
    // Uses '-' and '_' in place of '+' and '/', keeps '=' padding and adds no line breaks.
    return String(Base64.encode(raw, BASE64_URL_SAFE))
  }

  fun encodeBase64(raw: ByteArray, flags: Int): String {
    return String(Base64.encode(raw, flags))
  }

  fun toHexString(src: ByteArray): String {
    val result = StringBuilder(2 * src.size)

    for (b in src) {
      // Masking turns a negative byte such as -1 into 255, so both nibble indexes stay in 0..15
      // and the output is two characters per byte.
      val i = b.toInt() and 0xFF
      result.append(HEX_DIGITS[i shr 4])
      result.append(HEX_DIGITS[i and 15])
    }

    return result.toString()
  }

  fun randomBytes(length: Int): ByteArray {
    var buffer = ByteArray(length)
    random.nextBytes(buffer)
    return buffer
  }

  /**
   * The output has twice as many hex characters as binaryStrength bytes, for example 16 bytes give
   * 32 characters.
   */
  fun randomHexString(binaryStrength: Int): String {
    val rawBytes = randomBytes(binaryStrength)
    return rawBytes.toHexString()
  }

  private val random = SecureRandom()

  override val store: KeyValueStore = ConfigKeyValueStore

  /** The annotation screen's gesture guide, opened once (AnnotationActivity). */
  var guideShown by BooleanPreference("annotation.guide.shown", false)

  private val HEX_DIGITS = "0123456789abcdef".toCharArray()

  fun toEscapedString(src: ByteArray): String {
    val result = StringBuilder(src.size)

    for (byte in src) {
      when {
        // Backslash is doubled so that a literal "\x" in the output can only come from an escape.
        byte == '\\'.code.toByte() -> result.append("\\\\")
        // Printable ASCII plus tab, CR and LF pass through unchanged. Bytes of 0x80 and above are
        // negative and fall to the escape branch.
        byte in 0x20..0x7e || byte == '\t'.code.toByte() || byte == '\r'.code.toByte() || byte == '\n'.code.toByte() -> result.appendCodePoint(byte.toInt())
        else -> {
          result.append("\\x")
          // The "and 15" keeps the sign bits out of the index. For example, byte 0x80 is -128,
          // which shifts to -8, then becomes 8 and yields "\x80".
          result.append(HEX_DIGITS[byte.toInt() shr 4 and 15])
          result.append(HEX_DIGITS[byte.toInt() and 15])
        }
      }
    }

    return result.toString()
  }
}
