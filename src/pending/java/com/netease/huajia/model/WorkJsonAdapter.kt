/*
 * Converts between JSON objects and Work values with Moshi, mapping snake_case JSON keys onto
 * Work's properties. toJson writes every property under a fixed key. fromJson reads keys in any
 * order, ignores unknown ones, and rejects a JSON null for any non-nullable property. Keys absent
 * from the input keep the values of a default Work(). Nullable properties carry a "_set" flag, so
 * an explicit null replaces the default while a missing key does not. The field adapters are taken
 * from the Moshi instance once, at construction, and shared by both directions.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Takes a Moshi instance because every field adapter below is requested from it once, when the
 * adapter is built, and then reused for every read and write.
 */
class WorkJsonAdapter(moshi: Moshi) : JsonAdapter<Work>() {

    /**
     * Emits one JSON object with all 21 keys in a fixed order, using the same key strings fromJson
     * matches, so a written Work reads back to equal values. A null Work is refused with a
     * NullPointerException; callers that may pass null must use nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Work?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("reject_reason")
        stringAdapter.toJson(writer, value.rejectReason)
        writer.name("liked")
        booleanAdapter.toJson(writer, value.liked)
        // Several JSON keys differ from the Kotlin names: desc goes out as "work_desc", and below
        // time, like, size and isDelete go out as "add_time", "like_count", "image_size" and
        // "deleted". Renaming a key here without changing options breaks round trips.
        writer.name("work_desc")
        nullableStringAdapter.toJson(writer, value.desc)
        writer.name("file_crop")
        nullableStringAdapter.toJson(writer, value.fileCrop)
        writer.name("file_url")
        stringAdapter.toJson(writer, value.fileUrl)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("image_type")
        stringAdapter.toJson(writer, value.imageType)
        writer.name("image_width")
        intAdapter.toJson(writer, value.imageWidth)
        writer.name("image_height")
        intAdapter.toJson(writer, value.imageHeight)
        writer.name("invalid")
        booleanAdapter.toJson(writer, value.invalid)
        writer.name("add_time")
        longAdapter.toJson(writer, value.time)
        writer.name("like_count")
        intAdapter.toJson(writer, value.like)
        writer.name("image_size")
        longAdapter.toJson(writer, value.size)
        writer.name("type_tagid")
        intAdapter.toJson(writer, value.typeTagId)
        writer.name("style_tagids")
        nullableListOfIntAdapter.toJson(writer, value.styleTagsId)
        writer.name("ip_tags")
        nullableListOfTagAdapter.toJson(writer, value.ipTags)
        writer.name("show_tags")
        nullableListOfStringAdapter.toJson(writer, value.showTags)
        writer.name("deleted")
        nullableBooleanAdapter.toJson(writer, value.isDelete)
        writer.name("show_id")
        intAdapter.toJson(writer, value.showId)
        writer.name("author")
        nullableWorkAuthorAdapter.toJson(writer, value.author)
        writer.endObject()
    }

    /**
     * selectName returns a key's position in this list, so the numbered branches in fromJson must
     * follow this exact order. Inserting a name in the middle shifts every later index and
     * silently routes values into the wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "reject_reason", "liked", "work_desc", "file_crop", "file_url", "id", "image_type", "image_width", "image_height", "invalid", "add_time", "like_count", "image_size", "type_tagid", "style_tagids", "ip_tags", "show_tags", "deleted", "show_id", "author")

    /**
     * One adapter serves every Int property (status, imageWidth, imageHeight, like, typeTagId,
     * showId). The third argument only labels the lookup and does not restrict it to status; the
     * same holds for the other shared adapters.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, kotlin.collections.emptySet(), "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "rejectReason")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, kotlin.collections.emptySet(), "liked")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "desc")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, kotlin.collections.emptySet(), "time")

    /**
     * The element type must be the boxed Integer, since a generic List cannot hold primitive int;
     * the plain Int::class.java used for intAdapter would not fit here.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), kotlin.collections.emptySet(), "styleTagsId")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), kotlin.collections.emptySet(), "ipTags")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), kotlin.collections.emptySet(), "showTags")

    /**
     * Uses the boxed Boolean type, unlike booleanAdapter, so that a JSON null for "deleted" is
     * accepted and stored as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, kotlin.collections.emptySet(), "isDelete")

    private val nullableWorkAuthorAdapter: JsonAdapter<WorkAuthor?> = moshi.adapter(WorkAuthor::class.java, kotlin.collections.emptySet(), "author")

    /**
     * Fills one local per property while scanning the object, then merges the locals over a
     * default Work. A key that appears twice leaves the later value, because each branch simply
     * reassigns its local.
     */
    override fun fromJson(reader: JsonReader): Work {
        reader.beginObject()
        var status: Int? = null
        var rejectReason: String? = null
        var liked: Boolean? = null
        var desc: String? = null
        // A null in desc cannot tell "key absent" from "key present with null", so this flag
        // records presence. The other "_set" flags do the same for every nullable property.
        var desc_set = false
        var file_crop: String? = null
        var file_crop_set = false
        var file_url: String? = null
        var id: String? = null
        var image_type: String? = null
        var image_width: Int? = null
        var image_height: Int? = null
        var invalid: Boolean? = null
        var time: Long? = null
        var like: Int? = null
        var size: Long? = null
        var type_tagid: Int? = null
        var style_tagids: List<Int>? = null
        var style_tagids_set = false
        var ip_tags: List<Tag>? = null
        var ip_tags_set = false
        var show_tags: List<String>? = null
        var showTags_set = false
        var isDelete: Boolean? = null
        var isDelete_set = false
        var show_id: Int? = null
        var author: WorkAuthor? = null
        var author_set = false
        while (reader.hasNext()) {
            // Matches the next key against options without allocating a String; a key not in the
            // list yields -1.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped name and value together, so extra server fields
                    // never cause an error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Non-nullable properties reject an explicit JSON null with JsonDataException
                    // naming the JSON path. A missing key raises nothing; it just leaves the local
                    // null.
                    status = intAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'status' was null at ${reader.getPath()}")
                }
                1 -> {
                    rejectReason = stringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'rejectReason' was null at ${reader.getPath()}")
                }
                2 -> {
                    liked = booleanAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'liked' was null at ${reader.getPath()}")
                }
                3 -> {
                    // Nullable properties accept null as a real value and set the flag, so the
                    // merge below uses the null instead of the default.
                    desc = nullableStringAdapter.fromJson(reader)
                    desc_set = true
                }
                4 -> {
                    file_crop = nullableStringAdapter.fromJson(reader)
                    file_crop_set = true
                }
                5 -> {
                    file_url = stringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'fileUrl' was null at ${reader.getPath()}")
                }
                6 -> {
                    id = stringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'id' was null at ${reader.getPath()}")
                }
                7 -> {
                    image_type = stringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'imageType' was null at ${reader.getPath()}")
                }
                8 -> {
                    image_width = intAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'imageWidth' was null at ${reader.getPath()}")
                }
                9 -> {
                    image_height = intAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'imageHeight' was null at ${reader.getPath()}")
                }
                10 -> {
                    invalid = booleanAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'invalid' was null at ${reader.getPath()}")
                }
                11 -> {
                    time = longAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'time' was null at ${reader.getPath()}")
                }
                12 -> {
                    like = intAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'like' was null at ${reader.getPath()}")
                }
                13 -> {
                    size = longAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'size' was null at ${reader.getPath()}")
                }
                14 -> {
                    type_tagid = intAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'typeTagId' was null at ${reader.getPath()}")
                }
                15 -> {
                    style_tagids = nullableListOfIntAdapter.fromJson(reader)
                    style_tagids_set = true
                }
                16 -> {
                    ip_tags = nullableListOfTagAdapter.fromJson(reader)
                    ip_tags_set = true
                }
                17 -> {
                    show_tags = nullableListOfStringAdapter.fromJson(reader)
                    showTags_set = true
                }
                18 -> {
                    isDelete = nullableBooleanAdapter.fromJson(reader)
                    isDelete_set = true
                }
                19 -> {
                    show_id = intAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'showId' was null at ${reader.getPath()}")
                }
                20 -> {
                    author = nullableWorkAuthorAdapter.fromJson(reader)
                    author_set = true
                }
            }
        }
        // Consumes the closing brace; the loop above has already read or skipped every key, so the
        // reader is left after this object.
        reader.endObject()

        // Properties missing from the JSON keep the defaults of Work()
        val defaultWork = Work()
        // Example: input {"id":"7","work_desc":null} gives id "7" and desc null (flag set), while
        // status, fileCrop and all other absent keys keep Work()'s values. Non-nullable properties
        // use "?:" because their locals are null only when the key was missing.
        return defaultWork.copy(
            status = status ?: defaultWork.status,
            rejectReason = rejectReason ?: defaultWork.rejectReason,
            liked = liked ?: defaultWork.liked,
            desc = if (desc_set) {
                desc
            } else {
                defaultWork.desc
            },
            fileCrop = if (file_crop_set) {
                file_crop
            } else {
                defaultWork.fileCrop
            },
            fileUrl = file_url ?: defaultWork.fileUrl,
            id = id ?: defaultWork.id,
            imageType = image_type ?: defaultWork.imageType,
            imageWidth = image_width ?: defaultWork.imageWidth,
            imageHeight = image_height ?: defaultWork.imageHeight,
            invalid = invalid ?: defaultWork.invalid,
            time = time ?: defaultWork.time,
            like = like ?: defaultWork.like,
            size = size ?: defaultWork.size,
            typeTagId = type_tagid ?: defaultWork.typeTagId,
            styleTagsId = if (style_tagids_set) {
                style_tagids
            } else {
                defaultWork.styleTagsId
            },
            ipTags = if (ip_tags_set) { ip_tags } else defaultWork.ipTags,
            showTags = if (showTags_set) { show_tags } else defaultWork.showTags,
            isDelete = if (isDelete_set) { isDelete } else defaultWork.isDelete,
            showId = show_id ?: defaultWork.showId,
            author = if (author_set) { author } else defaultWork.author
        )
    }

    /**
     * A fixed label for logs and debugging, naming the type this adapter handles.
     */
    override fun toString(): String = "GeneratedJsonAdapter(Work)"
}
