/*
 * Reads and writes an Inquiry as a JSON object with Moshi. fromJson scans the keys once, sends
 * each known key to one of five delegate adapters and keeps the values in locals, then builds the
 * Inquiry after the object closes. Nested values go through the delegates: "extra_option_snapshot"
 * arrays use Moshi's List adapter over whatever ExtraOption adapter the Moshi instance resolves,
 * and "description_files" uses the Media adapter. toJson writes all nine keys in declaration
 * order.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.translation.model.Translations
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class InquiryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Inquiry>() {
    /**
     * selectName returns a key's position in this list, so the branches 0 to 8 in fromJson must
     * keep this order; "offer_expire_time" is 5.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "artwork_authority_scope_desc",
            "expected_finish_time",
            "description",
            "description_files",
            "offer_expire_time",
            "inquiry_expire_time",
            "description_translations",
            "extra_option_snapshot",
        )

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * This adapter is shared by "expected_finish_time", "offer_expire_time" and
     * "inquiry_expire_time". It uses the boxed Long type, so a JSON null yields null.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "expectedFinishTimeSec")

    /**
     * The parameterized List<Media> type makes Moshi build a collection adapter that reads a JSON
     * array one element at a time with the Media adapter.
     */
    private val mediaListAdapter: JsonAdapter<List<Media>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Media::class.java),
            emptySet(),
            "descriptionImages",
        )

    private val translationsAdapter: JsonAdapter<Translations?> =
        moshi.adapter(
            Translations::class.java,
            emptySet(),
            "descriptionTranslations",
        )

    /**
     * Extra options follow the same pattern: each array element is parsed by the adapter Moshi
     * resolves for ExtraOption.
     */
    private val extraOptionListAdapter: JsonAdapter<List<ExtraOption>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ExtraOption::class.java),
            emptySet(),
            "extraOptions",
        )

    /**
     * The locals start as null and change only when their key is seen, so an empty object {}
     * yields an Inquiry with all nine properties null.
     */
    override fun fromJson(reader: JsonReader): Inquiry {
        var id: String? = null
        var artworkAuthorityScopeDesc: String? = null
        var expectedFinishTimeSec: Long? = null
        var description: String? = null
        var descriptionImages: List<Media>? = null
        var offerExpireTimeSec: Long? = null
        var inquiryExpireTimeSec: Long? = null
        var descriptionTranslations: Translations? = null
        var extraOptions: List<ExtraOption>? = null

        reader.beginObject()
        // If a key appears twice, the last value read wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                1 -> artworkAuthorityScopeDesc = stringAdapter.fromJson(reader)
                2 -> expectedFinishTimeSec = longAdapter.fromJson(reader)
                3 -> description = stringAdapter.fromJson(reader)
                4 -> descriptionImages = mediaListAdapter.fromJson(reader)
                5 -> offerExpireTimeSec = longAdapter.fromJson(reader)
                6 -> inquiryExpireTimeSec = longAdapter.fromJson(reader)
                7 -> descriptionTranslations = translationsAdapter.fromJson(reader)
                8 -> extraOptions = extraOptionListAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched key is skipped together with its value, so the reader moves on
                    // to the next property.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The Inquiry is built only after endObject has consumed the closing brace, so a truncated
        // object throws before anything is returned.
        return Inquiry(
            id = id,
            artworkAuthorityScopeDesc = artworkAuthorityScopeDesc,
            expectedFinishTimeSec = expectedFinishTimeSec,
            description = description,
            descriptionImages = descriptionImages,
            offerExpireTimeSec = offerExpireTimeSec,
            inquiryExpireTimeSec = inquiryExpireTimeSec,
            descriptionTranslations = descriptionTranslations,
            extraOptions = extraOptions,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Inquiry?,
    ) {
        // A null Inquiry cannot be written directly; a caller wraps this adapter with nullSafe()
        // to emit JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as in options. Null properties are still written or
        // dropped according to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("artwork_authority_scope_desc")
        stringAdapter.toJson(writer, value_.artworkAuthorityScopeDesc)
        writer.name("expected_finish_time")
        longAdapter.toJson(writer, value_.expectedFinishTimeSec)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("description_files")
        mediaListAdapter.toJson(writer, value_.descriptionImages)
        writer.name("offer_expire_time")
        longAdapter.toJson(writer, value_.offerExpireTimeSec)
        writer.name("inquiry_expire_time")
        longAdapter.toJson(writer, value_.inquiryExpireTimeSec)
        writer.name("description_translations")
        translationsAdapter.toJson(writer, value_.descriptionTranslations)
        writer.name("extra_option_snapshot")
        extraOptionListAdapter.toJson(writer, value_.extraOptions)
        writer.endObject()
    }

    /**
     * The capacity of 29 matches the result: 21 characters for "GeneratedJsonAdapter(", 7 for
     * "Inquiry" and 1 for ')'.
     */
    override fun toString(): String =
        buildString(29) {
            append("GeneratedJsonAdapter(").append("Inquiry").append(')')
        }
}
