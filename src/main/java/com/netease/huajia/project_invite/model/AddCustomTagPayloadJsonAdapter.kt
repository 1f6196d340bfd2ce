/*
 * Converts AddCustomTagPayload to and from a JSON object with a single new_labels array, handing
 * each element to the RemoteZalvaTro adapter through labelListAdapter. The list is required, so
 * parsing fails rather than returning a payload without tags.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro

class AddCustomTagPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddCustomTagPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("new_labels")

    /**
     * The list type is built as a parameterized MutableList of RemoteZalvaTro so Moshi picks a
     * collection adapter for the element type.
     */
    private val labelListAdapter: JsonAdapter<List<RemoteZalvaTro>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            RemoteZalvaTro::class.java), emptySet(), "newTags")

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("AddCustomTagPayload").append(')')
        }

    override fun fromJson(reader: JsonReader): AddCustomTagPayload {
        // Stays null until new_labels is read, which lets the final check tell an absent key from
        // a present one.
        var newTags: List<RemoteZalvaTro>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "new_labels": null throws here, while an empty array [] is accepted
                // and gives an empty list.
                0 -> newTags = labelListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newTags",
                    "new_labels", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached for {} or for an object with only unknown keys, and missingProperty names both
        // the Kotlin property and the JSON key.
        return AddCustomTagPayload(
            newTags = newTags ?: throw Util.missingProperty("newTags", "new_labels", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AddCustomTagPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("new_labels")
        labelListAdapter.toJson(writer, value_.newTags)
        writer.endObject()
    }
}
