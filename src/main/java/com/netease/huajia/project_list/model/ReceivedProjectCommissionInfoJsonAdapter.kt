/*
 * Converts ReceivedProjectCommissionInfo to and from a JSON object with Moshi. fromJson walks the
 * object's keys once and matches each one against options. It sends each value to the adapter for
 * that field's type and keeps it in a local. Only after endObject does it check that id, title,
 * deadline and user were all seen, and then it builds the data class. toJson writes the same five
 * keys in a fixed order, using sub-adapters that are looked up from the Moshi instance once, at
 * construction.
 */
package com.netease.huajia.project_list.model

import app.order.status.ProjectType

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import com.netease.huajia.core.model.user.BasicUser

class ReceivedProjectCommissionInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReceivedProjectCommissionInfo>() {
    /**
     * selectName returns the index of the matched name in this list, so this order must match the
     * case numbers in fromJson, from id as 0 to target_type as 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "deadline",
            "user", "target_type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "deadlineTsSecs")

    private val basicUserAdapter: JsonAdapter<BasicUser> =
            moshi.adapter(BasicUser::class.java, emptySet(), "demander")

    private val publishSourceAdapter: JsonAdapter<ProjectType> =
            moshi.adapter(ProjectType::class.java, emptySet(), "publishSource")

    override fun fromJson(reader: JsonReader): ReceivedProjectCommissionInfo {
        var id: String? = null
        var name: String? = null
        var deadlineTsSecs: Long? = null
        var demander: BasicUser? = null
        var publishSource: ProjectType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // When a key appears twice in the input, it is read again and the later value replaces
            // the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required key fails at once with unexpectedNull,
                    // which names both the property and the JSON key. A missing key is caught only
                    // after the loop.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "title", reader)
                }
                2 -> {
                    deadlineTsSecs = longAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("deadlineTsSecs", "deadline", reader)
                }
                3 -> {
                    demander = basicUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("demander", "user", reader)
                }
                4 -> {
                    // target_type is optional, so a null value and an absent key both leave
                    // publishSource null.
                    publishSource = publishSourceAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Keys that are not in options are skipped, name and value alike, so fields
                    // the model does not declare don't stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each required local is checked here. For example, input with id, title and user but no
        // deadline throws missingProperty for deadlineTsSecs.
        return ReceivedProjectCommissionInfo(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "title", reader),
                deadlineTsSecs = deadlineTsSecs ?: throw Util.missingProperty("deadlineTsSecs",
                        "deadline", reader),
                demander = demander ?: throw Util.missingProperty("demander", "user", reader),
                publishSource = publishSource
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReceivedProjectCommissionInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.name)
        writer.name("deadline")
        longAdapter.toJson(writer, value_.deadlineTsSecs)
        writer.name("user")
        basicUserAdapter.toJson(writer, value_.demander)
        writer.name("target_type")
        publishSourceAdapter.toJson(writer, value_.publishSource)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(51) {
            append("GeneratedJsonAdapter(").append("ReceivedProjectCommissionInfo").append(')')
        }
    }
}
