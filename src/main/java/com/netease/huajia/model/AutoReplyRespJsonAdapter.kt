/*
 * Reads and writes an AutoReplyResp as a JSON object with the single key "questions", which holds
 * the list of AutoReply items. Each element goes through the list adapter that Moshi supplies at
 * construction.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class AutoReplyRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AutoReplyResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("questions")

  private val autoReplyAdapter: JsonAdapter<List<AutoReply>> =
      moshi.adapter<List<AutoReply>>(Types.newParameterizedType(List::class.java,
      AutoReply::class.java), emptySet(), "autoReply")

  override fun fromJson(reader: JsonReader): AutoReplyResp {
    var autoReply: List<AutoReply>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "questions" and -1 for any other key. If "questions" appears more
      // than once, each later list overwrites the earlier one, so the last one wins.
      when (reader.selectName(options)) {
        0 -> autoReply = autoReplyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoReply",
            "questions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null has already failed above with unexpectedNull. An absent key reaches
    // this line and fails with missingProperty instead.
    return AutoReplyResp(autoReply ?: throw Util.missingProperty("autoReply", "questions",
        reader))
  }

  override fun toJson(writer: JsonWriter, value: AutoReplyResp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("questions")
    autoReplyAdapter.toJson(writer, value.autoReply)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AutoReplyResp").append(')') }
}
