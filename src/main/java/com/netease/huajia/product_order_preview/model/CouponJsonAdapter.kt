/*
 * Converts Coupon to and from a JSON object with Moshi. It uses one options table of wire keys and
 * four delegate adapters, all built once from the Moshi instance. fromJson reads keys in any order
 * into local nullable slots. It then builds a Coupon only if every required key arrived with a
 * non-null value. toJson writes all seven keys in a fixed order. The key positions in options must
 * match the indices handled in fromJson.
 */
package com.netease.huajia.product_order_preview.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CouponJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Coupon>() {
    /**
     * selectName returns each key's index in this list, so 0 is available and 6 is remark.
     * Reordering the list without changing the when branches would send values to the wrong
     * properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "available",
            "id",
            "money",
            "expire_time",
            "icon",
            "name",
            "remark"
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "available"
        )

    /**
     * The id, icon and name keys all share this adapter, even though it is created with the name
     * id.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Serves both money and expire_time.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java,
            emptySet(),
            "couponPriceCents"
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "remark")

    override fun fromJson(reader: JsonReader): Coupon {
        reader.beginObject()
        var available: Boolean? = null
        var id: String? = null
        var couponPriceCents: Long? = null
        var expireTsSeconds: Long? = null
        var iconUrl: String? = null
        var name: String? = null
        var remark: String? = null
        // Unknown keys give -1 and are skipped along with their value. A repeated key overwrites
        // the earlier value, because each slot is simply reassigned.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required key fails here with unexpectedNull. An
                    // absent key is only caught after the loop.
                    available =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "available",
                                "available",
                                reader
                            )
                }

                1 -> {
                    id =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "id",
                                "id",
                                reader
                            )
                }

                2 -> {
                    couponPriceCents =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "couponPriceCents",
                                "money",
                                reader
                            )
                }

                3 -> {
                    expireTsSeconds =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "expireTsSeconds",
                                "expire_time",
                                reader
                            )
                }

                4 -> {
                    iconUrl =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "iconUrl",
                                "icon",
                                reader
                            )
                }

                5 -> {
                    name =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "name",
                                "name",
                                reader
                            )
                }

                // remark alone accepts null, so no check follows.
                6 -> {
                    remark = nullableStringAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"a","money":500,...} without expire_time reaches this point. It then
        // fails with missingProperty naming expireTsSeconds and expire_time. A missing remark just
        // stays null.
        return Coupon(
            available =
                available
                    ?: throw Util.missingProperty("available", "available", reader),
            id =
                id
                    ?: throw Util.missingProperty("id", "id", reader),
            couponPriceCents =
                couponPriceCents
                    ?: throw Util.missingProperty("couponPriceCents", "money", reader),
            expireTsSeconds =
                expireTsSeconds
                    ?: throw Util.missingProperty("expireTsSeconds", "expire_time", reader),
            iconUrl =
                iconUrl
                    ?: throw Util.missingProperty("iconUrl", "icon", reader),
            name =
                name
                    ?: throw Util.missingProperty("name", "name", reader),
            remark = remark
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Coupon?,
    ) {
        // Only a non-null Coupon can be written. Callers that need nulls must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("available")
        booleanAdapter.toJson(writer, value.available)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("money")
        longAdapter.toJson(writer, value.couponPriceCents)
        writer.name("expire_time")
        longAdapter.toJson(writer, value.expireTsSeconds)
        writer.name("icon")
        stringAdapter.toJson(writer, value.iconUrl)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("remark")
        // The remark key is always emitted. For null, the nullable adapter writes a JSON null,
        // which Moshi's writer drops together with the name unless serializeNulls is enabled.
        nullableStringAdapter.toJson(writer, value.remark)
        writer.endObject()
    }

    override fun toString(): String {
        // 28 is the exact length of GeneratedJsonAdapter(Coupon): 21 + 6 + 1 characters.
        return buildString(28) {
            append("GeneratedJsonAdapter(").append("Coupon").append(')')
        }
    }
}
