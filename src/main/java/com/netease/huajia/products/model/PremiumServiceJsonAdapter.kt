/*
 * Converts PremiumService to and from a JSON object that holds two lists: fixed_items maps to
 * addedAmountItems and doubled_items to multipliedAmountItems. Each list is read and written by a
 * list adapter that Moshi builds from the element type, so the elements go through the item
 * adapters Moshi finds for those types. Both properties are optional on read, and a missing key
 * leaves its list null.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("UNCHECKED_CAST")
class PremiumServiceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PremiumService>() {
    /**
     * Index 0 is fixed_items and index 1 is doubled_items, and the when in fromJson relies on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fixed_items", "doubled_items")

    /**
     * Types.newParameterizedType builds the full List<AddedAmountItem> type, because
     * List::class.java alone carries no element type for Moshi to resolve.
     */
    private val addedAmountItemsAdapter: JsonAdapter<List<PremiumService.AddedAmountItem>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PremiumService.AddedAmountItem::class.java),
            emptySet(),
            "addedAmountItems",
        )

    private val multipliedAmountItemsAdapter: JsonAdapter<List<PremiumService.MultipliedAmountItem>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PremiumService.MultipliedAmountItem::class.java),
            emptySet(),
            "multipliedAmountItems",
        )

    override fun fromJson(reader: JsonReader): PremiumService {
        var addedAmountItems: List<PremiumService.AddedAmountItem>? = null
        var multipliedAmountItems: List<PremiumService.MultipliedAmountItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // No key here is required, so an empty object {} yields a PremiumService with both
            // lists null.
            when (reader.selectName(options)) {
                0 -> {
                    addedAmountItems = addedAmountItemsAdapter.fromJson(reader)
                }
                1 -> {
                    multipliedAmountItems = multipliedAmountItemsAdapter.fromJson(reader)
                }
                -1 -> {
                    // An unknown key is skipped together with its entire value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PremiumService(
            addedAmountItems = addedAmountItems,
            multipliedAmountItems = multipliedAmountItems,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PremiumService?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are always written, in this order, whatever the list values are.
        writer.name("fixed_items")
        addedAmountItemsAdapter.toJson(writer, value_.addedAmountItems)
        writer.name("doubled_items")
        multipliedAmountItemsAdapter.toJson(writer, value_.multipliedAmountItems)
        writer.endObject()
    }

    /**
     * The capacity of 36 matches the result's length: 21 + 14 + 1.
     */
    override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(").append("PremiumService").append(')')
        }
}
