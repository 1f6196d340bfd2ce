/*
 * Maps Media to and from a flat JSON object of 20 snake_case keys. fromJson keeps each key it
 * meets in a local variable and clears that key's bit in an int mask. It then builds Media through
 * the primary constructor when every optional key was present. Otherwise it uses a reflective
 * constructor that takes the mask and applies Media's own defaults to parameters whose bit is
 * still set; that constructor is looked up once and cached in constructorRef. toJson writes all 20
 * keys in the same order through the same per-type adapters.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MediaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Media>() {
    /**
     * The position of each name here is the index selectName returns, and fromJson uses that index
     * as the mask bit of the matching constructor parameter, so this order must stay in step with
     * Media's constructor.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_url",
            "file_url_dark", "created_at", "file_name", "file_desc", "file_size", "file_type",
            "mime_type", "file_width", "file_height", "webp_url", "is_animated", "id", "max_age",
            "extra_info", "convert_status", "is_system_image", "dark_system_image_url",
            "render_color", "image_label")
    /**
     * Only the required url is read through this adapter, and a null result from it is treated as
     * an error; the other string fields use nullableStringAdapter and keep null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "darkUrl")
    /**
     * Long and Int adapters are requested for the boxed classes, so a JSON null decodes to a
     * Kotlin null instead of failing as a primitive would.
     */
    private val nullableLongAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType, emptySet(), "createdTimeSec")
    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(), "imageWidth")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAnimated")
    private val extraInfoAdapter: JsonAdapter<Media.ExtraInfo?> = moshi.adapter(Media.ExtraInfo::class.java, emptySet(), "extraInfo")
    private val convertStatusAdapter: JsonAdapter<Media.ConvertStatus?> = moshi.adapter(Media.ConvertStatus::class.java, emptySet(), "convertStatus")

    @Volatile
    private var constructorRef: Constructor<Media>? = null

    public override fun fromJson(reader: JsonReader): Media {
        // Each cleared bit marks a parameter with a default value that was present in the JSON
        var mask0 = -1
        // Every field begins as null, so after the loop null means either absent or explicitly
        // null; the mask is what tells the two apart for the defaulted parameters.
        var url_: String? = null
        var darkUrl_: String? = null
        var createdTimeSec_: Long? = null
        var name_: String? = null
        var desc_: String? = null
        var size_: Long? = null
        var fileExtension_: String? = null
        var mimeType_: String? = null
        var imageWidth_: Int? = null
        var imageHeight_: Int? = null
        var webpUrl_: String? = null
        var isAnimated_: Boolean? = null
        var id_: String? = null
        var maxAgeSecs_: Long? = null
        var extraInfo_: Media.ExtraInfo? = null
        var convertStatus_: Media.ConvertStatus? = null
        var isSystemImage_: Boolean? = null
        var darkSystemImageUrl_: String? = null
        var placeholderColorHex_: String? = null
        var label_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // file_url clears no mask bit and must be non-null: a JSON null throws here, and a
                // missing key throws after the loop.
                0 -> url_ = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("url", "file_url", reader)
                1 -> {
                    darkUrl_ = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared whenever the key is present, even with a JSON null value,
                    // so an explicit null is passed through rather than replaced by the default.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    createdTimeSec_ = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    name_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    desc_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    size_ = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    fileExtension_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    mimeType_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    imageWidth_ = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    imageHeight_ = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    webpUrl_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    isAnimated_ = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    id_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    maxAgeSecs_ = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    // The nested extra_info object is decoded by whatever adapter Moshi supplies
                    // for Media.ExtraInfo.
                    extraInfo_ = extraInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    convertStatus_ = convertStatusAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    isSystemImage_ = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    darkSystemImageUrl_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    placeholderColorHex_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    label_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                -1 -> {
                    // selectName leaves an unknown name unread, so the name and then its value are
                    // skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfff00001 has bits 1 to 19 clear, with bit 0 (url, never cleared) and the unused high
        // bits set, so it matches only when all 19 optional keys appeared. If, say, "file_name" is
        // missing, bit 3 stays set, mask0 is 0xfff00009 and the reflective path is taken.
        if (mask0 == 0xfff00001.toInt()) {
            // Every defaulted parameter was present, so the primary constructor is used directly
            return Media(url_ ?: throw Util.missingProperty("url", "file_url", reader), darkUrl_,
                    createdTimeSec_, name_, desc_, size_, fileExtension_, mimeType_, imageWidth_,
                    imageHeight_, webpUrl_, isAnimated_, id_, maxAgeSecs_, extraInfo_, convertStatus_,
                    isSystemImage_, darkSystemImageUrl_, placeholderColorHex_, label_)
        }
        // Otherwise the synthetic defaults constructor fills in the missing parameters
        val localConstructor: Constructor<Media> = this.constructorRef ?: Media::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Long::class.javaObjectType, String::class.java,
                String::class.java, Long::class.javaObjectType, String::class.java, String::class.java,
                Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                Boolean::class.javaObjectType, String::class.java, Long::class.javaObjectType,
                Media.ExtraInfo::class.java, Media.ConvertStatus::class.java, Boolean::class.javaObjectType,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The constructor looked up above takes Media's 20 parameters plus the int mask and a
        // marker parameter. mask0 tells it which parameters to default, and null fills the marker.
        // The url check is evaluated as an argument, so a missing file_url throws before
        // newInstance is invoked.
        return localConstructor.newInstance(url_ ?: throw Util.missingProperty("url", "file_url", reader),
                darkUrl_, createdTimeSec_, name_, desc_, size_, fileExtension_, mimeType_, imageWidth_,
                imageHeight_, webpUrl_, isAnimated_, id_, maxAgeSecs_, extraInfo_, convertStatus_,
                isSystemImage_, darkSystemImageUrl_, placeholderColorHex_, label_, mask0, null)
    }

    /**
     * Writes every key, in the same order the options list names them, including those whose value
     * is null; whether a null is actually emitted is left to the writer's null settings.
     */
    public override fun toJson(writer: JsonWriter, value_: Media?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("file_url_dark")
        nullableStringAdapter.toJson(writer, value_.darkUrl)
        writer.name("created_at")
        nullableLongAdapter.toJson(writer, value_.createdTimeSec)
        writer.name("file_name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("file_desc")
        nullableStringAdapter.toJson(writer, value_.desc)
        writer.name("file_size")
        nullableLongAdapter.toJson(writer, value_.size)
        writer.name("file_type")
        nullableStringAdapter.toJson(writer, value_.fileExtension)
        writer.name("mime_type")
        nullableStringAdapter.toJson(writer, value_.mimeType)
        writer.name("file_width")
        nullableIntAdapter.toJson(writer, value_.imageWidth)
        writer.name("file_height")
        nullableIntAdapter.toJson(writer, value_.imageHeight)
        writer.name("webp_url")
        nullableStringAdapter.toJson(writer, value_.webpUrl)
        writer.name("is_animated")
        nullableBooleanAdapter.toJson(writer, value_.isAnimated)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("max_age")
        nullableLongAdapter.toJson(writer, value_.maxAgeSecs)
        writer.name("extra_info")
        extraInfoAdapter.toJson(writer, value_.extraInfo)
        writer.name("convert_status")
        convertStatusAdapter.toJson(writer, value_.convertStatus)
        writer.name("is_system_image")
        nullableBooleanAdapter.toJson(writer, value_.isSystemImage)
        writer.name("dark_system_image_url")
        nullableStringAdapter.toJson(writer, value_.darkSystemImageUrl)
        writer.name("render_color")
        // placeholderColorHex goes out under "render_color" and label under "image_label", the
        // same names fromJson reads them from.
        nullableStringAdapter.toJson(writer, value_.placeholderColorHex)
        writer.name("image_label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }

    /**
     * 27 is the exact length of "GeneratedJsonAdapter(Media)", so the builder never grows.
     */
    public override fun toString(): String = buildString(27) {
            append("GeneratedJsonAdapter(").append("Media").append(')')
        }
}
