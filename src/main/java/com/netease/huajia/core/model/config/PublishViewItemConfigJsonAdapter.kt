/*
 * Converts PublishViewItemConfig to and from JSON, mapping code to id and subtitle to description.
 * fromJson leaves every field except title nullable, skips unknown keys and builds the object
 * after the closing brace. title must appear with a non-null value. toJson writes all five keys in
 * a fixed order whether or not their values are null.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PublishViewItemConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PublishViewItemConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "style", "title",
      "subtitle", "vip_icon")

  private val codeAdapter: JsonAdapter<PublishViewItemConfig.PublishCode> =
      moshi.adapter(PublishViewItemConfig.PublishCode::class.java, emptySet(), "id")

  private val styleAdapter: JsonAdapter<PublishViewItemConfig.PublishStyle> =
      moshi.adapter(PublishViewItemConfig.PublishStyle::class.java, emptySet(), "style")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * This one String adapter is reused for both subtitle and vip_icon, since both are nullable
   * strings.
   */
  private val subtitleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "description")

  public override fun fromJson(reader: JsonReader): PublishViewItemConfig {
    var id: PublishViewItemConfig.PublishCode? = null
    var style: PublishViewItemConfig.PublishStyle? = null
    var title: String? = null
    var description: String? = null
    var vipIconUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow options: 0 code, 1 style, 2 title, 3 subtitle, 4 vip_icon. A repeated key
      // keeps its last value.
      when (reader.selectName(options)) {
        0 -> id = codeAdapter.fromJson(reader)
        1 -> style = styleAdapter.fromJson(reader)
        // title is the only field with a null check. {"title": null} fails here, while a JSON
        // object without title fails at the constructor call.
        2 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> description = subtitleAdapter.fromJson(reader)
        4 -> vipIconUrl = subtitleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PublishViewItemConfig(
        id = id,
        style = style,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description,
        vipIconUrl = vipIconUrl,
    )
  }

  public override fun toJson(writer: JsonWriter, value: PublishViewItemConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, value.id)
    writer.name("style")
    styleAdapter.toJson(writer, value.style)
    writer.name("title")
    titleAdapter.toJson(writer, value.title)
    writer.name("subtitle")
    subtitleAdapter.toJson(writer, value.description)
    writer.name("vip_icon")
    subtitleAdapter.toJson(writer, value.vipIconUrl)
    writer.endObject()
  }

  /**
   * 43 is the exact length: 21 for the prefix, 21 for the class name and 1 for the closing
   * bracket.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PublishViewItemConfig").append(')')
  }
}
