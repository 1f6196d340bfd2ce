/*
 * Converts ClosetGoods to and from a JSON object with keys id, name, price and cover_image,
 * handing each value to an adapter taken from the Moshi instance passed in. fromJson collects
 * values in any key order and builds the object only after endObject, while toJson writes the four
 * keys in a fixed order. Only price may be null or absent.
 */
package com.netease.huajia.closet.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ClosetGoodsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ClosetGoods>() {
  /**
   * selectName returns the index in this list, so the when branches below depend on this order: 0
   * id, 1 name, 2 price, 3 cover_image.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
      "cover_image")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Boxed Long, so a JSON null for price reads as null rather than failing.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "priceCents")

  private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(),
      "coverImage")

  public override fun fromJson(reader: JsonReader): ClosetGoods? {
    var id: String? = null
    var name: String? = null
    var priceCents: Long? = null
    var coverImage: Media? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws here, while a key that never appears throws at construction
        // below. A repeated key keeps its last value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> priceCents = longAdapter.fromJson(reader)
        3 -> coverImage = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverImage",
            "cover_image", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ClosetGoods(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        priceCents = priceCents,
        coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ClosetGoods?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("price")
    longAdapter.toJson(writer, value_.priceCents)
    writer.name("cover_image")
    mediaAdapter.toJson(writer, value_.coverImage)
    writer.endObject()
  }

  /**
   * 33 is the label length: 21 prefix characters, 11 for ClosetGoods and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ClosetGoods").append(')')
    }
}
