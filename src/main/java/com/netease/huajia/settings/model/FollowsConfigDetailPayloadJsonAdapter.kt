/*
 * Reads and writes FollowsConfigDetailPayload with Moshi by matching one JSON key against a
 * prebuilt options table and passing the value to the VisibilityScope adapter. Parsing walks the
 * object key by key, keeps the last value seen for a repeated key, and skips unknown keys, so
 * extra server fields are tolerated.
 */
package com.netease.huajia.settings.model

import app.options.VisibilityScope
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FollowsConfigDetailPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<FollowsConfigDetailPayload>() {
    private val options = JsonReader.Options.of(
        "follow_visibility"
    )
    private val followsFansVisibilityAdapter = moshi.adapter<VisibilityScope>(VisibilityScope::class.java, emptySet(), "followsFansVisibility")

    override fun fromJson(reader: JsonReader): FollowsConfigDetailPayload {
        var followsFansVisibility: VisibilityScope? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for follow_visibility and -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    followsFansVisibility = followsFansVisibilityAdapter.fromJson(reader)
                }
                -1 -> {
                    // Both the name and the value must be skipped to leave the reader at the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FollowsConfigDetailPayload(
            followsFansVisibility = followsFansVisibility
        )
    }

    override fun toJson(writer: JsonWriter, value: FollowsConfigDetailPayload?) {
        if (value == null) {
            // A null payload is rejected here rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("follow_visibility")
        followsFansVisibilityAdapter.toJson(writer, value.followsFansVisibility)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"FollowsConfigDetailPayload"})"
    }
}
