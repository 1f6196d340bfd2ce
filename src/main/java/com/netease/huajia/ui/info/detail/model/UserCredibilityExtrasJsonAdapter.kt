/*
 * Converts UserCredibilityExtras to and from a JSON object with Moshi. The constructor builds the
 * key table and asks Moshi for a list adapter and one Int adapter, which all six count fields
 * share. fromJson and toJson then walk the same seven keys in the same order. Reading fills local
 * variables and builds the data class once the object ends, while writing emits every key from the
 * value's fields.
 */
package com.netease.huajia.ui.info.detail.model

import com.netease.huajia.orders_base.model.credibility.CredibilityFieldTip
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserCredibilityExtrasJsonAdapter(moshi: Moshi) : JsonAdapter<UserCredibilityExtras>() {
    private val options: JsonReader.Options
    private val nullableListOfCredibilityFieldTipAdapter: JsonAdapter<List<CredibilityFieldTip>?>
    private val nullableIntAdapter: JsonAdapter<Int?>
    init {
        val types = emptySet<Annotation>()
        // A key's position here is the index fromJson switches on, so adding or moving a key means
        // changing the when branches with it.
        this.options = JsonReader.Options
                .of("tips",
                "from_buyer_evaluation_count", "from_artist_evaluation_count",
                "from_buyer_has_image_evaluation_count",
                "from_artist_has_image_evaluation_count",
                "from_buyer_has_content_evaluation_count",
                "from_artist_has_content_evaluation_count")
        val type = Types.newParameterizedType(List::class.java, CredibilityFieldTip::class.java)
        this.nullableListOfCredibilityFieldTipAdapter = moshi.adapter(type, types, "tips")
        // The last argument only labels Moshi's error messages; this one Int adapter then reads
        // and writes all six count fields.
        this.nullableIntAdapter = moshi.adapter(Int::class.javaObjectType, types, "reviewTotalCountFromBuyer")
    }
    /**
     * Expects the reader to be at a JSON object. A key that never appears leaves its field null,
     * and a repeated key keeps its last value. For example, "tips" selects 0, while an unknown key
     * selects -1.
     */
    override fun fromJson(reader: JsonReader): UserCredibilityExtras {
        reader.beginObject()
        var tips: List<CredibilityFieldTip>? = null
        var reviewTotalCountFromBuyer: Int? = null
        var reviewTotalCountFromSeller: Int? = null
        var reviewCountWithImageFromBuyer: Int? = null
        var reviewCountWithImageFromSeller: Int? = null
        var reviewCountWithContentFromBuyer: Int? = null
        var reviewCountWithContentFromSeller: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> tips = this.nullableListOfCredibilityFieldTipAdapter.fromJson(reader)
                1 -> reviewTotalCountFromBuyer = this.nullableIntAdapter.fromJson(reader)
                2 -> reviewTotalCountFromSeller = this.nullableIntAdapter.fromJson(reader)
                3 -> reviewCountWithImageFromBuyer = this.nullableIntAdapter.fromJson(reader)
                4 -> reviewCountWithImageFromSeller = this.nullableIntAdapter.fromJson(reader)
                5 -> reviewCountWithContentFromBuyer = this.nullableIntAdapter.fromJson(reader)
                6 -> reviewCountWithContentFromSeller = this.nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are dropped, name first and then value, which keeps the reader
                    // aligned on the next key so extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserCredibilityExtras(tips, reviewTotalCountFromBuyer, reviewTotalCountFromSeller,
            reviewCountWithImageFromBuyer, reviewCountWithImageFromSeller, reviewCountWithContentFromBuyer,
            reviewCountWithContentFromSeller,
        )
    }
    /**
     * Writes all seven names even when a field is null. The null goes through the same adapter, so
     * how it appears depends on that adapter and the writer's null settings.
     */
    override fun toJson(writer: JsonWriter, value_: UserCredibilityExtras?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tips")
        this.nullableListOfCredibilityFieldTipAdapter.toJson(writer, value_.tips)
        writer.name("from_buyer_evaluation_count")
        this.nullableIntAdapter.toJson(writer, value_.reviewTotalCountFromBuyer)
        writer.name("from_artist_evaluation_count")
        this.nullableIntAdapter.toJson(writer, value_.reviewTotalCountFromSeller)
        writer.name("from_buyer_has_image_evaluation_count")
        this.nullableIntAdapter.toJson(writer, value_.reviewCountWithImageFromBuyer)
        writer.name("from_artist_has_image_evaluation_count")
        this.nullableIntAdapter.toJson(writer, value_.reviewCountWithImageFromSeller)
        writer.name("from_buyer_has_content_evaluation_count")
        this.nullableIntAdapter.toJson(writer, value_.reviewCountWithContentFromBuyer)
        writer.name("from_artist_has_content_evaluation_count")
        this.nullableIntAdapter.toJson(writer, value_.reviewCountWithContentFromSeller)
        writer.endObject()
    }
    /**
     * Capacity 43 is the exact result length: 21 characters for the prefix with its open paren, 21
     * for the type name and 1 for the close paren.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("UserCredibilityExtras").append(')')
    }
}
