/*
 * Parses the device_list wrapper with Moshi and hands the array to a parameterized List adapter
 * built from the GalveTixInfo element type. The list is required: a JSON null fails at once, and
 * an absent key fails after the object is closed. Unknown keys are skipped, so the wrapper
 * tolerates extra fields.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GalveTixListPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<GalveTixListPayload>() {
    private val options = JsonReader.Options.of(
        "device_list"
    )
    /**
     * Each element is parsed by the GalveTixInfo adapter, so one bad device fails the whole
     * list.
     */
    private val deviceListAdapter = moshi.adapter<List<GalveTixInfo>>(
        Types.newParameterizedType(List::class.java, GalveTixInfo::class.java),
        emptySet(),
        "devices"
    )

    override fun fromJson(reader: JsonReader): GalveTixListPayload {
        var devices: List<GalveTixInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An empty array is accepted and yields an empty list; only null is rejected.
                    devices = deviceListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("devices", "device_list", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GalveTixListPayload(
            devices = devices ?: throw Util.missingProperty("devices", "device_list", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: GalveTixListPayload?) {
        if (value == null) {
            // Writing a null payload throws instead of producing JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_list")
        deviceListAdapter.toJson(writer, value.devices)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"GalveTixListPayload"})"
    }
}
