/*
 * Moshi adapter for WebConfig.LifeCycle that reads the JSON keys pause and resume into pauseOnRaw
 * and resumeOnRaw. Both are optional: an absent key and an explicit null both leave the field
 * null. The constructor always receives both values, so constructor defaults are not used. Unknown
 * keys are skipped, and toJson rejects a null LifeCycle and writes pause before resume.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WebConfig_LifeCycleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WebConfig.LifeCycle>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pause", "resume")

    /**
     * Shared by both fields, since pause and resume are both WebConfig.LifeCycleEvent values.
     */
    private val pauseOnRawAdapter: JsonAdapter<WebConfig.LifeCycleEvent> =
        moshi.adapter(WebConfig.LifeCycleEvent::class.java, emptySet(), "pauseOnRaw")

    override fun fromJson(reader: JsonReader): WebConfig.LifeCycle {
        reader.beginObject()
        var pauseOnRaw: WebConfig.LifeCycleEvent? = null
        var resumeOnRaw: WebConfig.LifeCycleEvent? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pauseOnRaw = pauseOnRawAdapter.fromJson(reader)
                // resume reuses the pause adapter because the decoded type is the same.
                1 -> resumeOnRaw = pauseOnRawAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WebConfig.LifeCycle(
            pauseOnRaw = pauseOnRaw,
            resumeOnRaw = resumeOnRaw
        )
    }

    override fun toJson(writer: JsonWriter, value: WebConfig.LifeCycle?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pause")
        pauseOnRawAdapter.toJson(writer, value.pauseOnRaw)
        writer.name("resume")
        pauseOnRawAdapter.toJson(writer, value.resumeOnRaw)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(WebConfig.LifeCycle)"
}
