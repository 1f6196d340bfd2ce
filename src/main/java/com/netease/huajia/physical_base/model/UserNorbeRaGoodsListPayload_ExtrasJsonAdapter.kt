/*
 * Converts UserNorbeRaGoodsListPayload.Extras to and from a five-key JSON object. All fields are
 * nullable, so fromJson never throws for missing or null keys, and an absent key stays null. One
 * string adapter serves the three string fields. toJson writes every key, null values included.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class UserNorbeRaGoodsListPayload_ExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserNorbeRaGoodsListPayload.Extras>() {
    /**
     * Indices 0 to 4 from selectName follow this order and must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("share_url", "shop_name",
            "sold_detail_desc", "server_assurance_desc", "vip_using_tips")

    /**
     * One adapter is shared by share_url, shop_name and vip_using_tips. The "shareUrl" name passed
     * here only labels it.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "shareUrl")

    /**
     * The parameterized List<String> type keeps the element type that a bare List class literal
     * would drop.
     */
    private val stringListAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "soldDescriptions")

    private val serviceAssuranceDescAdapter: JsonAdapter<GoodsServiceAssuranceDesc?> =
            moshi.adapter(GoodsServiceAssuranceDesc::class.java, emptySet(),
            "serviceAssuranceDesc")

    /**
     * For example, {"shop_name":"A","foo":1} gives storeName "A", skips foo, and leaves the other
     * four fields null.
     */
    override fun fromJson(reader: JsonReader): UserNorbeRaGoodsListPayload.Extras {
        var shareUrl: String? = null
        var storeName: String? = null
        var soldDescriptions: List<String>? = null
        var serviceAssuranceDesc: GoodsServiceAssuranceDesc? = null
        var vipUsingTips: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> shareUrl = stringAdapter.fromJson(reader)
                1 -> storeName = stringAdapter.fromJson(reader)
                2 -> soldDescriptions = stringListAdapter.fromJson(reader)
                3 -> serviceAssuranceDesc = serviceAssuranceDescAdapter.fromJson(reader)
                4 -> vipUsingTips = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserNorbeRaGoodsListPayload.Extras(
                shareUrl = shareUrl,
                storeName = storeName,
                soldDescriptions = soldDescriptions,
                serviceAssuranceDesc = serviceAssuranceDesc,
                vipUsingTips = vipUsingTips
        )
    }

    /**
     * All five names are written in the same order as the options, whether or not their values are
     * null.
     */
    override fun toJson(writer: JsonWriter, value_: UserNorbeRaGoodsListPayload.Extras?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("share_url")
        stringAdapter.toJson(writer, value_.shareUrl)
        writer.name("shop_name")
        stringAdapter.toJson(writer, value_.storeName)
        writer.name("sold_detail_desc")
        stringListAdapter.toJson(writer, value_.soldDescriptions)
        writer.name("server_assurance_desc")
        serviceAssuranceDescAdapter.toJson(writer, value_.serviceAssuranceDesc)
        writer.name("vip_using_tips")
        stringAdapter.toJson(writer, value_.vipUsingTips)
        writer.endObject()
    }

    /**
     * 62 only presizes the builder for the fixed label text.
     */
    override fun toString(): String = buildString(62) {
        append("GeneratedJsonAdapter(").append("UserNorbeRaGoodsListPayload.Extras")
                .append(')')
    }
}
