/*
 * Converts JSON objects to and from ScheduleSaleGood using Moshi's streaming reader and writer.
 * All four keys are required. Reading gathers them into nullable locals and skips unknown keys,
 * then raises a missing-property error after the object ends for any key not seen. The cover_image
 * object is handed to the Moshi adapter for Media. Writing emits the same four keys in a fixed
 * order.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import com.netease.huajia.media_manager.model.Media

/**
 * [JsonAdapter] for [ScheduleSaleGood].
 */
class ScheduleSaleGoodJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScheduleSaleGood>() {
  /**
   * Index order: id is 0, name is 1, cover_image is 2 and scheduled_sale_time is 3. Any other key
   * gives -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name",
      "cover_image",
      "scheduled_sale_time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(),
      "coverImage")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "scheduledSaleTimeSecond")

  override fun fromJson(reader: JsonReader): ScheduleSaleGood {
    var id: String? = null
    var name: String? = null
    var coverImage: Media? = null
    var scheduledSaleTimeSecond: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A JSON null for any key throws immediately, and a duplicated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> coverImage = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverImage",
            "cover_image", reader)
        // The Long is stored exactly as parsed, with no unit conversion.
        3 -> scheduledSaleTimeSecond = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("scheduledSaleTimeSecond", "scheduled_sale_time", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ScheduleSaleGood(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
        scheduledSaleTimeSecond = scheduledSaleTimeSecond ?:
            throw Util.missingProperty("scheduledSaleTimeSecond", "scheduled_sale_time", reader)
    )
  }

  /**
   * A null value throws NullPointerException, so callers that need null output must wrap the
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ScheduleSaleGood?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("cover_image")
    mediaAdapter.toJson(writer, value_.coverImage)
    writer.name("scheduled_sale_time")
    longAdapter.toJson(writer, value_.scheduledSaleTimeSecond)
    writer.endObject()
  }

  /**
   * Capacity 38 is the exact length of the result: 21 for the prefix, 16 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("ScheduleSaleGood").append(')') }
}
