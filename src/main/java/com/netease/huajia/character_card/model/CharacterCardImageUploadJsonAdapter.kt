/*
 * Reads and writes CharacterCardImageUpload JSON with Moshi. fromJson walks the object's keys,
 * sends each known key to the adapter for its type and skips unknown ones. It then requires that
 * "file" was present and not null. toJson writes all five keys in a fixed order.
 */
package com.netease.huajia.character_card.model

import character.CharacterCardType
import com.netease.huajia.media_manager.model.UploadImageInfoWithPrivatePublic
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import ordertype.ProjectKind

class CharacterCardImageUploadJsonAdapter(moshi: com.squareup.moshi.Moshi) :
    JsonAdapter<CharacterCardImageUpload>() {

    /**
     * The index of each name here is the branch number in fromJson, so "file" is 3 and
     * "image_label" is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("order_type",
        "order_work_id", "refer_image_id", "file", "image_label")

    private val orderTypeAdapter: JsonAdapter<ProjectKind?> =
        moshi.adapter(ProjectKind::class.java, emptySet(), "orderType")

    /**
     * This one nullable String adapter serves both order_work_id and refer_image_id.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "orderArtworkId")

    private val fileAdapter: JsonAdapter<UploadImageInfoWithPrivatePublic> =
        moshi.adapter(UploadImageInfoWithPrivatePublic::class.java, emptySet(),
            "file")

    private val imageLabelAdapter: JsonAdapter<CharacterCardType?> =
        moshi.adapter(CharacterCardType::class.java, emptySet(), "imageLabel")

    /**
     * Every field except file may be absent or null and then stays null.
     */
    override fun fromJson(reader: JsonReader): CharacterCardImageUpload {
        reader.beginObject()
        var orderType: ProjectKind? = null
        var orderArtworkId: String? = null
        var albumImageIdForImporting: String? = null
        var file: UploadImageInfoWithPrivatePublic? = null
        var imageLabel: CharacterCardType? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> orderType = orderTypeAdapter.fromJson(reader)
                1 -> orderArtworkId = stringAdapter.fromJson(reader)
                2 -> albumImageIdForImporting = stringAdapter.fromJson(reader)
                // An explicit null for "file" throws here; the error names the property "file_"
                // and the JSON key "file".
                3 -> file = fileAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("file_", "file", reader)
                4 -> imageLabel = imageLabelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This reaches missingProperty only when "file" never appeared, because a null value has
        // already thrown in the loop.
        return CharacterCardImageUpload(orderType, orderArtworkId, albumImageIdForImporting,
            file ?: throw Util.missingProperty("file_", "file", reader), imageLabel)
    }

    /**
     * A null value throws, so nullable writes need the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: CharacterCardImageUpload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order_type")
        orderTypeAdapter.toJson(writer, value_.orderType)
        writer.name("order_work_id")
        stringAdapter.toJson(writer, value_.orderArtworkId)
        writer.name("refer_image_id")
        stringAdapter.toJson(writer, value_.albumImageIdForImporting)
        writer.name("file")
        fileAdapter.toJson(writer, value_.file)
        writer.name("image_label")
        imageLabelAdapter.toJson(writer, value_.imageLabel)
        writer.endObject()
    }

    /**
     * The capacity of 46 equals 21 characters of prefix, plus 24 for the class name, plus 1 for
     * ")".
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CharacterCardImageUpload").append(')')
    }
}
