/*
 * Maps CommunityMessageListPayload.PriceList to a JSON object holding one key, items. The array
 * under that key is decoded and encoded element by element through the adapter Moshi resolves for
 * PriceListItem. No key is required, so {} reads as a PriceList with a null list.
 */
package com.netease.huajia.home_follow.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CommunityMessageListPayload_PriceListJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommunityMessageListPayload.PriceList>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("items")

    /**
     * The list type is assembled at runtime with Types.newParameterizedType, because erasure would
     * otherwise lose the element type.
     */
    private val nullableListOfPriceListItemAdapter: JsonAdapter<List<CommunityMessageListPayload.PriceListItem>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CommunityMessageListPayload.PriceListItem::class.java),
            emptySet(),
            "priceListItems"
        )

    override fun fromJson(reader: JsonReader): CommunityMessageListPayload.PriceList {
        var pri: List<CommunityMessageListPayload.PriceListItem>? =
            null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated items key keeps only the last list, and a null or absent items key
                // gives a null list.
                0 -> {
                    pri =
                        this.nullableListOfPriceListItemAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return CommunityMessageListPayload.PriceList(pri)
    }

    override fun toJson(writer: JsonWriter, value: CommunityMessageListPayload.PriceList?) {
        // A null PriceList is rejected; the adapter must be wrapped with nullSafe() to write one
        // as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        this.nullableListOfPriceListItemAdapter.toJson(
            writer,
            value.priceListItems
        )
        writer.endObject()
    }

    override fun toString(): String {
        val sb: StringBuilder = StringBuilder(59)
        sb.append("GeneratedJsonAdapter(").append("CommunityMessageListPayload.PriceList")
            .append(')')
        return sb.toString()
    }
}
