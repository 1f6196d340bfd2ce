/*
 * Reads and writes InvitationSettingsConfigPayload.NewCustomerOption, an object with a single
 * optional tip key. It works like the parent payload's adapter: a one-entry Options table, a
 * nullable String delegate and skipping of unknown keys, with no required-field checks.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InvitationSettingsConfigPayload_NewCustomerOptionJsonAdapter : JsonAdapter<InvitationSettingsConfigPayload.NewCustomerOption> {
  private val options: JsonReader.Options

  private val tipAdapter: JsonAdapter<String?>

  @OptIn(ExperimentalStdlibApi::class)
  constructor(moshi: Moshi) {
    // tip has index 0, and selectName returns -1 for any other key.
    options = JsonReader.Options.of("tip")
    // Nullable String delegate, so a JSON null tip is read as null.
    tipAdapter = moshi.adapter(String::class.java, emptySet(), "tip")
  }

  override fun toString(): String = StringBuilder(71).append("GeneratedJsonAdapter(").append("InvitationSettingsConfigPayload.NewCustomerOption").append(')').toString()

  override fun fromJson(reader: JsonReader): com.netease.huajia.project_invite.model.InvitationSettingsConfigPayload.NewCustomerOption {
    reader.beginObject()
    var tip: String? = null
    // An empty object {} gives NewCustomerOption(null), and a repeated tip keeps its last value.
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
          -1 -> {
              reader.skipName()
              reader.skipValue()
          }

          0 -> tip = this.tipAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return InvitationSettingsConfigPayload.NewCustomerOption(tip)
  }

  override fun toJson(writer: JsonWriter, value_: com.netease.huajia.project_invite.model.InvitationSettingsConfigPayload.NewCustomerOption?) {
    // Accepts only a non-null value, just as the parent adapter's toJson does.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tip")
    this.tipAdapter.toJson(writer, value_.tip)
    writer.endObject()
  }
}
