/*
 * Reads and writes the five-key JSON object for ElbeTroDetailPayloads.Extras with Moshi, using one
 * String adapter for three of the keys. fromJson records in a bitmask which keys appeared. When
 * all five appeared it calls the plain constructor; otherwise it reflectively calls the Kotlin
 * default-argument constructor, so absent properties take their declared defaults. That
 * constructor is looked up once and cached in constructorRef. toJson writes all five keys whether
 * or not their values are null.
 */
package com.netease.huajia.order_donate.model

import com.netease.huajia.order_donate_base.model.DonateDetailSkinConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ElbeTroDetailPayloads_ExtrasJsonAdapter(moshi: Moshi) :
    JsonAdapter<ElbeTroDetailPayloads.Extras>() {
    /**
     * Positions 0–4 here are the indices selectName returns, and they line up with the bits 0x1,
     * 0x2, 0x4, 0x8 and 0x10 that fromJson clears.
     */
    private val options = JsonReader.Options.of(
        "donate_split_tip",
        "im_msg_skin_config",
        "show_artist_pay_rate",
        "fee_tag",
        "fee_tag_desc"
    )

    private val stringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "donateTip")

    private val skinConfigAdapter = moshi.adapter<DonateDetailSkinConfig>(
        DonateDetailSkinConfig::class.java,
        emptySet(),
        "detailSkinConfig",
    )

    /**
     * javaObjectType yields java.lang.Boolean rather than the primitive, so a JSON null can be
     * read into the nullable showArtistPayRate.
     */
    private val booleanAdapter =
        moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet(), "showArtistPayRate")

    // Synthetic constructor that applies Kotlin default values for absent properties
    @Volatile
    private var constructorRef: Constructor<ElbeTroDetailPayloads.Extras>? = null

    override fun fromJson(reader: JsonReader): ElbeTroDetailPayloads.Extras {
        // -1 has every bit set, and each key read clears its own bit, so any low bit still set
        // afterwards marks an absent property.
        var mask0 = -1
        var donateTip: String? = null
        var detailSkinConfig: DonateDetailSkinConfig? = null
        var showArtistPayRate: Boolean? = null
        var bigAmountServiceFeeTag: String? = null
        var bigAmountServiceFeeTagDesc: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null still clears the bit, so an explicit null replaces the default
                    // instead of falling back to it.
                    donateTip = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    detailSkinConfig = skinConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    showArtistPayRate = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    bigAmountServiceFeeTag = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    bigAmountServiceFeeTagDesc = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All five properties were present
        if (mask0 == -32) {
            return ElbeTroDetailPayloads.Extras(
                donateTip = donateTip,
                detailSkinConfig = detailSkinConfig,
                showArtistPayRate = showArtistPayRate,
                bigAmountServiceFeeDesc = bigAmountServiceFeeTag,
                bigAmountServiceFeeTip = bigAmountServiceFeeTagDesc,
            )
        }
        // The parameter types must match the synthetic signature exactly: the five properties,
        // then the int mask, then the marker type. Concurrent first calls may each look it up, but
        // every lookup returns an equivalent constructor.
        val localConstructor = this.constructorRef
            ?: ElbeTroDetailPayloads.Extras::class.java.getDeclaredConstructor(
                String::class.java,
                DonateDetailSkinConfig::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // With mask0 = -10, bits 0x2, 0x4 and 0x10 remain set, so detailSkinConfig,
        // showArtistPayRate and bigAmountServiceFeeTip get their defaults while the other two keep
        // the parsed values; the trailing null fills the marker slot.
        return localConstructor.newInstance(
            donateTip,
            detailSkinConfig,
            showArtistPayRate,
            bigAmountServiceFeeTag,
            bigAmountServiceFeeTagDesc,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ElbeTroDetailPayloads.Extras?) {
        // A null value throws instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("donate_split_tip")
        stringAdapter.toJson(writer, value.donateTip)
        writer.name("im_msg_skin_config")
        skinConfigAdapter.toJson(writer, value.detailSkinConfig)
        writer.name("show_artist_pay_rate")
        booleanAdapter.toJson(writer, value.showArtistPayRate)
        writer.name("fee_tag")
        stringAdapter.toJson(writer, value.bigAmountServiceFeeDesc)
        writer.name("fee_tag_desc")
        stringAdapter.toJson(writer, value.bigAmountServiceFeeTip)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ElbeTroDetailPayloads.Extras)"
    }
}
