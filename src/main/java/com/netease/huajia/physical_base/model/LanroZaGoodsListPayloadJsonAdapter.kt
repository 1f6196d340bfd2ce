/*
 * Converts a paged goods-list payload between JSON and LanroZaGoodsListPayload. fromJson gathers
 * the two values into local nullables while skipping unrecognised names, then builds the payload
 * only after the object closes. toJson writes both keys in a fixed order.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for LanroZaGoodsListPayload, mapping shop_goods_list and has_more; both
 * keys are required and neither may be JSON null.
 */
class LanroZaGoodsListPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<LanroZaGoodsListPayload>() {
    /**
     * Index 0 and index 1 here correspond to the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("shop_goods_list", "has_more")

    /**
     * The parameterized List<NorbeRaGoods> type makes Moshi delegate each element to the
     * NorbeRaGoods adapter.
     */
    private val goodsListAdapter: JsonAdapter<List<NorbeRaGoods>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, NorbeRaGoods::class.java),
            emptySet(), "goodsList")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "hasMore")

    public override fun fromJson(reader: JsonReader): LanroZaGoodsListPayload {
        var goodsList: List<NorbeRaGoods>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
        0 -> {
                // shop_goods_list
                goodsList = this.goodsListAdapter.fromJson(reader)

                // A JSON null list is rejected immediately, which is distinct from the key being
                // absent.
                if (goodsList == null) {
                    throw Util.unexpectedNull("goodsList", "shop_goods_list", reader)
                }

              }
                // The elvis operator turns a JSON null for has_more into unexpectedNull.
                1 -> hasMore =
                    this.hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                        "has_more", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Absence is checked only here, while building the payload; for example, {"has_more":true}
        // alone throws missingProperty for goodsList.
        return LanroZaGoodsListPayload(
            goodsList = goodsList ?: throw Util.missingProperty("goodsList", "shop_goods_list",
                reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader))
    }

    public override fun toJson(writer: JsonWriter, value_: LanroZaGoodsListPayload?) {
        // Null is rejected; wrap the adapter with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shop_goods_list")
        this.goodsListAdapter.toJson(writer, value_.goodsList)
        writer.name("has_more")
        this.hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    public override fun toString(): String {
        return "GeneratedJsonAdapter(LanroZaGoodsListPayload)"
    }
}
