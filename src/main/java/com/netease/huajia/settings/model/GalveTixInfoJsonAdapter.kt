/*
 * Converts GalveTixInfo to and from JSON with Moshi. One String adapter serves the three text
 * fields, one Boolean adapter serves the two flags, and one Long adapter serves the timestamp.
 * Reading collects each field into a nullable local, then builds the object after endObject, which
 * is where missing required fields are detected. Writing emits all six names in a fixed order.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GalveTixInfoJsonAdapter(moshi: Moshi) : JsonAdapter<GalveTixInfo>() {
    private val options = JsonReader.Options.of(
        "session_id",
        "device_name",
        "device_type",
        "valid",
        "current_device",
        "last_modified"
    )
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "loggedIn")
    /**
     * javaObjectType selects the boxed Long, whose standard adapter is null-safe, so the nullable
     * timestamp can be read and written.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.javaObjectType, emptySet(), "lastLogonTsSecs")

    override fun fromJson(reader: JsonReader): GalveTixInfo {
        var id: String? = null
        var name: String? = null
        var type: String? = null
        // Required flags start null so that a missing key can be told apart from a false value.
        var loggedIn: Boolean? = null
        var isCurrentDevice: Boolean? = null
        var lastLogonTsSecs: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName maps each key to its index in options, or to -1 for unknown keys; a
            // repeated known key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                }
                2 -> {
                    type = stringAdapter.fromJson(reader)
                }
                3 -> {
                    // A JSON null for valid is rejected immediately, and the error names both the
                    // Kotlin property and the JSON key.
                    loggedIn = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loggedIn", "valid", reader)
                }
                4 -> {
                    isCurrentDevice = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCurrentDevice", "current_device", reader)
                }
                5 -> {
                    // last_modified is optional: a null or absent value leaves the timestamp null.
                    lastLogonTsSecs = longAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the two flags are required here; if valid or current_device never appeared,
        // missingProperty is thrown, e.g. an object holding only valid fails on current_device.
        return GalveTixInfo(
            id = id,
            name = name,
            type = type,
            loggedIn = loggedIn ?: throw Util.missingProperty("loggedIn", "valid", reader),
            isCurrentDevice = isCurrentDevice ?: throw Util.missingProperty("isCurrentDevice", "current_device", reader),
            lastLogonTsSecs = lastLogonTsSecs
        )
    }

    override fun toJson(writer: JsonWriter, value: GalveTixInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("session_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("device_name")
        stringAdapter.toJson(writer, value.name)
        writer.name("device_type")
        stringAdapter.toJson(writer, value.type)
        writer.name("valid")
        booleanAdapter.toJson(writer, value.loggedIn)
        writer.name("current_device")
        booleanAdapter.toJson(writer, value.isCurrentDevice)
        writer.name("last_modified")
        longAdapter.toJson(writer, value.lastLogonTsSecs)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"GalveTixInfo"})"
    }
}
