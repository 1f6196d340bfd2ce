/*
 * Moshi adapter for RealNameAuthDetail that maps the JSON key "cert_url" to the nullable
 * hmtAuthUrl, using the String adapter from the Moshi instance. Unlike the outer adapter, it
 * accepts a missing or null key.
 */
package com.netease.huajia.ui.settings.auth.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RealNameAuthDetailPayload_RealNameAuthDetailJsonAdapter(moshi: Moshi) :
    JsonAdapter<RealNameAuthDetailPayload.RealNameAuthDetail>() {
    /**
     * Index 0 is "cert_url"; every other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cert_url")
    private val hmtAuthUrlAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet<Annotation>(),
        "hmtAuthUrl",
    )

    override fun fromJson(reader: JsonReader): RealNameAuthDetailPayload.RealNameAuthDetail {
        reader.beginObject()
        var hmtAuthUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A null or absent "cert_url" leaves hmtAuthUrl null without any error. If the key
                // repeats, the last value wins.
                0 -> hmtAuthUrl = this.hmtAuthUrlAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped by name and value so the loop stays on key
                    // boundaries.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RealNameAuthDetailPayload.RealNameAuthDetail(
            hmtAuthUrl = hmtAuthUrl
        )
    }

    override fun toJson(writer: JsonWriter, value: RealNameAuthDetailPayload.RealNameAuthDetail?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("cert_url")
        // The key is always named, even when hmtAuthUrl is null. Whether a null then shows up in
        // the output depends on the writer's serializeNulls setting.
        this.hmtAuthUrlAdapter.toJson(writer, value.hmtAuthUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "RealNameAuthDetailPayload.RealNameAuthDetail" + ')')
    }
}
