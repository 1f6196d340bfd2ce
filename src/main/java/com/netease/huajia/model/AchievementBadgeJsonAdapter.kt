/*
 * Converts AchievementBadge to and from a JSON object with keys name and icon_url, sharing one
 * String adapter for both fields. Reading collects each field into a nullable local and builds the
 * badge only after the object closes; writing emits both keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AchievementBadgeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AchievementBadge>() {
  /**
   * The position in this list is what selectName returns: 0 for name, 1 for icon_url, and -1 for
   * any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "icon_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  public override fun fromJson(reader: JsonReader): AchievementBadge {
    var name: String? = null
    var iconUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, while an absent key fails later at construction.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> iconUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconUrl",
            "icon_url", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AchievementBadge(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        iconUrl = iconUrl ?: throw Util.missingProperty("iconUrl", "icon_url", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: AchievementBadge?) {
    // Null input is rejected rather than written as JSON null.
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, `value`.name)
    writer.name("icon_url")
    stringAdapter.toJson(writer, `value`.iconUrl)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AchievementBadge").append(')') }
}
