/*
 * Converts UserCredibilitySummary.Extras to and from a JSON object with Moshi. The constructor
 * resolves one adapter for the tips list and one nullable Int adapter shared by all eight counts.
 * fromJson walks the object's keys through the options table, and toJson writes the same keys
 * back. Every field is optional on read, so a missing key leaves its field null. Keys whose JSON
 * name says artist fill the FromSeller fields.
 */
package com.netease.huajia.user_detail.model

import com.netease.huajia.orders_base.model.credibility.CredibilityFieldTip
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class UserCredibilitySummary_ExtrasJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserCredibilitySummary.Extras>() {
    /**
     * Position in this list is what fromJson's when branches match on: 0 is tips and 1 to 8 are
     * the counts. Inserting or reordering a name shifts every branch below. Matching is on the
     * exact key text.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tips", 
        "from_buyer_evaluation_count", "from_artist_evaluation_count",
        "from_buyer_has_image_evaluation_count", "from_artist_has_image_evaluation_count",
        "from_buyer_has_content_evaluation_count", "from_artist_has_content_evaluation_count",
        "from_artist_multi_coop_evaluation_count", 
        "from_buyer_multi_coop_evaluation_count")

    private val tipsAdapter: JsonAdapter<List<CredibilityFieldTip>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CredibilityFieldTip::class.java),
        emptySet(), "tips")

    /**
     * This one Int? adapter decodes all eight counts, so a fraction or a non-numeric string in any
     * of them fails the whole read. The label names only the first field.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "reviewTotalCountFromBuyer")

    override fun fromJson(reader: JsonReader): UserCredibilitySummary.Extras {
        reader.beginObject()
        var tips: List<CredibilityFieldTip>? = null
        var reviewTotalCountFromBuyer: Int? = null
        var reviewTotalCountFromSeller: Int? = null
        var reviewCountWithImageFromBuyer: Int? = null
        var reviewCountWithImageFromSeller: Int? = null
        var reviewCountWithContentFromBuyer: Int? = null
        var reviewCountWithContentFromSeller: Int? = null
        var reviewCountWithMultiCoopFromSeller: Int? = null
        var reviewCountWithMultiCoopFromBuyer: Int? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                 -1 -> { reader.skipName(); reader.skipValue() }
                 0 -> tips = tipsAdapter.fromJson(reader)
                 1 -> reviewTotalCountFromBuyer = integerAdapter.fromJson(reader)
                 2 -> reviewTotalCountFromSeller = integerAdapter.fromJson(reader)
                 3 -> reviewCountWithImageFromBuyer = integerAdapter.fromJson(reader)
                 4 -> reviewCountWithImageFromSeller = integerAdapter.fromJson(reader)
                 5 -> reviewCountWithContentFromBuyer = integerAdapter.fromJson(reader)
                 6 -> reviewCountWithContentFromSeller = integerAdapter.fromJson(reader)
                 7 -> reviewCountWithMultiCoopFromSeller = integerAdapter.fromJson(reader)
                 8 -> reviewCountWithMultiCoopFromBuyer = integerAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Arguments are positional and must follow the Extras constructor order. Swapping two Int?
        // counts here would still compile but would silently exchange them.
        return UserCredibilitySummary.Extras(tips, reviewTotalCountFromBuyer,
            reviewTotalCountFromSeller, reviewCountWithImageFromBuyer,
            reviewCountWithImageFromSeller, reviewCountWithContentFromBuyer,
            reviewCountWithContentFromSeller, reviewCountWithMultiCoopFromSeller,
            reviewCountWithMultiCoopFromBuyer)
    }

    override fun toJson(writer: JsonWriter, value: UserCredibilitySummary.Extras?) {
        if (value == null) {
            // Only a non-null Extras can be written; wrapping the adapter with nullSafe() writes a
            // JSON null instead of reaching this throw.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its value is null; whether a null key actually appears is
        // up to the writer's serializeNulls setting.
        writer.name("tips")
        tipsAdapter.toJson(writer, value.tips)
        writer.name("from_buyer_evaluation_count")
        integerAdapter.toJson(writer, value.reviewTotalCountFromBuyer)
        writer.name("from_artist_evaluation_count")
        integerAdapter.toJson(writer, value.reviewTotalCountFromSeller)
        writer.name("from_buyer_has_image_evaluation_count")
        integerAdapter.toJson(writer, value.reviewCountWithImageFromBuyer)
        writer.name("from_artist_has_image_evaluation_count")
        integerAdapter.toJson(writer, value.reviewCountWithImageFromSeller)
        writer.name("from_buyer_has_content_evaluation_count")
        integerAdapter.toJson(writer, value.reviewCountWithContentFromBuyer)
        writer.name("from_artist_has_content_evaluation_count")
        integerAdapter.toJson(writer, value.reviewCountWithContentFromSeller)
        writer.name("from_artist_multi_coop_evaluation_count")
        integerAdapter.toJson(writer, value.reviewCountWithMultiCoopFromSeller)
        writer.name("from_buyer_multi_coop_evaluation_count")
        integerAdapter.toJson(writer, value.reviewCountWithMultiCoopFromBuyer)
        writer.endObject()
    }

    /**
     * Capacity 51 is the exact result length: 21 for the prefix, 29 for the class name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("UserCredibilitySummary.Extras").append(')')
    }
}
