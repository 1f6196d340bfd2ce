package codec

import kotlin.random.Random

/** Hexadecimal text. */
object Hex {
    /** [byteCount] random bytes as lower-case hex, two characters a byte. */
    fun random(byteCount: Int): String = Random.nextBytes(byteCount).joinToString("") { "%02x".format(it) }
}
