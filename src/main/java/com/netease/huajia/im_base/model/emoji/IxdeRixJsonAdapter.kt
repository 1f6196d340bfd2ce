/*
 * Maps IxdeRix to and from a snake_case JSON object. Some keys differ from the property names,
 * such as collect_id for id and is_vip_free for isVipOnly. Reading fills one nullable local per
 * field and builds the object only after endObject. Because of this, a JSON null fails as soon as
 * its value is read, while an absent key fails only after the whole object is consumed. Writing
 * emits all nine keys in the same order as the options list.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for IxdeRix. Every field except name and mime_type is required, and a required
 * field that is absent or JSON null throws JsonDataException.
 */
class IxdeRixJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IxdeRix>() {
  /**
   * Each name's position in this list is its case number in fromJson, so inserting or reordering a
   * name means renumbering the cases.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("collect_id", "emoji_type",
      "emoji_id", "url", "name", "width", "height", "is_vip_free", "mime_type")

  /**
   * This one Int adapter is shared by four fields: id, emojiId, width and height.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
      emptySet(), "id")

  private val emojiTypeAdapter: JsonAdapter<MemeEmojiType> =
      moshi.adapter<MemeEmojiType>(MemeEmojiType::class.java, emptySet(), "emojiType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "url")

  /**
   * This adapter uses the same String type as stringAdapter. Its nullable type lets name and
   * mimeType stay null, while url gets an explicit null check instead.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!,
      emptySet(), "isVipOnly")

  override fun fromJson(reader: JsonReader): IxdeRix {
    // Null here means the key has not been seen yet, which is how the final build tells an absent
    // key from a present one.
    var id: Int? = null
    var emojiType: MemeEmojiType? = null
    var emojiId: Int? = null
    var url: String? = null
    var name: String? = null
    var width: Int? = null
    var height: Int? = null
    var isVipOnly: Boolean? = null
    var mimeType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // A JSON null for a required key fails at once through unexpectedNull, which names both
          // the property and the JSON key.
          id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "collect_id",
              reader)
        }

        1 -> {
          emojiType = this.emojiTypeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("emojiType", "emoji_type", reader)
        }

        2 -> {
          emojiId = this.intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("emojiId", "emoji_id", reader)
        }

        3 -> {
          url = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("url", "url", reader)
        }

        4 -> {
          name = this.nullableStringAdapter.fromJson(reader)
        }

        5 -> {
          width = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
              reader)
        }

        6 -> {
          height = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
              "height", reader)
        }

        7 -> {
          isVipOnly = this.booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isVipOnly", "is_vip_free", reader)
        }

        8 -> {
          mimeType = this.nullableStringAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key missing from the input is still null here and throws missingProperty. For
    // example, an object without width fails only after the whole object is read, even if every
    // other field is valid.
    return IxdeRix(
        id = id ?: throw Util.missingProperty("id", "collect_id", reader),
        emojiType = emojiType ?: throw Util.missingProperty("emojiType", "emoji_type", reader),
        emojiId = emojiId ?: throw Util.missingProperty("emojiId", "emoji_id", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        name = name,
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader),
        isVipOnly = isVipOnly ?: throw Util.missingProperty("isVipOnly", "is_vip_free", reader),
        mimeType = mimeType
    )
  }

  override fun toJson(writer: JsonWriter, value_: IxdeRix?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("collect_id")
    this.intAdapter.toJson(writer, value_.id)
    writer.name("emoji_type")
    this.emojiTypeAdapter.toJson(writer, value_.emojiType)
    writer.name("emoji_id")
    this.intAdapter.toJson(writer, value_.emojiId)
    writer.name("url")
    this.stringAdapter.toJson(writer, value_.url)
    // name and mime_type are written even when null, so whether explicit nulls appear in the
    // output depends on the writer's serializeNulls setting.
    writer.name("name")
    this.nullableStringAdapter.toJson(writer, value_.name)
    writer.name("width")
    this.intAdapter.toJson(writer, value_.width)
    writer.name("height")
    this.intAdapter.toJson(writer, value_.height)
    writer.name("is_vip_free")
    this.booleanAdapter.toJson(writer, value_.isVipOnly)
    writer.name("mime_type")
    this.nullableStringAdapter.toJson(writer, value_.mimeType)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("IxdeRix").append(')')
  }
}
