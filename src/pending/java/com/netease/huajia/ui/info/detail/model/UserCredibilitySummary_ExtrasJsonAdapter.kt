/*
 * Converts UserCredibilitySummary.Extras to and from a flat JSON object that holds a "tips" list
 * plus eight evaluation counts. One shared Int? adapter handles every count key. A
 * List<CredibilityFieldTip> adapter, built from a parameterized type, handles "tips". fromJson
 * collects each key into a local nullable variable and builds Extras once the object is closed.
 * toJson writes all nine keys back under the same snake_case names.
 */
package com.netease.huajia.ui.info.detail.model

import com.netease.huajia.orders_base.model.credibility.CredibilityFieldTip
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserCredibilitySummary_ExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserCredibilitySummary.Extras>() {
    /**
     * Each name's index must match the branch that reads it in fromJson. Index 7 is the artist
     * multi-coop count and index 8 the buyer one, which is the reverse of the buyer-before-artist
     * order used for indexes 1 to 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tips",
        "from_buyer_evaluation_count",
        "from_artist_evaluation_count",
        "from_buyer_has_image_evaluation_count",
        "from_artist_has_image_evaluation_count",
        "from_buyer_has_content_evaluation_count",
        "from_artist_has_content_evaluation_count",
        "from_artist_multi_coop_evaluation_count",
        "from_buyer_multi_coop_evaluation_count",
    )

    /**
     * Types.newParameterizedType builds the generic List<CredibilityFieldTip> type, so Moshi
     * resolves an element adapter for tips rather than treating it as a raw List.
     */
    private val nullableListOfCredibilityFieldTipAdapter: JsonAdapter<List<CredibilityFieldTip>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                CredibilityFieldTip::class.java,
            ),
            emptySet(),
            "tips",
        )

    /**
     * javaObjectType requests the boxed Integer type, whose Moshi adapter turns a JSON null into
     * null. The last argument is only the field name Moshi uses when reporting a failed lookup.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "reviewTotalCountFromBuyer")

    override fun fromJson(reader: JsonReader): UserCredibilitySummary.Extras {
        // All nine start as null, so any key missing from the JSON reaches Extras as null rather
        // than 0 or an empty list.
        var tips: List<CredibilityFieldTip>? = null
        var reviewTotalCountFromBuyer: Int? = null
        var reviewTotalCountFromArtist: Int? = null
        var reviewCountWithImageFromBuyer: Int? = null
        var reviewCountWithImageFromArtist: Int? = null
        var reviewCountWithContentFromBuyer: Int? = null
        var reviewCountWithContentFromArtist: Int? = null
        var reviewCountWithMultiCoopFromArtist: Int? = null
        var reviewCountWithMultiCoopFromBuyer: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"tips":[],"from_buyer_evaluation_count":3,"x":1} yields an empty tips list
            // and reviewTotalCountFromBuyer 3. "x" is skipped through the -1 branch, and the other
            // seven counts stay null.
            when (reader.selectName(options)) {
                0 -> tips = nullableListOfCredibilityFieldTipAdapter.fromJson(reader)
                1 -> reviewTotalCountFromBuyer = nullableIntAdapter.fromJson(reader)
                2 -> reviewTotalCountFromArtist = nullableIntAdapter.fromJson(reader)
                3 -> reviewCountWithImageFromBuyer = nullableIntAdapter.fromJson(reader)
                4 -> reviewCountWithImageFromArtist = nullableIntAdapter.fromJson(reader)
                5 -> reviewCountWithContentFromBuyer = nullableIntAdapter.fromJson(reader)
                6 -> reviewCountWithContentFromArtist = nullableIntAdapter.fromJson(reader)
                7 -> reviewCountWithMultiCoopFromArtist = nullableIntAdapter.fromJson(reader)
                8 -> reviewCountWithMultiCoopFromBuyer = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume an unmatched name, so skipName must run first;
                    // skipValue then discards the whole value, nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return UserCredibilitySummary.Extras(
            tips = tips,
            reviewTotalCountFromBuyer = reviewTotalCountFromBuyer,
            reviewTotalCountFromArtist = reviewTotalCountFromArtist,
            reviewCountWithImageFromBuyer = reviewCountWithImageFromBuyer,
            reviewCountWithImageFromArtist = reviewCountWithImageFromArtist,
            reviewCountWithContentFromBuyer = reviewCountWithContentFromBuyer,
            reviewCountWithContentFromArtist = reviewCountWithContentFromArtist,
            reviewCountWithMultiCoopFromArtist = reviewCountWithMultiCoopFromArtist,
            reviewCountWithMultiCoopFromBuyer = reviewCountWithMultiCoopFromBuyer,
        )
    }

    override fun toJson(writer: JsonWriter, t: UserCredibilitySummary.Extras?) {
        if (t == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in options order. Null fields still get a name here, and the writer's
        // serializeNulls setting decides whether the null pair reaches the output.
        writer.name("tips")
        nullableListOfCredibilityFieldTipAdapter.toJson(writer, t.tips)

        writer.name("from_buyer_evaluation_count")
        nullableIntAdapter.toJson(writer, t.reviewTotalCountFromBuyer)

        writer.name("from_artist_evaluation_count")
        nullableIntAdapter.toJson(writer, t.reviewTotalCountFromArtist)

        writer.name("from_buyer_has_image_evaluation_count")
        nullableIntAdapter.toJson(writer, t.reviewCountWithImageFromBuyer)

        writer.name("from_artist_has_image_evaluation_count")
        nullableIntAdapter.toJson(writer, t.reviewCountWithImageFromArtist)

        writer.name("from_buyer_has_content_evaluation_count")
        nullableIntAdapter.toJson(writer, t.reviewCountWithContentFromBuyer)

        writer.name("from_artist_has_content_evaluation_count")
        nullableIntAdapter.toJson(writer, t.reviewCountWithContentFromArtist)

        writer.name("from_artist_multi_coop_evaluation_count")
        nullableIntAdapter.toJson(writer, t.reviewCountWithMultiCoopFromArtist)

        writer.name("from_buyer_multi_coop_evaluation_count")
        nullableIntAdapter.toJson(writer, t.reviewCountWithMultiCoopFromBuyer)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserCredibilitySummary.Extras)"
}
