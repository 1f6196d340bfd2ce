/*
 * Maps TopicInfo to and from a JSON object. It reuses one non-null string adapter for id and
 * title, one nullable string adapter for both count descriptions, and a nullable Boolean adapter
 * for followed. fromJson collects each field into a local as its key appears and skips unknown
 * keys. It builds the TopicInfo only after endObject, so required fields are checked once the
 * whole object has been read.
 */
package com.netease.huajia.taltatix.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TopicInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TopicInfo>() {
    /**
     * The order fixes the indices used in fromJson: 0 is id, 1 is title, 2 is view_count_desc, 3
     * is post_count_desc and 4 is followed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
            "view_count_desc", "post_count_desc", "followed")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "viewCountDesc")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "followed")

    override fun toString(): String = "GeneratedJsonAdapter(" + "TopicInfo" + ")"

    override fun fromJson(reader: JsonReader): TopicInfo {
        var id: String? = null
        var title: String? = null
        var viewCountDesc: String? = null
        var feedCountDesc: String? = null
        var followed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id or title throws at once; a missing key is caught later.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)

                1 -> title = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "title", reader)

                // Nullable fields stay null both when the key is absent and when its value is
                // null.
                2 -> viewCountDesc = nullableStringAdapter.fromJson(reader)
                3 -> feedCountDesc = nullableStringAdapter.fromJson(reader)
                4 -> followed = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object with only "title" gets through the loop and then fails here on
        // id.
        return TopicInfo(id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            viewCountDesc = viewCountDesc, feedCountDesc = feedCountDesc, followed = followed)
    }

    override fun toJson(writer: JsonWriter, value: TopicInfo?){
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("view_count_desc")
        nullableStringAdapter.toJson(writer, value.viewCountDesc)
        writer.name("post_count_desc")
        nullableStringAdapter.toJson(writer, value.feedCountDesc)
        writer.name("followed")
        nullableBooleanAdapter.toJson(writer, value.followed)
        writer.endObject()
    }
}
