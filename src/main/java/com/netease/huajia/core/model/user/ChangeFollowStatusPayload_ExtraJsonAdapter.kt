/*
 * Reads and writes ChangeFollowStatusPayload.Extra as a JSON object whose only known key is
 * "special_follow_tip", mapped to specialFollowTip through a nullable String adapter. If the key
 * is missing or holds null, the tip is null; any other key is skipped. Writing always emits the
 * key and hands a null tip on to the String adapter instead of leaving the key out.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChangeFollowStatusPayload_ExtraJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChangeFollowStatusPayload.Extra>() {
    private val options: JsonReader.Options = JsonReader.Options.of("special_follow_tip")

    private val specialFollowTipAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "specialFollowTip")

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("ChangeFollowStatusPayload.Extra").append(')')
    }

    override fun fromJson(reader: JsonReader): ChangeFollowStatusPayload.Extra {
        var specialFollowTip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> specialFollowTip = specialFollowTipAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ChangeFollowStatusPayload.Extra(
            specialFollowTip = specialFollowTip
        )
    }

    override fun toJson(writer: JsonWriter, value: ChangeFollowStatusPayload.Extra?) {
        // A null Extra is rejected here, so callers that may pass null must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("special_follow_tip")
        specialFollowTipAdapter.toJson(writer, value.specialFollowTip)
        writer.endObject()
    }
}
