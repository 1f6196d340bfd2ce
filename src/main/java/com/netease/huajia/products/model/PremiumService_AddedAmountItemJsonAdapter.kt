/*
 * Converts PremiumService.AddedAmountItem to and from a JSON object with the keys id, content and
 * amount, all of them required. fromJson accepts the keys in any order, ignores unknown ones and
 * rejects an explicit null at once. After the closing brace it rejects any required key that never
 * appeared, and only then builds the item. toJson writes the three keys in a fixed order. The id
 * value goes through whatever adapter Moshi supplies for the nested ID type.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST")
class PremiumService_AddedAmountItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PremiumService.AddedAmountItem>() {
    /**
     * This order sets the selectName indices: 0 id, 1 content, 2 amount.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "content", "amount")

    private val idAdapter: JsonAdapter<PremiumService.AddedAmountItem.ID> =
        moshi.adapter(
            PremiumService.AddedAmountItem.ID::class.java,
            emptySet(),
            "id",
        )

    private val contentAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "content")

    /**
     * The JSON key amount fills amountCents, a Long read as a primitive long.
     */
    private val amountAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "amountCents")

    override fun fromJson(reader: JsonReader): PremiumService.AddedAmountItem {
        var id: PremiumService.AddedAmountItem.ID? = null
        var content: String? = null
        var amountCents: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the last value read wins.
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        // A key that is present but null, such as {"id":null}, fails here, before
                        // the rest of the object is read.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    content = contentAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
                2 -> {
                    amountCents = amountAdapter.fromJson(reader)
                    if (amountCents == null) {
                        throw Util.unexpectedNull("amountCents", "amount", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so an absent key is reported only once the whole
        // object has been consumed; for example, an object with only id and content fails on
        // amount.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        if (amountCents == null) {
            throw Util.missingProperty("amountCents", "amount", reader)
        }
        return PremiumService.AddedAmountItem(
            id = id,
            content = content,
            amountCents = amountCents,
        )
    }

    /**
     * A null item is rejected with a NullPointerException, so callers writing nullable items need
     * the nullSafe wrapper named in the message.
     */
    override fun toJson(writer: JsonWriter, value_: PremiumService.AddedAmountItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("content")
        contentAdapter.toJson(writer, value_.content)
        writer.name("amount")
        amountAdapter.toJson(writer, value_.amountCents)
        writer.endObject()
    }

    /**
     * The capacity of 52 is the exact length: 21 for the prefix, 30 for the type name and 1 for
     * the parenthesis.
     */
    override fun toString(): String =
        buildString(52) {
            append("GeneratedJsonAdapter(").append("PremiumService.AddedAmountItem").append(')')
        }
}
