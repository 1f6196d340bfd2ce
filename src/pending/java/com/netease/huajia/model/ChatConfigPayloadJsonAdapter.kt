/*
 * Converts ChatConfigPayload to and from a JSON object with the keys "emoji", "audit", "tab" and
 * "themes". Each key has its own Moshi adapter, built once in the constructor. fromJson fills four
 * locals while walking the object and skips unknown keys. Only "tab" must be present and non-null;
 * the other three stay null when they are absent or null. toJson writes all four keys in a fixed
 * order, including the nullable ones.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.netease.huajia.im_base.SubscribeTheme
import com.netease.huajia.model.ChatConfigPayload.ChatTab

class ChatConfigPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatConfigPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("emoji", "audit", "tab", "themes")

  private val emojiConfigAdapter: JsonAdapter<EmojiConfig?> = moshi.adapter<EmojiConfig?>(
      EmojiConfig::class.java, emptySet(), "emojiConfig")

  private val auditConfigAdapter: JsonAdapter<AuditConfig?> = moshi.adapter<AuditConfig?>(
      AuditConfig::class.java, emptySet(), "auditConfig")

  private val tabAdapter: JsonAdapter<List<ChatTab>> =
      moshi.adapter<List<ChatTab>>(Types.newParameterizedType(List::class.java, ChatTab::class.java), emptySet(), "tab")

  private val themesAdapter: JsonAdapter<List<SubscribeTheme>?> =
      moshi.adapter<List<SubscribeTheme>?>(
      Types.newParameterizedType(List::class.java, SubscribeTheme::class.java), emptySet(),
      "themes")

  override fun fromJson(reader: JsonReader): ChatConfigPayload {
    var emojiConfig: EmojiConfig? = null
    var auditConfig: AuditConfig? = null
    var tabs: List<ChatTab>? = null
    var themes: List<SubscribeTheme>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes match the Options.of order, from 0 for "emoji" to 3 for "themes". For a repeated
      // key the last value wins.
      when (reader.selectName(options)) {
        0 -> emojiConfig = emojiConfigAdapter.fromJson(reader)
        1 -> auditConfig = auditConfigAdapter.fromJson(reader)
        2 -> tabs = tabAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tab", "tab", reader)
        3 -> themes = themesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only tabs is checked here. An empty "tab" array passes and becomes an empty list.
    return ChatConfigPayload(emojiConfig, auditConfig, tabs ?: throw
        Util.missingProperty("tab", "tab", reader), themes)
  }

  override fun toJson(writer: JsonWriter, value: ChatConfigPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emoji")
    emojiConfigAdapter.toJson(writer, value.emojiConfig)
    writer.name("audit")
    auditConfigAdapter.toJson(writer, value.auditConfig)
    writer.name("tab")
    tabAdapter.toJson(writer, value.tab)
    // When themes is null the list adapter writes a JSON null. Whether the "themes" name is kept
    // then depends on the writer's serializeNulls setting.
    writer.name("themes")
    themesAdapter.toJson(writer, value.themes)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ChatConfigPayload").append(')') }
}
