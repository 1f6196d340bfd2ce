/*
 * Converts MemeItemRawDM to and from JSON with Moshi. fromJson collects each known key into a
 * local, rejects explicit nulls and skips unknown keys. Because key has a default value, a bit
 * mask tracks whether it was read. If it was, the primary constructor is called directly;
 * otherwise Kotlin's synthetic defaults constructor is found by reflection, cached and invoked
 * with the mask so it fills in the default. toJson always writes all six keys.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MemeItemRawDMJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MemeItemRawDM>() {
  /**
   * Order here defines the case numbers used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("key", "category", "height",
      "mime_type", "url", "width")

  /**
   * One adapter serves all four non-null string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "key")

  /**
   * Serves both height and width.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "height")

  /**
   * Filled on first use of the reflective path. The volatile write lets other threads reuse it,
   * and concurrent first calls may each perform the lookup before one result is stored.
   */
  @Volatile
  private var constructorCache: Constructor<MemeItemRawDM>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("MemeItemRawDM").append(')')
  }

  override fun fromJson(reader: JsonReader): MemeItemRawDM {
    var key: String? = null
    var category: String? = null
    var height: Int? = null
    var mimeType: String? = null
    // Starts with every bit set. Bit 0 stands for key and stays set while key has not been read,
    // which tells the defaults constructor to substitute its default.
    var bitField0_: Int = -1
    var url: String? = null
    var width: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          key = stringAdapter.fromJson(reader)
          if (key == null) {
            throw Util.unexpectedNull("key", "key", reader)
          }
          // 0xFFFFFFFE is -1 with bit 0 cleared, marking key as supplied.
          bitField0_ = 0xFFFFFFFE.toInt()
        }
        1 -> {
          category = stringAdapter.fromJson(reader)
          if (category == null) {
            throw Util.unexpectedNull("category", "category", reader)
          }
        }
        2 -> {
          height = intAdapter.fromJson(reader)
          if (height == null) {
            throw Util.unexpectedNull("height", "height", reader)
          }
        }
        3 -> {
          mimeType = stringAdapter.fromJson(reader)
          if (mimeType == null) {
            throw Util.unexpectedNull("mimeType", "mime_type", reader)
          }
        }
        4 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
            throw Util.unexpectedNull("url", "url", reader)
          }
        }
        5 -> {
          width = intAdapter.fromJson(reader)
          if (width == null) {
            throw Util.unexpectedNull("width", "width", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only key has a default, so this value is reached exactly when key appeared in the JSON. For
    // example, an object with all six keys takes this branch, while one without key keeps -1 and
    // goes to reflection.
    if (bitField0_ == 0xFFFFFFFE.toInt()) {
      // All parameters of the primary constructor are available, so use it.
      return MemeItemRawDM(
          key = key as String,
          category = category ?: throw Util.missingProperty("category", "category", reader),
          height = height ?: throw Util.missingProperty("height", "height", reader),
          mimeType = mimeType ?: throw Util.missingProperty("mimeType", "mime_type", reader),
          url = url ?: throw Util.missingProperty("url", "url", reader),
          width = width ?: throw Util.missingProperty("width", "width", reader)
      )
    } else {
      // We received too few parameters for the constructor. Use reflection.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorCache ?:
          (MemeItemRawDM::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<MemeItemRawDM>)
            .also { this.constructorCache = it }
      // The synthetic constructor takes the six fields, then the int mask and a
      // DefaultConstructorMarker. Passing key as null is accepted there because bit 0 of the mask
      // makes it use the default instead.
      return localConstructor.newInstance(
          key,  // @Json(name = "key") val key: String = ""
          category ?: throw Util.missingProperty("category", "category", reader),  // @Json(name = "category") val category: String
          height ?: throw Util.missingProperty("height", "height", reader),  // @Json(name = "height") val height: Int
          mimeType ?: throw Util.missingProperty("mimeType", "mime_type", reader),  // @Json(name = "mime_type") val mimeType: String
          url ?: throw Util.missingProperty("url", "url", reader),  // @Json(name = "url") val url: String
          width ?: throw Util.missingProperty("width", "width", reader),  // @Json(name = "width") val width: Int
          bitField0_, // mask
          null // DefaultConstructorMarker
      )
    }
  }

  /**
   * Writes every field, including key even when it holds its default.
   */
  override fun toJson(writer: JsonWriter, value_: MemeItemRawDM?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.name("mime_type")
    stringAdapter.toJson(writer, value_.mimeType)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.endObject()
  }
}
