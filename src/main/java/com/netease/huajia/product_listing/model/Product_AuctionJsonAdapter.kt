/*
 * Converts Product.Auction to and from JSON with five keys, mapping wire names such as "deposit"
 * and "need_deposit" onto differently named properties. fromJson collects each value into a local,
 * skipping unknown names, and builds the Auction only after the object is closed. "id" and
 * "need_deposit" are required and non-null, while the deposit and both tips may be absent. toJson
 * writes all five keys in a fixed order. The nested "auction_publish_tip" object is read and
 * written through Moshi's adapter for PublishSuccessDialogTip.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Product_AuctionJsonAdapter(moshi: Moshi) : JsonAdapter<Product.Auction>() {
    /**
     * Positions in this list are the indices selectName returns in fromJson. Reordering or
     * inserting names here requires renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "deposit", "need_deposit", "auction_publish_confirm_tip", "auction_publish_tip"
    )

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * The boxed Long type lets depositCents hold null, which it keeps when "deposit" is absent.
     */
    private val depositAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "depositCents")

    /**
     * This adapter is bound to the primitive boolean type. Whether "need_deposit" is present is
     * checked only after the loop, through missingProperty.
     */
    private val needDepositAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "needPayDeposit")

    private val publishConfirmTipAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "publishConfirmDialogTip")

    private val publishTipAdapter: JsonAdapter<PublishSuccessDialogTip?> =
        moshi.adapter(PublishSuccessDialogTip::class.java, emptySet(), "publishSuccessDialogTip")

    override fun fromJson(reader: JsonReader): Product.Auction {
        reader.beginObject()
        var id: String? = null
        var depositCents: Long? = null
        // This is boxed and starts as null so that "need_deposit" never being read can be told
        // apart from a false value.
        var needPayDeposit: Boolean? = null
        var publishConfirmDialogTip: String? = null
        var publishSuccessDialogTip: PublishSuccessDialogTip? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                // No null check follows here, unlike id and need_deposit, so an optional deposit
                // is stored exactly as the adapter returns it.
                1 -> depositCents = depositAdapter.fromJson(reader)

                2 -> needPayDeposit = needDepositAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("needPayDeposit", "need_deposit", reader)

                3 -> publishConfirmDialogTip = publishConfirmTipAdapter.fromJson(reader)

                4 -> publishSuccessDialogTip = publishTipAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required-field errors are raised here, after endObject, so they come only once the whole
        // object has been consumed. For example, {"id":"a"} reaches this point and fails with a
        // missing needPayDeposit, reported under the JSON name "need_deposit".
        return Product.Auction(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            depositCents = depositCents,
            needPayDeposit = needPayDeposit ?: throw Util.missingProperty(
                "needPayDeposit",
                "need_deposit",
                reader
            ),
            publishConfirmDialogTip = publishConfirmDialogTip,
            publishSuccessDialogTip = publishSuccessDialogTip
        )
    }

    override fun toJson(writer: JsonWriter, value: Product.Auction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("deposit")
        // The deposit is written under "deposit", not under its property name depositCents.
        depositAdapter.toJson(writer, value.depositCents)
        writer.name("need_deposit")
        needDepositAdapter.toJson(writer, value.needPayDeposit)
        writer.name("auction_publish_confirm_tip")
        publishConfirmTipAdapter.toJson(writer, value.publishConfirmDialogTip)
        writer.name("auction_publish_tip")
        publishTipAdapter.toJson(writer, value.publishSuccessDialogTip)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(")
        append("Product.Auction")
        append(')')
    }
}
