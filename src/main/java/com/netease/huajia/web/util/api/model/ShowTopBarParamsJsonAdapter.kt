/*
 * Maps ShowTopBarParams to and from a JSON object with the keys mode, action_text, action and
 * bg_type. Four keys use three delegate adapters, because action_text and action share one String
 * adapter. mode and both strings may be absent or null, but bg_type must be present and non-null,
 * and Util throws when it is not. toJson always writes all four names in the same order.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import topbar.TopBarMode

class ShowTopBarParamsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShowTopBarParams>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mode", "action_text", "action",
      "bg_type")

  private val modeAdapter: JsonAdapter<TopBarMode?> = moshi.adapter(TopBarMode::class.java,
      emptySet(), "mode")

  /**
   * Reused for both action_text and action, because both fields are nullable Strings.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "actionText")

  private val backgroundTypeAdapter: JsonAdapter<TopBarBackgroundType> =
      moshi.adapter(TopBarBackgroundType::class.java, emptySet(), "backgroundType")

  override fun fromJson(reader: JsonReader): ShowTopBarParams {
    var mode: TopBarMode? = null
    var actionText: String? = null
    var action: String? = null
    var backgroundType: TopBarBackgroundType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mode = modeAdapter.fromJson(reader)
        1 -> actionText = stringAdapter.fromJson(reader)
        2 -> action = stringAdapter.fromJson(reader)
        // A bg_type given as JSON null fails here, before the rest of the object is read.
        3 -> backgroundType = backgroundTypeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("backgroundType", "bg_type", reader)
        -1 -> {
          reader.skipName()
          // Unknown keys and their values are skipped without error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent bg_type is detected only after the whole object is read, and missingProperty then
    // throws.
    return ShowTopBarParams(
        mode = mode,
        actionText = actionText,
        action = action,
        backgroundType = backgroundType ?: throw Util.missingProperty("backgroundType", "bg_type",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ShowTopBarParams?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mode")
    modeAdapter.toJson(writer, value_.mode)
    writer.name("action_text")
    stringAdapter.toJson(writer, value_.actionText)
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("bg_type")
    backgroundTypeAdapter.toJson(writer, value_.backgroundType)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("ShowTopBarParams").append(')')
  }
}
