/*
 * Moshi JSON adapter for CommissionInvitedWhitelistIntroDialogData. fromJson matches keys by
 * position in options, fills three nullable strings and builds the data object. toJson writes the
 * three fields back under the same JSON names. The JSON key "desc" maps to the property
 * description.
 */
package com.netease.huajia.artists.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommissionInvitedWhitelistIntroDialogDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommissionInvitedWhitelistIntroDialogData>() {
  /**
   * The order sets the indexes that selectName returns: title is 0, desc is 1 and
   * confirm_button_text is 2. Reordering this list requires changing the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader
      .Options.of("title", "desc", "confirm_button_text")

  /**
   * One String adapter is shared by all three fields, since each one is a nullable string.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("CommissionInvitedWhitelistIntroDialogData")
      .append(')') }

  override fun fromJson(reader: JsonReader): CommissionInvitedWhitelistIntroDialogData {
    var title: String? = null
    var description: String? = null
    var confirmButtonText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For example, the input {"desc":"a","x":1} fills description with "a", skips x through -1
      // and leaves title and confirmButtonText null.
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader)
        1 -> description = stringAdapter.fromJson(reader)
        2 -> confirmButtonText = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any field whose key was missing stays null. A duplicated key keeps its last value, because
    // each later match overwrites the earlier one.
    return CommissionInvitedWhitelistIntroDialogData(
        title = title,
        description = description,
        confirmButtonText = confirmButtonText
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommissionInvitedWhitelistIntroDialogData?) {
    // A null value throws instead of writing JSON null. Wrap the adapter with nullSafe() to allow
    // null values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    // The property description is written under the JSON key "desc" so that the output round-trips
    // through fromJson.
    writer.name("desc")
    stringAdapter.toJson(writer, value_.description)
    writer.name("confirm_button_text")
    stringAdapter.toJson(writer, value_.confirmButtonText)
    writer.endObject()
  }
}
