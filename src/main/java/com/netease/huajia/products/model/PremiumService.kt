/*
 * Models a product's premium add-on services, which Moshi reads from JSON and which Android can
 * pass between components as Parcelable. Fixed items each add a cent amount to the base price, and
 * multiplied items scale the result. The companion's calculateTotalCents and describeFormula take
 * the same two item lists plus a base price, so the computed total and the displayed formula are
 * built from the same inputs.
 */
package com.netease.huajia.products.model

import adapters.Identifiable2
import android.os.Parcelable
import app.common.formatCurrencyValue
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import kotlin.math.roundToLong

@JsonClass(generateAdapter = true)
@Parcelize
data class PremiumService(
    @Json(name = "fixed_items")
    val addedAmountItems: List<AddedAmountItem>?,
    @Json(name = "doubled_items")
    val multipliedAmountItems: List<MultipliedAmountItem>?
) : Parcelable {

    /**
     * A null list counts as zero items, so the result is 0 when both lists are absent.
     */
    val itemCount: Int
        get() = (addedAmountItems?.size ?: 0) + (multipliedAmountItems?.size ?: 0)

    @JsonClass(generateAdapter = true)
    @Parcelize
    data class AddedAmountItem(
        @Json(name = "id")
        val id: ID,
        @Json(name = "content")
        val content: String,
        @Json(name = "amount")
        val amountCents: Long
    ) : Parcelable {

        // Wraps the raw string id in a sealed type so an added-item id has a distinct type from a
        // multiplied-item id; Value is the only subclass here.
        sealed class ID(
            override val id: String
        ) : Identifiable2<String>, Parcelable {

            @Parcelize
            data class Value(
                override val id: String
            ) : ID(id)
        }
    }

    @JsonClass(generateAdapter = true)
    @Parcelize
    data class MultipliedAmountItem(
        @Json(name = "id")
        val id: ID,
        @Json(name = "content")
        val content: String,
        @Json(name = "multiple")
        val multiple: String
    ) : Parcelable {

        /**
         * Trailing zeros are dropped: "2.0" gives "x 2" with a narrow no-break space, "2.1" gives
         * "x 2.1", and a non-numeric string is appended unchanged.
         */
        fun formatMultiple(insertWhiteSpace: Boolean = true): String = buildString {
            append("x")
            if (insertWhiteSpace) append("\u202F")
            append(multiple.toFloatOrNull()?.let { num ->
                // 去掉0.0这种末尾
                if (num % 1 == 0f) {
                    num.toInt()
                } else num
            } ?: multiple)
        }

        sealed class ID(
            override val id: String
        ) : Identifiable2<String>, Parcelable {

            @Parcelize
            data class Value(
                override val id: String
            ) : ID(id)
        }
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {

        /**
         * Builds one item of each kind: a fixed 100 cents and a multiple of 2.1.
         */
        fun createSample(): PremiumService {
            return PremiumService(
                listOf(
                    AddedAmountItem(
                        id = AddedAmountItem.ID.Value("1"),
                        content = "FixedAmountItem",
                        amountCents = 100
                    )
                ),
                listOf(
                    MultipliedAmountItem(
                        id = MultipliedAmountItem.ID.Value("2"),
                        content = "MultipliedAmountItem",
                        multiple = "2.1"
                    )
                )
            )
        }

        /**
         * Only the first multiplied item is applied, and a missing or unparsable multiple leaves
         * the sum unscaled. Example: 1000 + 100 = 1100; "2.1" becomes 21; 1100 × 21 = 23100;
         * (23100 + 5) / 10 = 2310 cents. The return then rounds to the nearest 10 cents, so 1234
         * becomes 1230.
         */
        fun calculateTotalCents(
            originPriceCents: Long,
            addedAmountItems: List<AddedAmountItem>,
            multipliedAmountItems: List<MultipliedAmountItem>
        ): Long {
            val totalAddedAmountCents = originPriceCents + addedAmountItems.sumOf { it.amountCents }
            val totalCents =
                multipliedAmountItems.firstOrNull()?.multiple?.toFloatOrNull()?.let {
                    (totalAddedAmountCents * (it * 10).roundToLong()).let {
                        (it + 5) / 10
                    }
                } ?: run {
                    totalAddedAmountCents
                }
            return (totalCents + 5) / 10 * 10
        }

        fun describeFormula(
            productOriginalPriceCents: Long,
            addedAmountItems: List<AddedAmountItem>,
            multipliedAmountItems: List<MultipliedAmountItem>
        ): String {
            return buildString {
                // The sum is bracketed only when a multiplier follows, so the multiplier reads as
                // applying to the whole sum.
                val hasBracket = addedAmountItems.isNotEmpty() && multipliedAmountItems.isNotEmpty()
                if (hasBracket) append("(")
                append(productOriginalPriceCents.formatCurrencyValue())
                addedAmountItems.forEach {
                    append("+${it.amountCents.formatCurrencyValue()}")
                }
                if (hasBracket) append(")")
                multipliedAmountItems.forEach {
                    append(it.formatMultiple(false))
                }
            }
        }

    }
}
