/*
 * Converts between JSON objects and ElbeTroDetailPayloads with Moshi. The "order" key maps to
 * donateDetail and the "extras" key maps to extras, and each value is handed to the adapter Moshi
 * supplies for its type. When reading, order must be present and non-null, while extras may be
 * absent or null. Unknown keys are skipped.
 */
package com.netease.huajia.order_donate.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ElbeTroDetailPayloadsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ElbeTroDetailPayloads>() {
    /**
     * The index order matters: selectName returns 0 for "order" and 1 for "extras", and the when
     * in fromJson branches on those numbers.
     */
    private val options = JsonReader.Options.of("order", "extras")

    private val donateDetailAdapter =
        moshi.adapter<ElbeTroDetail>(ElbeTroDetail::class.java, emptySet(), "donateDetail")

    private val extrasAdapter =
        moshi.adapter<ElbeTroDetailPayloads.Extras>(ElbeTroDetailPayloads.Extras::class.java, emptySet(), "extras")

    override fun fromJson(reader: JsonReader): ElbeTroDetailPayloads {
        var donateDetail: ElbeTroDetail? = null
        var extras: ElbeTroDetailPayloads.Extras? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for "order" fails here with a JsonDataException that names
                // both the property and the key, whereas an absent key only fails after the loop.
                0 ->
                    donateDetail = donateDetailAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "donateDetail",
                            "order",
                            reader
                        )
                1 ->
                    extras = extrasAdapter.fromJson(reader)
                else -> {
                    // The name must be consumed before skipValue discards the whole value, nested
                    // objects included, so unrecognized fields never stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ElbeTroDetailPayloads(
            donateDetail = donateDetail
                ?: throw Util.missingProperty("donateDetail", "order", reader),
            extras = extras
        )
    }

    override fun toJson(writer: JsonWriter, value: ElbeTroDetailPayloads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order")
        donateDetailAdapter.toJson(writer, value.donateDetail)
        // The "extras" key is written even when value.extras is null, in which case null is passed
        // on to the extras adapter.
        writer.name("extras")
        extrasAdapter.toJson(writer, value.extras)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ElbeTroDetailPayloads)"
    }
}
