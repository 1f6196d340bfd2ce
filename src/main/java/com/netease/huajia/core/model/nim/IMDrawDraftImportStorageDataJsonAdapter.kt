/*
 * Converts IMDrawDraftImportStorageData to and from a JSON object whose "draft_id" string is
 * mandatory. Reading fails if that key is absent or yields null, so every object it returns has an
 * id.
 */
package com.netease.huajia.core.model.nim

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IMDrawDraftImportStorageDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IMDrawDraftImportStorageData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("draft_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "draftId")

    override fun fromJson(reader: JsonReader): IMDrawDraftImportStorageData {
        var draftId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null result for a present "draft_id" raises an unexpected-null error that
                // names both the Kotlin property and the JSON key.
                0 -> draftId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("draftId", "draft_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // draftId is still null here only if "draft_id" never appeared, for example {} or
        // {"other": 1}, and that raises a missing-property error.
        return IMDrawDraftImportStorageData(
                draftId = draftId ?: throw Util.missingProperty("draftId", "draft_id", reader),
        )
    }

    /**
     * Writes the id unchanged, but a null object throws rather than being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, `value_`: IMDrawDraftImportStorageData?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("draft_id")
        stringAdapter.toJson(writer, `value_`.draftId)
        writer.endObject()
    }

    public override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("IMDrawDraftImportStorageData")
            .append(')')
    }
}
