/*
 * Converts ChatRouter.IMBubbleSkinData to and from a JSON object with Moshi, mapping snake_case
 * keys onto the class's properties. Reading walks the object's keys once, storing each recognized
 * value in a nullable local, and then builds the object. It fails if any key other than name is
 * absent. Writing emits all five keys in a fixed order. The two region fields use whatever adapter
 * the Moshi instance supplies for IMBubbleSkinRegion.
 */
package com.netease.huajia.route

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ChatRouter_IMBubbleSkinDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatRouter.IMBubbleSkinData>() {
  /**
   * The position of each key here is the case number selectName returns in fromJson: name is 0 and
   * corner_spacing is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "skin_url",
      "text_color", "no_stretch_area", "corner_spacing")

  /**
   * Nullable String adapter, so name may be JSON null or missing and then stays null.
   */
  private val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Non-null String adapter shared by skin_url and text_color.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "skinUrl")

  private val regionAdapter: JsonAdapter<ChatRouter.IMBubbleSkinRegion> =
      moshi.adapter(ChatRouter.IMBubbleSkinRegion::class.java, emptySet(), "nonStretchableRegion")

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ChatRouter.IMBubbleSkinData").append(')') }

  /**
   * Every local starts as null, so after the loop a key that never appeared can be told apart from
   * one that was read.
   */
  public override fun fromJson(reader: JsonReader): ChatRouter.IMBubbleSkinData {
    var name: String? = null
    var skinUrl: String? = null
    var textColorHex: String? = null
    var nonStretchableRegion: ChatRouter.IMBubbleSkinRegion? = null
    var cornerSpacingRegion: ChatRouter.IMBubbleSkinRegion? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // name
          name = nameAdapter.fromJson(reader)
        }
        // An explicit JSON null fails here at once with unexpectedNull, unlike an absent key,
        // which fails after the loop with missingProperty.
        1 -> {
          // skin_url
          skinUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skinUrl", "skin_url",
              reader)
        }
        2 -> {
          // text_color
          textColorHex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textColorHex",
              "text_color", reader)
        }
        3 -> {
          // no_stretch_area
          nonStretchableRegion = regionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nonStretchableRegion",
              "no_stretch_area", reader)
        }
        4 -> {
          // corner_spacing
          cornerSpacingRegion = regionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cornerSpacingRegion",
              "corner_spacing", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its whole value must be skipped so that the reader ends up
          // at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only name may be absent. For example, an object with skin_url and text_color but no
    // no_stretch_area throws missingProperty for nonStretchableRegion.
    return ChatRouter.IMBubbleSkinData(
        name = name,
        skinUrl = skinUrl ?: throw Util.missingProperty("skinUrl", "skin_url", reader),
        textColorHex = textColorHex ?: throw Util.missingProperty("textColorHex", "text_color",
            reader),
        nonStretchableRegion = nonStretchableRegion ?: throw Util.missingProperty("nonStretchableRegion",
            "no_stretch_area", reader),
        cornerSpacingRegion = cornerSpacingRegion ?: throw Util.missingProperty("cornerSpacingRegion",
            "corner_spacing", reader)
    )
  }

  /**
   * Rejects a null object; callers that need null must wrap this adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: ChatRouter.IMBubbleSkinData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("skin_url")
    stringAdapter.toJson(writer, value_.skinUrl)
    writer.name("text_color")
    stringAdapter.toJson(writer, value_.textColorHex)
    writer.name("no_stretch_area")
    regionAdapter.toJson(writer, value_.nonStretchableRegion)
    writer.name("corner_spacing")
    regionAdapter.toJson(writer, value_.cornerSpacingRegion)
    writer.endObject()
  }
}
