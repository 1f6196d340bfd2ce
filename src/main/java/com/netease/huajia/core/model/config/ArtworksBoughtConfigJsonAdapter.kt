/*
 * Converts ArtworksBoughtConfig to and from a JSON object with the single boolean key "perm".
 * fromJson walks the object's keys, stores the one match and skips all others, then builds the
 * value; toJson writes the key back.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
public class ArtworksBoughtConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ArtworksBoughtConfig>() {
  /**
   * selectName returns 0 for "perm" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("perm")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isShowArtworksBought")

  /**
   * 42 is the exact length of "GeneratedJsonAdapter(ArtworksBoughtConfig)": 21 + 20 + 1.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ArtworksBoughtConfig").append(')')
  }

  public override fun fromJson(reader: JsonReader): ArtworksBoughtConfig {
    reader.beginObject()
    var isShowArtworksBought: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> isShowArtworksBought = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isShowArtworksBought", "perm", reader)
        -1 -> {
          // selectName does not consume an unmatched name, so the name and its value are both
          // skipped to move on to the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ArtworksBoughtConfig(
        isShowArtworksBought = isShowArtworksBought ?: throw Util.missingProperty("isShowArtworksBought", "perm",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ArtworksBoughtConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("perm")
    booleanAdapter.toJson(writer, value_.isShowArtworksBought)
    writer.endObject()
  }
}
