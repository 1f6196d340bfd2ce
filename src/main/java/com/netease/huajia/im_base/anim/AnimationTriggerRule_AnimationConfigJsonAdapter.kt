/*
 * Converts AnimationConfig to and from a JSON object with the keys type and resource_url. Unlike
 * the rule adapter, type is optional, and both an absent key and an explicit null leave it null,
 * which triggerForMessage treats as "play nothing". resource_url is mandatory and may not be null.
 * Error messages cite the property resourceUrl alongside the JSON key resource_url.
 */
package com.netease.huajia.im_base.anim

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AnimationTriggerRule_AnimationConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AnimationTriggerRule.AnimationConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "resource_url")

  private val typeAdapter: JsonAdapter<AnimationTriggerRule.AnimationType?> =
      moshi.adapter(AnimationTriggerRule.AnimationType::class.java, emptySet(), "type")

  private val resourceUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "resourceUrl")

  public override fun fromJson(reader: JsonReader): AnimationTriggerRule.AnimationConfig {
    reader.beginObject()

    var type: AnimationTriggerRule.AnimationType? = null
    var resourceUrl: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The result is stored without a null check, which is what lets type stay null.
        0 -> type = typeAdapter.fromJson(reader)
        1 -> resourceUrl = resourceUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resourceUrl",
            "resource_url", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognized keys are skipped with their values.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing resource_url throws JsonDataException only after the object has been closed.
    return AnimationTriggerRule.AnimationConfig(
        type = type,
        resourceUrl = resourceUrl ?: throw Util.missingProperty("resourceUrl", "resource_url", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AnimationTriggerRule.AnimationConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    // type is written even when it is null; whether that key appears in the output is left to the
    // enum adapter and the writer.
    typeAdapter.toJson(writer, value_.type)
    writer.name("resource_url")
    resourceUrlAdapter.toJson(writer, value_.resourceUrl)
    writer.endObject()
  }

  public override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("AnimationTriggerRule.AnimationConfig").append(')') }
}
