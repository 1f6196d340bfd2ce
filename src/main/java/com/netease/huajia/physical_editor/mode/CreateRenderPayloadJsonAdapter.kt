/*
 * Maps CreateRenderPayload to and from a JSON object carrying one required string, render_id.
 * Parsing collects render_id while skipping all other keys, and builds the object only after the
 * whole JSON object has been consumed.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CreateRenderPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateRenderPayload>() {
  /**
   * selectName returns the index into this list (0 for render_id) or -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("render_id")

  private val renderIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "renderId")

  public override fun fromJson(reader: JsonReader): CreateRenderPayload {
    reader.beginObject()
    var renderId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A render_id that is present but null is rejected here.
        0 -> renderId = renderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renderId",
              "render_id", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CreateRenderPayload(
      renderId = renderId ?: throw Util.missingProperty("renderId", "render_id", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CreateRenderPayload?) {
    // Null input is refused; wrapping this adapter with nullSafe makes a null payload write as
    // JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("render_id")
    renderIdAdapter.toJson(writer, value_.renderId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CreateRenderPayload").append(')') }
}
