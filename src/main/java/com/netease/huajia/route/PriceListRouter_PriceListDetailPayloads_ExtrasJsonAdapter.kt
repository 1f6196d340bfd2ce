/*
 * Converts between a JSON object holding one optional can_save_draft flag and
 * PriceListRouter.PriceListDetailPayloads.Extras, skipping every other key.
 */
package com.netease.huajia.route

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PriceListRouter_PriceListDetailPayloads_ExtrasJsonAdapter(moshi: Moshi) :
    JsonAdapter<PriceListRouter.PriceListDetailPayloads.Extras>() {
    private val options: JsonReader.Options = JsonReader.Options.of("can_save_draft")

    /**
     * The boxed Boolean type lets a JSON null through as null, the same result as an absent key.
     */
    private val canSaveDraftAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canISaveDraft")

    public override fun fromJson(reader: JsonReader): PriceListRouter.PriceListDetailPayloads.Extras {
        var canISaveDraft: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> canISaveDraft = canSaveDraftAdapter.fromJson(reader)
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // With no defaulted property tracked, the primary constructor is always used. An object
        // with no recognised key yields canISaveDraft = null.
        return PriceListRouter.PriceListDetailPayloads.Extras(
            canISaveDraft = canISaveDraft,
        )
    }

    /**
     * A null value throws, so callers writing a nullable Extras must use nullSafe.
     */
    public override fun toJson(writer: JsonWriter, value_: PriceListRouter.PriceListDetailPayloads.Extras?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("can_save_draft")
        canSaveDraftAdapter.toJson(writer, value_.canISaveDraft)
        writer.endObject()
    }

    /**
     * The capacity 68 is 21 for the prefix, 46 for the class name and 1 for ')'.
     */
    public override fun toString(): String = buildString(68) {
            append("GeneratedJsonAdapter(").append("PriceListRouter.PriceListDetailPayloads.Extras")
                .append(')')
        }
}
