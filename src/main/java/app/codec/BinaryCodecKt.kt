/*
 * Extension shortcuts that forward ByteArray encoding calls to BinaryCodec.
 */
package app.codec

fun ByteArray.encodeBase64(flags: Int): String {
  return BinaryCodec.encodeBase64(this, flags)
}

fun ByteArray.toHexString(): String {
  return BinaryCodec.toHexString(this)
}
