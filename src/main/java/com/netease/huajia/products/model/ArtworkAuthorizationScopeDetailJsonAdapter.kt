/*
 * Converts between a JSON object and ArtworkAuthorizationScopeDetail, with the keys "subtitle" and
 * "details". Both fields are nullable, so a missing or null key leaves the property null, and keys
 * that are not recognised are skipped. The list of details is handled by a delegate that Moshi
 * resolves for List<Detail>, so element parsing and its failures come from the Detail adapter.
 * toJson writes both keys in a fixed order and rejects a null model.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ArtworkAuthorizationScopeDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtworkAuthorizationScopeDetail>() {
    private val options: JsonReader.Options = JsonReader.Options.of("subtitle", "details")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "subTitle")

    /**
     * Types.newParameterizedType builds the List<Detail> type for the lookup, and Moshi returns a
     * collection adapter that hands each element to the Detail adapter, so one bad element fails
     * the whole read.
     */
    private val nullableListOfDetailAdapter: JsonAdapter<List<ArtworkAuthorizationScopeDetail.Detail>?>
            = moshi.adapter(Types.newParameterizedType(List::class.java,
        ArtworkAuthorizationScopeDetail.Detail::class.java), emptySet(), "details")

    override fun toString(): String = "GeneratedJsonAdapter(ArtworkAuthorizationScopeDetail)"

    override fun fromJson(reader: JsonReader): ArtworkAuthorizationScopeDetail {
        reader.beginObject()
        var subTitle: String? = null
        var details: List<ArtworkAuthorizationScopeDetail.Detail>? = null

        while (reader.hasNext()) {
            val index = reader.selectName(options)
            when (index) {
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> subTitle = nullableStringAdapter.fromJson(reader)
                1 -> details = nullableListOfDetailAdapter.fromJson(reader)
            }
        }

        reader.endObject()
        // The arguments are positional, so their order must follow the constructor's order:
        // subTitle, then details.
        return ArtworkAuthorizationScopeDetail(subTitle, details)
    }

    override fun toJson(writer: JsonWriter, value_:
    ArtworkAuthorizationScopeDetail?) {
        // A null model is rejected; wrap the adapter with nullSafe() to write a JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subTitle)
        writer.name("details")
        nullableListOfDetailAdapter.toJson(writer, value_.details)
        writer.endObject()
    }
}
