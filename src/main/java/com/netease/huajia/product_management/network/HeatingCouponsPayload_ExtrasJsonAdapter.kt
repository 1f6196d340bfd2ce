/*
 * Converts HeatingCouponsPayload.Extras to and from JSON, using one field adapter per key obtained
 * from the given Moshi. fromJson reads every key into locals and tracks in a bit mask whether
 * can_exchange was seen. It then builds the object through the ordinary constructor, or, when that
 * key was absent, through Kotlin's synthetic defaults constructor so the declared default applies.
 * That constructor is looked up by reflection on first need and cached in a volatile field for
 * later calls.
 */
package com.netease.huajia.product_management.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.netease.huajia.coupon.model.CouponUseInstruction
import com.netease.huajia.coupon.model.HeatingCouponIntro

import java.lang.reflect.Constructor

class HeatingCouponsPayload_ExtrasJsonAdapter(moshi: Moshi) :
    JsonAdapter<HeatingCouponsPayload.Extras>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "instructions",
        "default_expect_expose",
        "default_description_rows",
        "credits_store_h5_url",
        "can_exchange",
    )

    private val nullableCouponUseInstructionAdapter: JsonAdapter<CouponUseInstruction?> =
        moshi.adapter(
            CouponUseInstruction::class.java,
            emptySet(),
            "couponUseInstruction",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "defaultExpectedExposeCount")

    private val nullableListOfHeatingCouponIntroAdapter: JsonAdapter<List<HeatingCouponIntro>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, HeatingCouponIntro::class.java),
            emptySet(),
            "defaultHeatingIntros",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "creditsStoreUrl")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "canExchange")

    /**
     * Cached reflective handle to the defaults constructor; it is volatile so a lookup done on one
     * thread is visible to others, and concurrent first calls may each perform the lookup and
     * store an equivalent result.
     */
    @Volatile
    private var constructorRef: Constructor<HeatingCouponsPayload.Extras>? = null

    override fun fromJson(reader: JsonReader): HeatingCouponsPayload.Extras {
        var couponUseInstruction: CouponUseInstruction? = null
        var defaultExpectedExposeCount: Long? = null
        var defaultHeatingIntros: List<HeatingCouponIntro>? = null
        var creditsStoreUrl: String? = null
        // Starts as false only to give the local a value; when the key is absent, the defaults
        // constructor ignores what is passed and applies the declared default.
        var canExchange: Boolean? = false

        reader.beginObject()
        // All 32 bits set means every parameter still wants its default. Bit i belongs to
        // constructor parameter i, and only bit 4 (can_exchange) is ever cleared, since it is the
        // only parameter with a default.
        var mask = 0xFFFFFFFF.toInt()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    couponUseInstruction = nullableCouponUseInstructionAdapter.fromJson(reader)
                }

                1 -> {
                    defaultExpectedExposeCount =
                        nullableLongAdapter.fromJson(reader)
                }

                2 -> {
                    defaultHeatingIntros = nullableListOfHeatingCouponIntroAdapter.fromJson(reader)
                }

                3 -> {
                    creditsStoreUrl = nullableStringAdapter.fromJson(reader)
                }

                4 -> {
                    canExchange = booleanAdapter.fromJson(reader)
                    if (canExchange == null) {
                        throw Util.unexpectedNull(
                            "canExchange",
                            "can_exchange",
                            reader,
                        )
                    }
                    // Clearing bit 4: 0xFFFFFFFF and 0xFFFFFFEF gives 0xFFFFFFEF, marking
                    // can_exchange as supplied.
                    mask = mask and 0xffffffef.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Bit 4 is cleared once can_exchange was read; otherwise the synthetic constructor applies its default.
        if (mask == 0xffffffef.toInt()) {
            return HeatingCouponsPayload.Extras(
                couponUseInstruction = couponUseInstruction,
                defaultExpectedExposeCount = defaultExpectedExposeCount,
                defaultHeatingIntros = defaultHeatingIntros,
                creditsStoreUrl = creditsStoreUrl,
                canExchange = canExchange as Boolean,
            )
        } else {
            // Reached when can_exchange was missing; for example, for {} the mask stays
            // 0xFFFFFFFF. The signature lists the five field types, then the Int mask and the
            // DefaultConstructorMarker that Kotlin appends to the defaults constructor.
            val localConstructor: Constructor<HeatingCouponsPayload.Extras> =
                constructorRef ?: HeatingCouponsPayload.Extras::class.java.getDeclaredConstructor(
                    CouponUseInstruction::class.java,
                    Long::class.javaObjectType,
                    List::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // The trailing null fills the marker parameter; with bit 4 set, the constructor
            // replaces the passed false with the declared default, which is also false.
            return localConstructor.newInstance(
                couponUseInstruction,
                defaultExpectedExposeCount,
                defaultHeatingIntros,
                creditsStoreUrl,
                canExchange,
                mask,
                null,
            )
        }
    }

    /**
     * Writes all five keys in declaration order; nullable fields go through their adapters, so
     * null values are emitted or dropped according to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: HeatingCouponsPayload.Extras?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("instructions")
        nullableCouponUseInstructionAdapter.toJson(writer, value_.couponUseInstruction)
        writer.name("default_expect_expose")
        nullableLongAdapter.toJson(writer, value_.defaultExpectedExposeCount)
        writer.name("default_description_rows")
        nullableListOfHeatingCouponIntroAdapter.toJson(writer, value_.defaultHeatingIntros)
        writer.name("credits_store_h5_url")
        nullableStringAdapter.toJson(writer, value_.creditsStoreUrl)
        writer.name("can_exchange")
        booleanAdapter.toJson(writer, value_.canExchange)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HeatingCouponsPayload.Extras)"
}
