/*
 * Converts Artwork objects to and from JSON with Moshi, mapping each Kotlin property to a
 * snake_case key. Reading walks the object once and matches keys by their position in a fixed
 * option list. Each value goes to a type-specific adapter fetched once from the Moshi instance,
 * and each key seen clears a bit in a mask. The mask then chooses between calling the primary
 * constructor directly and calling Kotlin's synthetic default-arguments constructor by reflection,
 * which is looked up once and cached. Writing emits every property under the same keys, in the
 * same order.
 */
package com.netease.huajia.core.model.artwork

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.user.BasicUser
import java.lang.reflect.Constructor

class ArtworkJsonAdapter(moshi: Moshi) : JsonAdapter<Artwork>() {
    /**
     * Key order here defines the index selectName returns, and so the bit each key clears: index n
     * clears bit 1 shl n. So "status" is bit 0x1 and "brows_time" (index 23) is bit 0x800000.
     * Reordering entries means renumbering the when branches and their masks together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status",
            "liked", "work_desc", "file_url", "id", "image_type", "image_width",
            "image_height", "add_time", "like_count", "like_count_str", "image_size",
            "type_tagid", "style_tagids", "show_tags", "deleted", "share_url",
            "author", "audit_status", "appeal_status", "unique_id", "render_color",
            "marker", "brows_time")

    /**
     * Adapters are shared by properties of the same type; intAdapter also reads width, height,
     * like count and type tag, so the name passed here labels only the first property that asked
     * for it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "status")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "liked")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "desc")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "fileUrl")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "time")

    private val listOfIntegerAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
                    emptySet(), "styleTagsId")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "showTags")

    /**
     * Boolean::class.javaObjectType requests the boxed type, giving an adapter whose result may be
     * null, unlike booleanAdapter above, which is requested for the primitive.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDelete")

    private val basicUserAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java,
            emptySet(), "author")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "auditResultStatus")

    private val markerAdapter: JsonAdapter<ArtworkMarker> = moshi.adapter(ArtworkMarker::class.java,
            emptySet(), "marker")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "lastBrowsedTsSecs")

    @Volatile
    private var constructorCache: Constructor<Artwork>? = null

    override fun fromJson(reader: JsonReader): Artwork {
        // These initial values are placeholders: when a key is absent its bit stays set, and the
        // synthetic constructor substitutes Artwork's own default, ignoring what is passed here.
        // They only reach an object through the direct constructor call, which requires every key
        // to be present.
        var status: Int? = 0
        var liked: Boolean? = false
        var desc: String? = null
        var fileUrl: String? = null
        var id: String? = null
        var fileExtension: String? = null
        var imageWidth: Int? = 0
        var imageHeight: Int? = 0
        var time: Long? = 0L
        var like: Int? = 0
        var likeCountDescription: String? = null
        var size: Long? = 0L
        var typeTagId: Int? = 0
        var styleTagsId: List<Int>? = null
        var showTags: List<String>? = null
        var isDelete: Boolean? = null
        var shareUrl: String? = null
        var author: BasicUser? = null
        var auditResultStatus: Int? = null
        var appealStatus: Int? = null
        var uniqueId: String? = null
        var placeHolderColorHex: String? = null
        var marker: ArtworkMarker? = null
        var lastBrowsedTsSecs: Long? = null

        reader.beginObject()
        // -1 has all bits set, meaning every parameter starts as "use default"; each key read
        // clears its own bit, and the top eight bits are never touched.
        var constructorMask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside the option list are consumed and dropped without changing the
                    // mask, so extra fields in the input are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> { // status
                    status = intAdapter.fromJson(reader)
                    // A JSON null for a non-null property fails the whole read with an exception
                    // naming both the Kotlin property and the JSON key.
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                    // 1.inv() is every bit except bit 0, so the AND marks status as supplied. A
                    // repeated key overwrites the value and clears the same bit again, so the last
                    // occurrence wins.
                    constructorMask = constructorMask and (1.inv())
                }
                1 -> { // liked
                    liked = booleanAdapter.fromJson(reader)
                    if (liked == null) {
                        throw Util.unexpectedNull("liked", "liked", reader)
                    }
                    constructorMask = constructorMask and (2.inv())
                }
                2 -> { // desc
                    // Nullable properties accept JSON null without error, and an explicit null
                    // still clears the bit, so the object gets null rather than the constructor
                    // default.
                    desc = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and (4.inv())
                }
                3 -> { // fileUrl
                    fileUrl = stringAdapter.fromJson(reader)
                    if (fileUrl == null) {
                        throw Util.unexpectedNull("fileUrl", "file_url", reader)
                    }
                    constructorMask = constructorMask and (8.inv())
                }
                4 -> { // id
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    constructorMask = constructorMask and (0x10.inv())
                }
                5 -> { // fileExt
                    fileExtension = stringAdapter.fromJson(reader)
                    if (fileExtension == null) {
                        throw Util.unexpectedNull("fileExtension", "image_type", reader)
                    }
                    constructorMask = constructorMask and (0x20.inv())
                }
                6 -> { // width
                    imageWidth = intAdapter.fromJson(reader)
                    if (imageWidth == null) {
                        throw Util.unexpectedNull("imageWidth", "image_width", reader)
                    }
                    constructorMask = constructorMask and (0x40.inv())
                }
                7 -> { // height
                    imageHeight = intAdapter.fromJson(reader)
                    if (imageHeight == null) {
                        throw Util.unexpectedNull("imageHeight", "image_height", reader)
                    }
                    constructorMask = constructorMask and (0x80.inv())
                }
                8 -> { // time
                    time = longAdapter.fromJson(reader)
                    if (time == null) {
                        throw Util.unexpectedNull("time", "add_time", reader)
                    }
                    constructorMask = constructorMask and (0x100.inv())
                }
                9 -> { // like
                    like = intAdapter.fromJson(reader)
                    if (like == null) {
                        throw Util.unexpectedNull("like", "like_count", reader)
                    }
                    constructorMask = constructorMask and (0x200.inv())
                }
                10 -> { // likeDesc
                    likeCountDescription = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and (0x400.inv())
                }
                11 -> { // size
                    size = longAdapter.fromJson(reader)
                    if (size == null) {
                        throw Util.unexpectedNull("size", "image_size", reader)
                    }
                    constructorMask = constructorMask and (0x800.inv())
                }
                12 -> { // tagId
                    typeTagId = intAdapter.fromJson(reader)
                    if (typeTagId == null) {
                        throw Util.unexpectedNull("typeTagId", "type_tagid", reader)
                    }
                    constructorMask = constructorMask and (0x1000.inv())
                }
                13 -> { // styleTagIds
                    styleTagsId = listOfIntegerAdapter.fromJson(reader)
                    constructorMask = constructorMask and (0x2000.inv())
                }
                14 -> { // showTag
                    showTags = listOfStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and (0x4000.inv())
                }
                15 -> { // isDelete
                    isDelete = nullableBooleanAdapter.fromJson(reader)
                    // From here the masks drop the parentheses around inv(); the result is the
                    // same because the member call inv() binds before the infix and.
                    constructorMask = constructorMask and 0x8000.inv()
                }
                16 -> { // shareUrl
                    shareUrl = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x10000.inv()
                }
                17 -> { // author
                    author = basicUserAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x20000.inv()
                }
                18 -> { // auditStatus
                    auditResultStatus = nullableIntAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x40000.inv()
                }
                19 -> { // appealStatus
                    appealStatus = nullableIntAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x80000.inv()
                }
                20 -> { // uniqueId
                    uniqueId = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x100000.inv()
                }
                21 -> { // placeHolderColorHex
                    placeHolderColorHex = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x200000.inv()
                }
                22 -> { // marker
                    marker = markerAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x400000.inv()
                }
                23 -> { // lastBrowsedTs
                    lastBrowsedTsSecs = nullableLongAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x800000.inv()
                }
            }
        }
        // endObject checks that the object is closed, leaving the reader positioned past it for
        // any enclosing adapter.
        reader.endObject()

        // All 24 properties were present: use the primary constructor directly
        if (constructorMask == -0x1000000) {
            // The !! assertions hold because each non-null property's branch either assigned a
            // non-null value or threw.
            return Artwork(status!!, liked!!, desc,
                    fileUrl!!, id!!, fileExtension!!, imageWidth!!, imageHeight!!,
                    time!!, like!!, likeCountDescription, size!!, typeTagId!!,
                    styleTagsId, showTags, isDelete, shareUrl, author, auditResultStatus,
                    appealStatus, uniqueId, placeHolderColorHex, marker, lastBrowsedTsSecs)
        }

        // The parameter list must match the JVM signature of the synthetic constructor exactly:
        // primitives for non-null Int, Boolean and Long, boxed classes for nullable ones, then an
        // Int mask and the DefaultConstructorMarker class. Example: JSON with only "id" and
        // "file_url" leaves mask -1 and not 0x18, i.e. 0xFFFFFFE7, so every other parameter takes
        // its declared default.
        val localConstructor: Constructor<Artwork> = this.constructorCache
                ?: Artwork::class.java.getDeclaredConstructor(Int::class.java,
                        Boolean::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, Int::class.java, Int::class.java, Long::class.java,
                        Int::class.java, String::class.java, Long::class.java, Int::class.java,
                        List::class.java, List::class.java, Boolean::class.javaObjectType, String::class.java,
                        BasicUser::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                        String::class.java, String::class.java, ArtworkMarker::class.java, Long::class.javaObjectType,
                        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorCache = it }

        // The mask fills the extra Int slot and null fills the marker slot. Reflection unboxes the
        // Int?, Boolean? and Long? locals for the primitive parameters, which works because those
        // locals start non-null and are only ever assigned non-null values.
        return localConstructor.newInstance(status, liked, desc,
                fileUrl, id, fileExtension, imageWidth, imageHeight, time, like,
                likeCountDescription, size, typeTagId, styleTagsId, showTags, isDelete,
                shareUrl, author, auditResultStatus, appealStatus, uniqueId, placeHolderColorHex,
                marker, lastBrowsedTsSecs, constructorMask, null)
    }

    /**
     * Null is rejected rather than written; callers that need null output wrap this adapter with
     * nullSafe(). Every property is written, nulls included, but with Moshi's default writer
     * settings a null value drops its key, so such properties read back through their constructor
     * defaults.
     */
    override fun toJson(writer: JsonWriter, value_: Artwork?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("liked")
        booleanAdapter.toJson(writer, value_.liked)
        writer.name("work_desc")
        nullableStringAdapter.toJson(writer, value_.desc)
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.fileUrl)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("image_type")
        stringAdapter.toJson(writer, value_.fileExtension)
        writer.name("image_width")
        intAdapter.toJson(writer, value_.imageWidth)
        writer.name("image_height")
        intAdapter.toJson(writer, value_.imageHeight)
        writer.name("add_time")
        longAdapter.toJson(writer, value_.time)
        writer.name("like_count")
        intAdapter.toJson(writer, value_.like)
        writer.name("like_count_str")
        nullableStringAdapter.toJson(writer, value_.likeCountDescription)
        writer.name("image_size")
        longAdapter.toJson(writer, value_.size)
        writer.name("type_tagid")
        intAdapter.toJson(writer, value_.typeTagId)
        writer.name("style_tagids")
        listOfIntegerAdapter.toJson(writer, value_.styleTagsId)
        writer.name("show_tags")
        listOfStringAdapter.toJson(writer, value_.showTags)
        writer.name("deleted")
        nullableBooleanAdapter.toJson(writer, value_.isDelete)
        writer.name("share_url")
        nullableStringAdapter.toJson(writer, value_.shareUrl)
        writer.name("author")
        basicUserAdapter.toJson(writer, value_.author)
        writer.name("audit_status")
        nullableIntAdapter.toJson(writer, value_.auditResultStatus)
        writer.name("appeal_status")
        nullableIntAdapter.toJson(writer, value_.appealStatus)
        writer.name("unique_id")
        nullableStringAdapter.toJson(writer, value_.uniqueId)
        writer.name("render_color")
        nullableStringAdapter.toJson(writer, value_.placeHolderColorHex)
        writer.name("marker")
        markerAdapter.toJson(writer, value_.marker)
        writer.name("brows_time")
        nullableLongAdapter.toJson(writer, value_.lastBrowsedTsSecs)
        writer.endObject()
    }

    /**
     * Label shown when the adapter is printed, as in Moshi error messages.
     */
    override fun toString(): String = "GeneratedJsonAdapter(Artwork)"
}
