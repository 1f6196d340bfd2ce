/*
 * Converts a JSON object with the keys id, min_price, max_price, title and images into a
 * CommissionDetail.PriceListItem and back. The constructor asks Moshi once for a string adapter, a
 * long adapter and a list-of-Media adapter, and every read and write reuses them along with the
 * fixed key table. Reading fills local holders in whatever order the keys arrive and builds the
 * item only after the object closes. Writing emits the five keys in one fixed order.
 */
package com.netease.huajia.projects.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class CommissionDetail_PriceListItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommissionDetail.PriceListItem>() {
  /**
   * Order matters here: selectName returns the position of the matched key, so 0 is id and 4 is
   * images, and the when branches below depend on those positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "min_price", "max_price",
      "title", "images")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "minPriceCents")

  private val mediaListAdapter: JsonAdapter<List<Media>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
      "images")

  override fun fromJson(reader: JsonReader): CommissionDetail.PriceListItem {
    var id: String? = null
    var minPriceCents: Long? = null
    var maxPriceCents: Long? = null
    var title: String? = null
    var images: List<Media>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // All five fields are required. An explicit JSON null is rejected at once, with an error
        // that names both the Kotlin property and the JSON key.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> minPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minPriceCents", "min_price", reader)
        2 -> maxPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxPriceCents", "max_price", reader)
        3 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        4 -> images = mediaListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
            "images", reader)
        else -> {
          // Keys that are not in the table make selectName return -1. They are skipped together
          // with their values, so extra fields do not stop the parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its holder null and throws here. For example, an object
    // with every key except images is read fully and then fails on images.
    return CommissionDetail.PriceListItem(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        minPriceCents = minPriceCents ?: throw Util.missingProperty("minPriceCents", "min_price",
            reader),
        maxPriceCents = maxPriceCents ?: throw Util.missingProperty("maxPriceCents", "max_price",
            reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        images = images ?: throw Util.missingProperty("images", "images", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommissionDetail.PriceListItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("min_price")
    longAdapter.toJson(writer, value_.minPriceCents)
    writer.name("max_price")
    longAdapter.toJson(writer, value_.maxPriceCents)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("images")
    mediaListAdapter.toJson(writer, value_.images)
    writer.endObject()
  }

  /**
   * The capacity of 52 matches the result length: 21 characters for the prefix, 30 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("CommissionDetail.PriceListItem").append(')')
    }
}
