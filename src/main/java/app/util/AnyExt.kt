package app.util

import com.google.protobuf.Any
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite

// protobuf-javalite's Any has no is()/unpack(): a packed message's type URL ends with its class name.

/** Whether this holds a [T]: its type URL names [T]'s class after the last '/'. */
inline fun <reified T : MessageLite> Any.isPackedType(): Boolean =
    typeUrl.substringAfterLast('/') == T::class.java.name

/** The [T] this holds, parsed from its value. */
inline fun <reified T : MessageLite> Any.unpack(): T =
    T::class.java.getMethod("parseFrom", ByteString::class.java).invoke(null, value) as T

/** Packs [message] into this, with a type URL that names its class after the last '/' (what [isPackedType] reads). */
fun Any.Builder.pack(message: MessageLite): Any.Builder =
    setTypeUrl("type.googleapis.com/" + message.javaClass.name).setValue(message.toByteString())
