/*
 * Converts AnimationTriggerRule to and from a JSON object with the keys keywords and animations.
 * Both lists go through adapters fetched once from the supplied Moshi instance at construction.
 * The AnimationConfig elements therefore use whatever adapter that instance resolves for the
 * class.
 */
package com.netease.huajia.im_base.anim

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AnimationTriggerRuleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AnimationTriggerRule>() {
  /**
   * The key order here sets the indexes that selectName returns: 0 means keywords and 1 means
   * animations.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("keywords", "animations")

  private val keywordsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "keywords")

  private val animationsAdapter: JsonAdapter<List<AnimationTriggerRule.AnimationConfig>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AnimationTriggerRule.AnimationConfig::class.java), emptySet(), "animations")

  public override fun fromJson(reader: JsonReader): AnimationTriggerRule {
    reader.beginObject()

    var keywords: List<String>? = null
    var animations: List<AnimationTriggerRule.AnimationConfig>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for either list throws JsonDataException. If a key repeats, its
        // last value wins.
        0 -> keywords = keywordsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keywords", "keywords", reader)
        1 -> animations = animationsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("animations", "animations",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed along with their whole value, so extra fields in the payload
          // do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys are required; an object that lacks either throws JsonDataException after the whole
    // object has been read.
    return AnimationTriggerRule(
        keywords = keywords ?: throw Util.missingProperty("keywords", "keywords", reader),
        animations = animations ?: throw Util.missingProperty("animations", "animations", reader)
    )
  }

  /**
   * A null value_ throws, because only the nullSafe() wrapper handles nulls.
   */
  public override fun toJson(writer: JsonWriter, value_: AnimationTriggerRule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keywords")
    keywordsAdapter.toJson(writer, value_.keywords)
    writer.name("animations")
    animationsAdapter.toJson(writer, value_.animations)
    writer.endObject()
  }

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AnimationTriggerRule").append(')') }
}
