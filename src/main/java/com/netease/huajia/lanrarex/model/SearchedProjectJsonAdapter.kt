/*
 * Converts SearchedProject values to and from a JSON object keyed by snake_case names such as
 * work_desc and end_date. Reading makes one pass over the object, matches each key by its index in
 * the options table, and hands each value to a per-type adapter obtained from the Moshi instance.
 * Required fields are checked only after the object closes. Writing emits all nine keys in a fixed
 * order through the same adapters. The key order in options must stay in step with the numbered
 * branches in fromJson.
 */
package com.netease.huajia.lanrarex.model

import workflow.model.AccountType as BusinessPublishType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchedProjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchedProject>() {
    /**
     * selectName returns a key's position in this list, from 0 for "id" to 8 for "employer_type",
     * so reordering these keys means renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "work_desc", "end_date", "min_price", "max_price", "show_tags", "cover_image_url",
            "employer_type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "id")

    /**
     * The primitive long type is requested here, and the adapter is shared by min_price and
     * max_price.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "minPriceCny")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(MutableList::class.java,
            String::class.java), emptySet(), "tags")

    /**
     * Its result is stored without a null check, so cover_image_url may be null or absent without
     * failing the read.
     */
    private val coverUrlAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "coverUrl")

    private val publishTypeAdapter: JsonAdapter<BusinessPublishType?> =
            moshi.adapter<BusinessPublishType?>(BusinessPublishType::class.java, emptySet(),
            "businessPublishType")

    override fun fromJson(reader: JsonReader): SearchedProject {
        // Each local stays null until its key is read, so a null after the loop means the key
        // never appeared. A repeated key overwrites the earlier value.
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var deadlineDate: String? = null
        var minPriceCny: Long? = null
        var maxPriceCny: Long? = null
        var tags: List<String>? = null
        var coverUrl: String? = null
        var businessPublishType: BusinessPublishType? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails at once, naming both the Kotlin
                // property and the JSON key.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)

                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)

                2 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "description", "work_desc", reader)

                3 -> deadlineDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deadlineDate", "end_date", reader)

                4 -> minPriceCny = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "minPriceCny", "min_price", reader)

                5 -> maxPriceCny = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "maxPriceCny", "max_price", reader)

                6 -> tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tags", "show_tags", reader)

                7 -> coverUrl = coverUrlAdapter.fromJson(reader)

                // Like coverUrl, employer_type is optional, and a missing key leaves
                // businessPublishType null.
                8 -> businessPublishType = publishTypeAdapter.fromJson(reader)

                -1 -> {
                    // Unknown keys are consumed as both name and value so the reader stays
                    // aligned. For example, in {"extra":1,"id":"a",...} the extra entry is
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any of the seven required keys that is absent throws missingProperty. For example, an
        // object lacking only max_price still fails.
        return SearchedProject(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description ?: throw Util.missingProperty("description",
                        "work_desc", reader),
                deadlineDate = deadlineDate ?: throw Util.missingProperty("deadlineDate",
                        "end_date", reader),
                minPriceCny = minPriceCny ?: throw Util.missingProperty("minPriceCny", "min_price",
                        reader),
                maxPriceCny = maxPriceCny ?: throw Util.missingProperty("maxPriceCny", "max_price",
                        reader),
                tags = tags ?: throw Util.missingProperty("tags", "show_tags", reader),
                coverUrl = coverUrl,
                businessPublishType = businessPublishType)
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SearchedProject?,
    ) {
        // A null value is rejected here, so callers that must write null wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including cover_image_url and employer_type when their values are
        // null, in the same order as options.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("work_desc")
        stringAdapter.toJson(writer, value_.description)
        writer.name("end_date")
        stringAdapter.toJson(writer, value_.deadlineDate)
        writer.name("min_price")
        longAdapter.toJson(writer, value_.minPriceCny)
        writer.name("max_price")
        longAdapter.toJson(writer, value_.maxPriceCny)
        writer.name("show_tags")
        listOfStringAdapter.toJson(writer, value_.tags)
        writer.name("cover_image_url")
        coverUrlAdapter.toJson(writer, value_.coverUrl)
        writer.name("employer_type")
        publishTypeAdapter.toJson(writer, value_.businessPublishType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SearchedProject)"
    }
}
