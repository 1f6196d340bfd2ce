/*
 * Converts HeatingCouponIntro to and from a JSON object whose "name" and "desc" keys fill title
 * and description, using one shared String adapter for both. fromJson accepts the keys in any
 * order and skips unknown ones. It builds the object only after the closing brace, so both keys
 * are required. toJson always writes the two keys back in a fixed order.
 */
package com.netease.huajia.coupon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class HeatingCouponIntroJsonAdapter(moshi: Moshi) : JsonAdapter<HeatingCouponIntro>() {
  /**
   * selectName returns the index in this list, so 0 means "name" and 1 means "desc"; reordering
   * the list changes which branch below handles which key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "desc")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

  override fun fromJson(reader: JsonReader): HeatingCouponIntro {
    var title: String? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, while an absent key fails only after the
        // object ends; a repeated key overwrites the earlier value.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "name",
            reader)
        1 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "desc", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HeatingCouponIntro(
        title = title ?: throw Util.missingProperty("title", "name", reader),
        description = description ?: throw Util.missingProperty("description", "desc", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HeatingCouponIntro?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.title)
    writer.name("desc")
    stringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("HeatingCouponIntro").append(')') }
}
