/*
 * Converts the nested price item of an invitation between JSON and
 * CommissionInvitation.PriceListItem. Moshi supplies long, string and Media adapters once at
 * construction, and every call reuses them. fromJson requires min_price, max_price and title,
 * while cover_image is optional, and it skips any other keys. toJson writes the four keys in a
 * fixed order.
 */
package com.netease.huajia.projects.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CommissionInvitation_PriceListItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommissionInvitation.PriceListItem>() {
  /**
   * selectName returns these positions, which the when branches read: 0 is min_price and 3 is
   * cover_image.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("min_price", "max_price",
      "title", "cover_image")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "minPriceCents")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * The adapter is typed Media? because the cover may be absent or null, unlike the three required
   * fields.
   */
  private val mediaAdapter: JsonAdapter<Media?> = moshi.adapter(Media::class.java, emptySet(),
      "cover")

  override fun fromJson(reader: JsonReader): CommissionInvitation.PriceListItem {
    var minPriceCents: Long? = null
    var maxPriceCents: Long? = null
    var title: String? = null
    var cover: Media? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null in any of the first three fields is rejected immediately, with an error that
        // names the property and the key.
        0 -> minPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minPriceCents", "min_price", reader)
        1 -> maxPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxPriceCents", "max_price", reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        // A null cover is stored as is, so {"cover_image": null} and an omitted key both give a
        // null cover.
        3 -> cover = mediaAdapter.fromJson(reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing required key throws here. For example, an object with only title and
    // cover_image fails on minPriceCents, because it is checked first.
    return CommissionInvitation.PriceListItem(
        minPriceCents = minPriceCents ?: throw Util.missingProperty("minPriceCents", "min_price",
            reader),
        maxPriceCents = maxPriceCents ?: throw Util.missingProperty("maxPriceCents", "max_price",
            reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        cover = cover
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommissionInvitation.PriceListItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("min_price")
    longAdapter.toJson(writer, value_.minPriceCents)
    writer.name("max_price")
    longAdapter.toJson(writer, value_.maxPriceCents)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("cover_image")
    mediaAdapter.toJson(writer, value_.cover)
    writer.endObject()
  }

  /**
   * 56 = 21 characters of prefix + 34 for the type name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("CommissionInvitation.PriceListItem").append(')')
    }
}
