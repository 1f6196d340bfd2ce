/*
 * Converts PayAccountForOrder to and from JSON for Moshi, mapping four snake_case keys onto the
 * constructor properties. fromJson reads the object once and matches names by index against a
 * prebuilt options table. A bit mask records which defaulted properties were present, and it
 * decides between the plain constructor and the Kotlin defaults constructor. That constructor is
 * found by reflection once and then cached. toJson writes the keys in a fixed order through
 * per-type delegate adapters created when this adapter is built.
 */
package com.netease.huajia.core.model.pay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PayAccountForOrderJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PayAccountForOrder>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is employer_money, 1
     * epay_money, 2 bankcards and 3 can_bind_bankcard.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("employer_money",
            "epay_money", "bankcards", "can_bind_bankcard")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet<Annotation>(), "balanceCents")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet<Annotation>(), "ePayBalanceCents")

    private val nullableListOfBankCardAdapter:
            JsonAdapter<List<PayAccountForOrder.BankCard>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    PayAccountForOrder.BankCard::class.java), emptySet<Annotation>(),
                    "bankcards")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet<Annotation>(), "canAddBankCard")

    @Volatile
    private var constructorRef:
            Constructor<PayAccountForOrder>? = null

    override fun fromJson(reader: JsonReader): PayAccountForOrder {
        var balanceCents: Long? = null
        var ePayBalanceCents: Long? = null
        var bankcards: List<PayAccountForOrder.BankCard>? = null
        var canAddBankCard: Boolean? = null
        // All bits start set. Bit 0 is cleared when employer_money is read and bit 2 when
        // bankcards is read, since those are the two properties with defaults. can_bind_bankcard
        // has no default, so it needs no bit and stays null when absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    balanceCents = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                // epay_money has no default. An explicit JSON null throws here, and a missing key
                // throws missingProperty once the loop ends.
                1 -> ePayBalanceCents = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ePayBalanceCents", "epay_money", reader)
                2 -> {
                    bankcards = nullableListOfBankCardAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> canAddBankCard = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // 5.inv() is -1 with bits 0 and 2 cleared, so it means both defaulted keys were seen and
        // the regular constructor can take every value. For example, if only epay_money is
        // present, mask0 stays -1 and the else branch runs.
        if (mask0 == 5.inv()) {
            return PayAccountForOrder(
                    balanceCents = balanceCents,
                    ePayBalanceCents = ePayBalanceCents ?: throw
                    Util.missingProperty("ePayBalanceCents", "epay_money", reader),
                    bankcards = bankcards,
                    canAddBankCard = canAddBankCard
            )
        } else {
            // The synthetic constructor takes the four properties plus the mask int and a marker
            // type. It applies the declared default for each parameter whose mask bit is still
            // set.
            val localConstructor: Constructor<PayAccountForOrder> = this.constructorRef ?:
                    PayAccountForOrder::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                        Long::class.javaPrimitiveType, List::class.java,
                        Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
           // The trailing null fills the marker parameter. Even on this path, a missing epay_money
           // still throws before construction.
           return localConstructor.newInstance(balanceCents, ePayBalanceCents ?: throw
                           Util.missingProperty("ePayBalanceCents", "epay_money", reader), bankcards,
                canAddBankCard, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PayAccountForOrder?) {
        // This adapter rejects a null model. Wrapping it with nullSafe() lets callers write a JSON
        // null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        // The keys are written in the same order as the options table.
        writer.name("employer_money")
        nullableLongAdapter.toJson(writer, value_.balanceCents)
        writer.name("epay_money")
        longAdapter.toJson(writer, value_.ePayBalanceCents)
        writer.name("bankcards")
        nullableListOfBankCardAdapter.toJson(writer, value_.bankcards)
        writer.name("can_bind_bankcard")
        nullableBooleanAdapter.toJson(writer, value_.canAddBankCard)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PayAccountForOrder").append(')') }
}
