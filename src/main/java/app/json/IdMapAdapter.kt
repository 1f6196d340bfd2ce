/*
 * Writes an Identifiable2 as just its id through the delegate adapter, and reads one back by
 * decoding an id with that same delegate and looking it up in the supplied map.
 */
package app.json

import app.build.Identifiable2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.io.IOException

/**
 * Reads and writes an [Identifiable] as its `id`, looking read ids up in [mapping].
 */
internal class IdMapAdapter<VALUE>(
    private val mapping: Map<VALUE, Identifiable2<VALUE>>,
    private val adapterDelegate: JsonAdapter<VALUE>,
): JsonAdapter<Identifiable2<VALUE>>() {
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Identifiable2<VALUE>? {
        val id = adapterDelegate.fromJson(reader)
        // An id with no entry in mapping yields null rather than an error.
        return mapping[id]
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Identifiable2<VALUE>?) {
        adapterDelegate.toJson(writer, value?.id)
    }
}
