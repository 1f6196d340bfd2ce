/*
 * Moshi adapter for InteractiveNotification.PostInfo that reads "post_content" as TextWithMarkup
 * and "first_image" as Media, both nullable. fromJson records in a bit mask whether first_image
 * was present. When it was, the primary constructor is called; otherwise a reflected synthetic
 * constructor receives the mask, so Kotlin fills coverImage with the class's default. toJson
 * writes both keys in order.
 */
package com.netease.huajia.im_sys.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.media_manager.model.Media
import java.lang.reflect.Constructor

class InteractiveNotification_PostInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InteractiveNotification.PostInfo>() {
    @Volatile
    private var constructorRef: Constructor<InteractiveNotification.PostInfo>? = null

    private val options: Options = Options.of("post_content", "first_image")

    private val textWithMarkupAdapter: JsonAdapter<TextWithMarkup?> = moshi.adapter(TextWithMarkup::class.java, emptySet(), "postContent")

    private val mediaAdapter: JsonAdapter<Media?> = moshi.adapter(Media::class.java, emptySet(), "coverImage")

    override fun toString(): String = "GeneratedJsonAdapter(" +
            "InteractiveNotification.PostInfo)"

    override fun fromJson(reader: JsonReader): InteractiveNotification.PostInfo {
        var postContent: TextWithMarkup? = null
        var coverImage: Media? = null
        // With all bits set, every parameter counts as missing; bit 1 (value 2) belongs to
        // coverImage.
        var _mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> postContent = textWithMarkupAdapter.fromJson(reader)
                1 -> {
                    coverImage = mediaAdapter.fromJson(reader)
                    // This clears bit 1: -1 and -3 = -3. It happens even for "first_image": null,
                    // so an explicit null is kept instead of the default.
                    _mask0 = _mask0 and -3
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (_mask0 == -3) {
            return InteractiveNotification.PostInfo(postContent, coverImage)
        } else {
            val localConstructor: Constructor<InteractiveNotification.PostInfo> = this.constructorRef ?:
            InteractiveNotification.PostInfo::class.java.getDeclaredConstructor(TextWithMarkup::class.java, Media::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The trailing null fills the DefaultConstructorMarker slot. With _mask0 = -1, as for
            // input holding only post_content, coverImage takes its declared default.
            return localConstructor.newInstance(postContent, coverImage, _mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: InteractiveNotification.PostInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("post_content")
        textWithMarkupAdapter.toJson(writer, value_.postContent)

        writer.name("first_image")
        mediaAdapter.toJson(writer, value_.coverImage)

        writer.endObject()
    }

}
