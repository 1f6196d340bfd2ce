/*
 * Converts StandardizedAssessment to and from JSON objects. Reading collects each known key into a
 * nullable local and skips unknown keys. After the object ends, it builds the model, failing if
 * any required field never appeared. Writing emits the keys in a fixed order and maps description
 * back to tip.
 */
package com.netease.huajia.core.model.assessment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StandardizedAssessmentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StandardizedAssessment>() {
  /**
   * Position in this list is the index selectName returns, matching branches 0 to 4 below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("link_url",
      "can_skip", "title", "tip", "image")

  /**
   * This one adapter serves link_url, title and tip; only image goes through the nullable adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "linkUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "canSkip")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imageUrl")

  override fun fromJson(reader: JsonReader): StandardizedAssessment {
    var linkUrl: String? = null
    var canSkip: Boolean? = null
    var title: String? = null
    var description: String? = null
    var imageUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may arrive in any order, and a repeated key replaces the value read earlier.
      when (reader.selectName(options)) {
        0 -> linkUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkUrl",
            "link_url", reader)
        1 -> canSkip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canSkip",
            "can_skip", reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        // Errors name both the Kotlin property and the JSON key, here description and tip, so a
        // failure can be traced to the payload.
        3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "tip", reader)
        4 -> imageUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"link_url":"u","can_skip":true,"title":"t"}, construction stops at description with a
    // missing-property error naming tip.
    return StandardizedAssessment(
        linkUrl = linkUrl ?: throw Util.missingProperty("linkUrl", "link_url", reader),
        canSkip = canSkip ?: throw Util.missingProperty("canSkip", "can_skip", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description ?: throw Util.missingProperty("description", "tip", reader),
        imageUrl = imageUrl
    )
  }

  /**
   * A null value is rejected, so callers that need nullable output wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: StandardizedAssessment?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("link_url")
    stringAdapter.toJson(writer, value_.linkUrl)
    writer.name("can_skip")
    booleanAdapter.toJson(writer, value_.canSkip)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("tip")
    stringAdapter.toJson(writer, value_.description)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.endObject()
  }

  /**
   * Capacity 44 equals the label length: 21 for the prefix, 22 for StandardizedAssessment and 1
   * for the parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("StandardizedAssessment").append(')')
    }
}
