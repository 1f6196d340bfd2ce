/*
 * Converts SearchRalvoTroListPayload to and from a JSON object whose goods list travels under
 * shop_goods_list and whose flag travels under has_more. fromJson accepts the keys in any order,
 * dispatches each by its index in the options table to the list or Boolean adapter, skips unknown
 * keys, and builds the payload only after the object closes. toJson always writes the two keys in
 * the same fixed order.
 */
package com.netease.huajia.search.model

import com.netease.huajia.physical_base.model.NorbeRaGoods
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [SearchRalvoTroListPayload].
 */
class SearchRalvoTroListPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchRalvoTroListPayload>() {
    /**
     * selectName returns 0 for shop_goods_list, 1 for has_more and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("shop_goods_list",
        "has_more")

    /**
     * Each goods entry is decoded by whatever adapter the supplied Moshi resolves for
     * NorbeRaGoods.
     */
    private val goodsListAdapter: JsonAdapter<List<NorbeRaGoods>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, NorbeRaGoods::class.java),
            emptySet(), "goodsList")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): SearchRalvoTroListPayload {
        var goodsList: List<NorbeRaGoods>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null here throws at once, unlike an absent key, which is caught
                // only after the loop ends.
                0 -> goodsList =
                    goodsListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goodsList",
                        "shop_goods_list", reader)
                1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                    "has_more", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SearchRalvoTroListPayload(goodsList ?: throw Util.missingProperty("goodsList",
            "shop_goods_list", reader), hasMore ?: throw Util.missingProperty("hasMore", "has_more",
            reader))
    }

    override fun toJson(writer: JsonWriter, value_: SearchRalvoTroListPayload?) {
        // A null payload is rejected; callers that need null written out must wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shop_goods_list")
        goodsListAdapter.toJson(writer, value_.goodsList)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("SearchRalvoTroListPayload").append(')')
    }
}
