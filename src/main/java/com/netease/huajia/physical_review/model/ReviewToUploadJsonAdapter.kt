/*
 * Turns a ReviewToUpload into a JSON object and back using Moshi. The JSON keys are item_id,
 * score, images and content, and item_id holds the goodsId property. Each field has its own
 * delegate adapter. fromJson collects the values into local variables and builds the object only
 * after the closing brace has been read. goodsId, score and images are required, while content may
 * be absent or null.
 */
package com.netease.huajia.physical_review.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReviewToUploadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReviewToUpload>() {
  /**
   * The position of each name here is the index that selectName returns. For example, "images"
   * yields 2, so the order must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("item_id", "score",
      "images", "content")

  private val goodsIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "goodsId")

  private val scoreAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "score")

  private val imagesAdapter: JsonAdapter<List<Media>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
      "images")

  /**
   * This adapter is declared as nullable, and fromJson does not null-check its result, so a JSON
   * null for content passes through as null.
   */
  private val contentAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "content")

  override fun fromJson(reader: JsonReader): ReviewToUpload {
    var goodsId: String? = null
    var score: Int? = null
    var images: List<Media>? = null
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, and that key is then skipped below.
      when (reader.selectName(options)) {
        0 -> goodsId = goodsIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goodsId",
            "item_id", reader)
        1 -> score = scoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score",
            reader)
        2 -> images = imagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
            "images", reader)
        3 -> content = contentAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required checks happen here, after the whole object has been read. For example,
    // {"score":5,"images":[]} reaches this point and throws missingProperty for goodsId, citing
    // the JSON name item_id.
    return ReviewToUpload(
        goodsId = goodsId ?: throw Util.missingProperty("goodsId", "item_id", reader),
        score = score ?: throw Util.missingProperty("score", "score", reader),
        images = images ?: throw Util.missingProperty("images", "images", reader),
        content = content
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReviewToUpload?) {
    // A null value is rejected rather than written as JSON null, so callers needing that must wrap
    // the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("item_id")
    goodsIdAdapter.toJson(writer, value_.goodsId)
    writer.name("score")
    scoreAdapter.toJson(writer, value_.score)
    writer.name("images")
    imagesAdapter.toJson(writer, value_.images)
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ReviewToUpload").append(')')
    }
}
