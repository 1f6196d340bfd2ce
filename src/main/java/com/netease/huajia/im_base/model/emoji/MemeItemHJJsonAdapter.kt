/*
 * Converts MemeItemHJ to and from a JSON object with Moshi. fromJson reads keys in any order and
 * dispatches on each key's index in options. It stores every value in a local, rejects explicit
 * nulls for required fields and skips unknown keys. After the object closes it builds MemeItemHJ,
 * throwing if a required field never appeared. toJson writes all nine keys in a fixed order, and
 * fields of the same type share one delegate adapter.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MemeItemHJJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MemeItemHJ>() {
  /**
   * Each name's index here is the case number matched in fromJson, so the two must stay in the
   * same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "mime_type", "name",
      "url", "width", "height", "category", "emoji_type", "is_vip_free")

  /**
   * Uses the boxed Integer type so a JSON null for id decodes to null instead of failing.
   */
  private val idAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "id")

  /**
   * Also reads and writes url, since both are non-null strings.
   */
  private val mimeTypeAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "mimeType")

  /**
   * Also serves category; both are nullable strings.
   */
  private val nameAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "name")

  /**
   * Shared by width and height.
   */
  private val widthAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "width")

  private val emojiTypeAdapter: JsonAdapter<MemeEmojiType?> =
      moshi.adapter<MemeEmojiType?>(MemeEmojiType::class.java, emptySet(), "emojiType")

  private val isVipOnlyAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "isVipOnly")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("MemeItemHJ").append(')')
  }

  override fun fromJson(reader: JsonReader): MemeItemHJ {
    var id: Int? = null
    var mimeType: String? = null
    var name: String? = null
    var url: String? = null
    var width: Int? = null
    var height: Int? = null
    var category: String? = null
    var emojiType: MemeEmojiType? = null
    var isVipOnly: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader)
        1 -> {
          mimeType = mimeTypeAdapter.fromJson(reader)
          if (mimeType == null) {
            throw Util.unexpectedNull("mimeType", "mime_type", reader)
          }
        }
        2 -> name = nameAdapter.fromJson(reader)
        3 -> {
          // A JSON null here is rejected even though the adapter call itself succeeds, because url
          // is non-null in MemeItemHJ.
          url = mimeTypeAdapter.fromJson(reader)
          if (url == null) {
            throw Util.unexpectedNull("url", "url", reader)
          }
        }
        4 -> {
          width = widthAdapter.fromJson(reader)
          if (width == null) {
            throw Util.unexpectedNull("width", "width", reader)
          }
        }
        5 -> {
          height = widthAdapter.fromJson(reader)
          if (height == null) {
            throw Util.unexpectedNull("height", "height", reader)
          }
        }
        6 -> category = nameAdapter.fromJson(reader)
        7 -> emojiType = emojiTypeAdapter.fromJson(reader)
        8 -> isVipOnly = isVipOnlyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next key, so the loop
          // can continue.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields missing from the object throw here, while absent optional fields stay null;
    // an object holding only mime_type, url, width and height yields id, name, category, emojiType
    // and isVipOnly all null.
    return MemeItemHJ(
        id = id,
        mimeType = mimeType ?: throw Util.missingProperty("mimeType", "mime_type", reader),
        name = name,
        url = url ?: throw Util.missingProperty("url", "url", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader),
        category = category,
        emojiType = emojiType,
        isVipOnly = isVipOnly
    )
  }

  /**
   * Every key is written, including optional ones whose value is null.
   */
  override fun toJson(writer: JsonWriter, value_: MemeItemHJ?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("mime_type")
    mimeTypeAdapter.toJson(writer, value_.mimeType)
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("url")
    mimeTypeAdapter.toJson(writer, value_.url)
    writer.name("width")
    widthAdapter.toJson(writer, value_.width)
    writer.name("height")
    widthAdapter.toJson(writer, value_.height)
    writer.name("category")
    nameAdapter.toJson(writer, value_.category)
    writer.name("emoji_type")
    emojiTypeAdapter.toJson(writer, value_.emojiType)
    writer.name("is_vip_free")
    isVipOnlyAdapter.toJson(writer, value_.isVipOnly)
    writer.endObject()
  }
}
