/*
 * Moshi adapter for a single rewrite rule. fromJson reads pattern, replacement and the optional c
 * object into locals, skips unknown keys, and then builds the item directly. None of the
 * parameters has a default, so no mask or reflective constructor is needed. toJson writes the
 * three keys back in a fixed order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * JsonAdapter for [RequestConfig.ConfigItem].
 */
public class RequestConfig_ConfigItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<RequestConfig.ConfigItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pattern", "replacement", "c")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pattern")

  private val lifeSpanConfigAdapter: JsonAdapter<LifeSpanConfig?> =
      moshi.adapter(LifeSpanConfig::class.java, emptySet(), "lifeSpanConfig")

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("RequestConfig.ConfigItem").append(')') }

  @Throws(IOException::class)
  public override fun fromJson(reader: JsonReader): RequestConfig.ConfigItem {
    var pattern: String? = null
    var replacement: String? = null
    var lifeSpanConfig: LifeSpanConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for pattern or replacement fails with unexpectedNull while reading,
        // before the object is finished.
        0 -> pattern = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("pattern", "pattern", reader)
        1 -> replacement = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("replacement", "replacement", reader)
        // lifeSpanConfig may be null or absent; both cases leave it null.
        2 -> lifeSpanConfig = lifeSpanConfigAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key that never appeared fails here with missingProperty; for example
    // {"pattern":"a"} gets past the loop and then fails on replacement.
    return RequestConfig.ConfigItem(
        pattern = pattern ?: throw Util.missingProperty("pattern", "pattern", reader),
        replacement = replacement ?: throw Util.missingProperty("replacement", "replacement",
            reader),
        lifeSpanConfig = lifeSpanConfig
    )
  }

  @Throws(IOException::class)
  public override fun toJson(writer: JsonWriter, value_: RequestConfig.ConfigItem?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Unlike reading, writing checks none of the values; all three names are written, with c
    // possibly carrying a null value.
    writer.beginObject()
    writer.name("pattern")
    stringAdapter.toJson(writer, value_.pattern)
    writer.name("replacement")
    stringAdapter.toJson(writer, value_.replacement)
    writer.name("c")
    lifeSpanConfigAdapter.toJson(writer, value_.lifeSpanConfig)
    writer.endObject()
  }
}
