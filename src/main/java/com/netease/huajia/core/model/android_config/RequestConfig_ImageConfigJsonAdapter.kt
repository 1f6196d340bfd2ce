/*
 * Converts RequestConfig.ImageConfig to and from a JSON object whose one known key, rewrite_urls,
 * maps to rewriteUrlsRaw. In both directions the list and its ConfigItem elements go through one
 * list adapter, which is obtained from Moshi when this adapter is built.
 */
package com.netease.huajia.core.model.android_config

import com.netease.huajia.core.model.android_config.RequestConfig.ConfigItem
import com.netease.huajia.core.model.android_config.RequestConfig.ImageConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class RequestConfig_ImageConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ImageConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rewrite_urls")

  /**
   * Asking for the parameterized type List<ConfigItem> makes Moshi build a list adapter on top of
   * its ConfigItem adapter.
   */
  private val rewriteUrlsAdapter: JsonAdapter<List<ConfigItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ConfigItem::class.java), emptySet(), "rewriteUrlsRaw")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("RequestConfig.ImageConfig").append(')') }

  override fun fromJson(reader: JsonReader): ImageConfig {
    var rewriteUrlsRaw: List<ConfigItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> rewriteUrlsRaw = rewriteUrlsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader on the next key, so unknown
          // server fields are ignored instead of failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ImageConfig(
      rewriteUrlsRaw = rewriteUrlsRaw
    )
  }

  override fun toJson(writer: JsonWriter, value_: ImageConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rewrite_urls")
    rewriteUrlsAdapter.toJson(writer, value_.rewriteUrlsRaw)
    writer.endObject()
  }
}
