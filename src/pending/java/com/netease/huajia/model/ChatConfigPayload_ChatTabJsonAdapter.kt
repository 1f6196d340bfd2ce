/*
 * Converts ChatConfigPayload.ChatTab to and from a JSON object with the keys "name", "icon",
 * "icon_dark", "action_url" and "value". Only "name" is required: a null or absent name fails. The
 * three optional strings and the tab type stay null when missing. Both string adapters are built
 * for the same String type. The explicit check in fromJson is what makes "name" non-null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class ChatConfigPayload_ChatTabJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatConfigPayload.ChatTab>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "icon", "icon_dark",
      "action_url", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "icon")

  /**
   * Decodes the "value" key into a ChatTabType constant, or into null when the JSON holds null.
   */
  private val typeAdapter: JsonAdapter<ChatConfigPayload.ChatTab.ChatTabType?> =
      moshi.adapter(ChatConfigPayload.ChatTab.ChatTabType::class.java, emptySet(), "value")

  override fun fromJson(reader: JsonReader): ChatConfigPayload.ChatTab {
    var name: String? = null
    var icon: String? = null
    var iconDark: String? = null
    var actionUrl: String? = null
    var type: ChatConfigPayload.ChatTab.ChatTabType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow the Options.of order, so 4 is "value". Its result is stored in type and
      // passed last to the constructor.
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> icon = nullableStringAdapter.fromJson(reader)
        2 -> iconDark = nullableStringAdapter.fromJson(reader)
        3 -> actionUrl = nullableStringAdapter.fromJson(reader)
        4 -> type = typeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChatConfigPayload.ChatTab(name ?: throw Util.missingProperty("name", "name", reader),
        icon, iconDark, actionUrl, type)
  }

  override fun toJson(writer: JsonWriter, value: ChatConfigPayload.ChatTab?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value.icon)
    writer.name("icon_dark")
    nullableStringAdapter.toJson(writer, value.iconDark)
    writer.name("action_url")
    nullableStringAdapter.toJson(writer, value.actionUrl)
    writer.name("value")
    typeAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  /**
   * The capacity of 47 is the exact length: 21 characters of "GeneratedJsonAdapter(", 25 of
   * "ChatConfigPayload.ChatTab" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ChatConfigPayload.ChatTab").append(')') }
}
