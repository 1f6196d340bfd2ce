/*
 * Reads and writes ReviewEditingConfigPayload as a JSON object with keys artist_shortcut_label,
 * buyer_shortcut_label and evaluation_tip. fromJson walks the object once and matches each key to
 * a slot by index. After the object closes, it rejects missing tag lists. toJson always writes all
 * three keys in a fixed order. One list adapter serves both tag lists, and a separate nullable
 * adapter handles the tip.
 */
package com.netease.huajia.order_review.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReviewEditingConfigPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewEditingConfigPayload>()
{
    /**
     * The order here fixes the indices that selectName returns below: 0 seller tags, 1 buyer tags,
     * 2 tip.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist_shortcut_label", "buyer_shortcut_label", "evaluation_tip")
    /**
     * Shared by the seller and buyer lists; each element is decoded by the adapter Moshi resolves
     * for ReviewEditingQuicklyTag.
     */
    private val quicklyTagListAdapter: JsonAdapter<List<ReviewEditingQuicklyTag>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, ReviewEditingQuicklyTag::class.java), setOf(), "quicklyTagForSeller")
    private val reviewTipAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "reviewTip")

    override fun toString(): String = buildString(48) { append("GeneratedJsonAdapter("); append("ReviewEditingConfigPayload"); append(')') }

    override fun fromJson(reader: JsonReader): ReviewEditingConfigPayload
    {
        var quicklyTagForSeller: List<ReviewEditingQuicklyTag>? = null
        var quicklyTagForBuyer: List<ReviewEditingQuicklyTag>? = null
        var reviewTip: String? = null

        reader.beginObject()
        while (reader.hasNext())
        {
            // A key that is not in options gives -1, and its name and value are skipped, so extra
            // server fields do not fail parsing.
            when (reader.selectName(options))
            {
                0 ->
                {
                    quicklyTagForSeller = quicklyTagListAdapter.fromJson(reader)
                    // An explicit JSON null for a tag list fails at once instead of being treated
                    // as absent.
                    if (quicklyTagForSeller == null) { throw Util.unexpectedNull("quicklyTagForSeller", "artist_shortcut_label", reader) }
                }
                1 ->
                {
                    quicklyTagForBuyer = quicklyTagListAdapter.fromJson(reader)
                    if (quicklyTagForBuyer == null) { throw Util.unexpectedNull("quicklyTagForBuyer", "buyer_shortcut_label", reader) }
                }
                // The tip may be null or absent and stays null in either case.
                2 -> reviewTip = reviewTipAdapter.fromJson(reader)
                -1 ->
                {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Checked only after endObject, because keys can arrive in any order. For example
        // {"artist_shortcut_label":[],"buyer_shortcut_label":[]} gives two empty lists and a null
        // tip, but leaving out buyer_shortcut_label throws here.
        if (quicklyTagForSeller == null) { throw Util.missingProperty("quicklyTagForSeller", "artist_shortcut_label", reader) }
        if (quicklyTagForBuyer == null) { throw Util.missingProperty("quicklyTagForBuyer", "buyer_shortcut_label", reader) }
        return ReviewEditingConfigPayload(quicklyTagForSeller, quicklyTagForBuyer, reviewTip)
    }

    override fun toJson(writer: JsonWriter, value_: ReviewEditingConfigPayload?)
    {
        // The adapter does not accept a null top-level value; callers must wrap it in nullSafe().
        if (value_ == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("artist_shortcut_label")
        quicklyTagListAdapter.toJson(writer, value_.quicklyTagForSeller)
        writer.name("buyer_shortcut_label")
        quicklyTagListAdapter.toJson(writer, value_.quicklyTagForBuyer)
        writer.name("evaluation_tip")
        reviewTipAdapter.toJson(writer, value_.reviewTip)
        writer.endObject()
    }
}
