/*
 * Converts HomeProject to and from a JSON object by hand with Moshi's streaming reader and writer.
 * The constructor resolves one delegate adapter per field type from the given Moshi. fromJson
 * matches each key against a fixed option table and collects values into local nullable slots,
 * building the object only after the whole JSON object is consumed. toJson writes every field in a
 * fixed order. The option table's order and the when-branch indices must stay in step.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import workflow.model.AccountType as BusinessPublishType

@Suppress("unused")
class HomeProjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HomeProject>() {

    /**
     * Positions here are the indices selectName returns, so 0 is "id" and 8 is "employer_type";
     * reordering this list requires renumbering the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "work_desc", "end_date", "min_price", "max_price",
        "show_tags", "cover_image_url", "employer_type"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Shared by end_date and max_price, whose branches reject a null result.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "deadlineTsSecs")
    /**
     * Boxed Long so min_price may come back as null without failing.
     */
    private val longAdapter2: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "minPriceCny")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "tags")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "coverUrl")
    private val businessPublishTypeAdapter: JsonAdapter<BusinessPublishType?> =
        moshi.adapter(BusinessPublishType::class.java, emptySet(), "businessPublishType")

    override fun fromJson(reader: JsonReader): HomeProject {
        reader.beginObject()

        // Each slot stays null until its key appears; null after the loop means the key was
        // absent.
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var deadlineTsSecs: Long? = null
        var minPriceCny: Long? = null
        var maxPriceCny: Long? = null
        var tags: List<String>? = null
        var coverUrl: String? = null
        var businessPublishType: BusinessPublishType? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {

                0 -> {
                    // A JSON null for a required key throws here, naming both the Kotlin property
                    // and the JSON key.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader)
                }

                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }

                2 -> {
                    // The Kotlin property is description while the JSON key is work_desc; error
                    // messages give both.
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "work_desc", reader)
                }

                3 -> {
                    deadlineTsSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deadlineTsSecs", "end_date", reader)
                }
                // min_price is optional: a JSON null or an absent key both leave minPriceCny null.
                4 -> {
                    minPriceCny = longAdapter2.fromJson(reader)
                }
                5 -> {
                    maxPriceCny = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxPriceCny", "max_price", reader)
                }
                6 -> {
                    tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "show_tags", reader)
                }
                7 -> {
                    coverUrl = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    businessPublishType = businessPublishTypeAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are dropped, name then value, so extra fields in the object
                    // don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()


        // Required keys missing from the object throw here; for example, JSON lacking "end_date"
        // fails with a missingProperty error for deadlineTsSecs.
        return HomeProject(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description ?: throw Util.missingProperty("description", "work_desc", reader),
            deadlineTsSecs = deadlineTsSecs ?: throw Util.missingProperty("deadlineTsSecs", "end_date", reader),
            minPriceCny = minPriceCny,
            maxPriceCny = maxPriceCny ?: throw Util.missingProperty("maxPriceCny", "max_price", reader),
            tags = tags ?: throw Util.missingProperty("tags", "show_tags", reader),
            coverUrl = coverUrl,
            businessPublishType = businessPublishType
        )
    }

    override fun toJson(writer: JsonWriter, value: HomeProject?) {
        // A null HomeProject is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("work_desc")
        stringAdapter.toJson(writer, value.description)
        writer.name("end_date")
        longAdapter.toJson(writer, value.deadlineTsSecs)
        writer.name("min_price")
        // A null minPriceCny can only go through the boxed adapter, which is why longAdapter2 is
        // used here instead of longAdapter.
        longAdapter2.toJson(writer, value.minPriceCny)
        writer.name("max_price")
        longAdapter.toJson(writer, value.maxPriceCny)
        writer.name("show_tags")
        listOfStringAdapter.toJson(writer, value.tags)
        writer.name("cover_image_url")
        nullableStringAdapter.toJson(writer, value.coverUrl)
        writer.name("employer_type")
        businessPublishTypeAdapter.toJson(writer, value.businessPublishType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(HomeProject)"
    }
}
