/*
 * Reads and writes RalvoTroDetailPayload.RelatedSpecs, a two-field object whose specs_id key maps
 * to the id property and whose option_ids key maps to optionIds. Both fields are required.
 * fromJson collects them into locals, skipping any other key, and builds the object after
 * endObject. toJson writes both keys in the same order.
 */
package com.netease.huajia.physical_goods.model

import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.RelatedSpecs
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class RalvoTroDetailPayload_RelatedSpecsJsonAdapter(moshi: Moshi) :
    JsonAdapter<RelatedSpecs>() {
    /**
     * Index 0 is specs_id and index 1 is option_ids, and the when in fromJson depends on that
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("specs_id", "option_ids")

    /**
     * The "id" argument is the field name Moshi uses in lookup errors; the JSON key read through
     * this adapter is specs_id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Each element is decoded by the String adapter inside the list adapter. An empty array is
     * accepted and yields an empty list.
     */
    private val optionIdsAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "optionIds")

    public override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("RalvoTroDetailPayload.RelatedSpecs")
        append(')')
    }

    public override fun fromJson(reader: JsonReader): RelatedSpecs {
        reader.beginObject()

        var id: String? = null
        var optionIds: List<String>? = null
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. An unknown key gets -1 and is skipped,
            // name first and then value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, while a missing key is only reported
                    // after endObject. For example, {"option_ids":[]} fails there on specs_id.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "specs_id", reader)
                    }
                }
                1 -> {
                    optionIds = optionIdsAdapter.fromJson(reader)
                    if (optionIds == null) {
                        throw Util.unexpectedNull("optionIds", "option_ids", reader)
                    }
                }
            }
        }
        reader.endObject()
        if (id == null) {
            throw Util.missingProperty("id", "specs_id", reader)
        }
        if (optionIds == null) {
            throw Util.missingProperty("optionIds", "option_ids", reader)
        }
        return RelatedSpecs(
            id = id,
            optionIds = optionIds
        )
    }

    /**
     * A null input throws rather than writing JSON null; wrapping the adapter in nullSafe() is
     * needed to accept it.
     */
    public override fun toJson(writer: JsonWriter, value_: RelatedSpecs?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("specs_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("option_ids")
        optionIdsAdapter.toJson(writer, value_.optionIds)
        writer.endObject()
    }
}
