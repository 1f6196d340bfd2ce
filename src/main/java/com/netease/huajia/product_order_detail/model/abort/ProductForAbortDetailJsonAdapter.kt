/*
 * Converts ProductForAbortDetail to and from JSON with Moshi, mapping the keys name, cover_image
 * and category_desc onto the Kotlin properties. Reading stores each known key in a nullable local
 * and skips unknown keys. The object is built only after the closing brace, so a missing or null
 * field fails with Moshi's error rather than producing a half-filled object. Writing emits all
 * three keys in a fixed order through the same delegate adapters.
 */
package com.netease.huajia.product_order_detail.model.abort

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.JsonReader as JsonReader2
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductForAbortDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductForAbortDetail>() {
  private val options: JsonReader2.Options = JsonReader2.Options.of("name",
      "cover_image",
      "category_desc")

  /**
   * One String adapter serves both name and category_desc. The "name" argument is a label for
   * Moshi's errors, not a JSON key.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(),
      "coverImage")

  override fun fromJson(reader: JsonReader2): ProductForAbortDetail {
    var name: String? = null
    var coverImage: Media? = null
    var categoryDesc: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options: 0 for "name", 1 for "cover_image", 2 for
      // "category_desc". It returns -1 for any other key.
      when (reader.selectName(this.options)) {
        0 -> name = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        1 -> coverImage = this.mediaAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("coverImage", "cover_image", reader)
        2 -> categoryDesc = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("categoryDesc", "category_desc", reader)
        -1 -> {
          // Both the name and the value of an unknown key must be skipped, so that the reader
          // stays positioned on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key seen twice keeps its last value. A key never seen is caught here by missingProperty.
    return ProductForAbortDetail(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image",
                reader),
        categoryDesc = categoryDesc ?: throw Util.missingProperty("categoryDesc", "category_desc",
                reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductForAbortDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    this.stringAdapter.toJson(writer, value_.name)
    writer.name("cover_image")
    this.mediaAdapter.toJson(writer, value_.coverImage)
    writer.name("category_desc")
    this.stringAdapter.toJson(writer, value_.categoryDesc)
    writer.endObject()
  }

  /**
   * The capacity of 43 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 21 for the class name and 1 for ')'.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ProductForAbortDetail").append(')')
    }
}
