/*
 * Converts UserNorbeRaGoodsListPayload to and from a four-key JSON object. Nested values are
 * handed to adapters fetched from the Moshi instance at construction. fromJson gathers each
 * recognised key into a local, discards unknown keys, then builds the payload, failing if the
 * goods list or has_more is missing or null. toJson writes all four keys in a fixed order.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class UserNorbeRaGoodsListPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserNorbeRaGoodsListPayload>() {
    /**
     * The order of these names fixes the indices 0 to 3 that selectName returns in fromJson, so
     * reordering them silently remaps fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("shop_goods_list", "user",
            "extras", "has_more")

    /**
     * The element type is built with Types.newParameterizedType because a plain List class literal
     * would lose NorbeRaGoods.
     */
    private val goodsListAdapter:
            JsonAdapter<List<NorbeRaGoods>> = moshi.adapter(Types.newParameterizedType(List::class.java, NorbeRaGoods::class.java), emptySet(), "goodsList")

    private val userAdapter: JsonAdapter<UserNorbeRaGoodsListPayload.User> =
            moshi.adapter(UserNorbeRaGoodsListPayload.User::class.java, emptySet(), "user")

    private val extrasAdapter: JsonAdapter<UserNorbeRaGoodsListPayload.Extras?> =
            moshi.adapter(UserNorbeRaGoodsListPayload.Extras::class.java, emptySet(), "extra")

    private val hasMoreAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "hasMore")

    /**
     * Every local starts as null so that, after the loop, an absent key can be told apart from a
     * present one.
     */
    override fun fromJson(reader: JsonReader): UserNorbeRaGoodsListPayload {
        var goodsList: List<NorbeRaGoods>? = null
        var user: UserNorbeRaGoodsListPayload.User? = null
        var extras: UserNorbeRaGoodsListPayload.Extras? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for shop_goods_list fails here with unexpectedNull instead of
                // storing null. If a key repeats, the later value overwrites the earlier one.
                0 -> goodsList = goodsListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goodsList",
                        "shop_goods_list", reader)
                1 -> user = userAdapter.fromJson(reader)
                2 -> extras = extrasAdapter.fromJson(reader)
                3 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                        "has_more", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails with missingProperty. For example, {"has_more":true}
        // alone throws for goodsList.
        return UserNorbeRaGoodsListPayload(
                goodsList = goodsList ?: throw Util.missingProperty("goodsList", "shop_goods_list",
                reader),
                user = user,
                extra = extras,
                hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    /**
     * A null payload is rejected outright, while null user or extra values are passed on to the
     * nested adapters.
     */
    override fun toJson(writer: JsonWriter, value_: UserNorbeRaGoodsListPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shop_goods_list")
        goodsListAdapter.toJson(writer, value_.goodsList)
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.name("extras")
        extrasAdapter.toJson(writer, value_.extra)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    /**
     * 55 only presizes the builder for the fixed label.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("UserNorbeRaGoodsListPayload")
                .append(')')
    }
}
