/*
 * Reads and writes RealNameAuthDetailPayload for Moshi, mapping the JSON key "apply" to detail.
 * The nested object goes to an adapter obtained from the Moshi instance passed in. fromJson walks
 * the object's keys and requires "apply", while toJson writes that single key back.
 */
package com.netease.huajia.ui.settings.auth.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RealNameAuthDetailPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<RealNameAuthDetailPayload>() {

    /**
     * Index 0 stands for "apply"; selectName returns -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("apply")

    private val detailAdapter: JsonAdapter<RealNameAuthDetailPayload.RealNameAuthDetail> =
        moshi.adapter(
            RealNameAuthDetailPayload.RealNameAuthDetail::class.java,
            emptySet<Annotation>(),
            "detail",
        )

    override fun fromJson(reader: JsonReader): RealNameAuthDetailPayload {
        reader.beginObject()
        var detail: RealNameAuthDetailPayload.RealNameAuthDetail? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for "apply" throws unexpectedNull. A repeated "apply" key
                // overwrites the earlier value, so the last one wins.
                0 -> detail = detailAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("detail", "apply", reader)
                -1 -> {
                    // Both the name and the value of an unknown key are skipped, keeping the
                    // reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "apply" never appeared, missingProperty is thrown, so the key is required but may sit
        // anywhere in the object.
        return RealNameAuthDetailPayload(
            detail = detail ?: throw Util.missingProperty("detail", "apply", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: RealNameAuthDetailPayload?) {
        // A null value is rejected here; nullable writes need the adapter wrapped with nullSafe().
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("apply")
        detailAdapter.toJson(writer, value.detail)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RealNameAuthDetailPayload)"
}
