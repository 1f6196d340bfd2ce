/*
 * Reads and writes RenderResultPayload, whose only field sits under the JSON key physical_render.
 * The nested value is parsed and written by the adapter Moshi supplies for PhysicalRender, fetched
 * once at construction.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RenderResultPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RenderResultPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("physical_render")

  private val physicalRenderAdapter: JsonAdapter<PhysicalRender> =
      moshi.adapter(PhysicalRender::class.java, emptySet(), "physicalRender")

  @Suppress("MISSING_DEPENDENCY_CLASS", "MISSING_DEPENDENCY_SUPERCLASS")
  override fun fromJson(reader: JsonReader): RenderResultPayload {
    var physicalRender: PhysicalRender? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The child adapter consumes the whole nested value, leaving the reader at the next key;
          // a JSON null throws at once.
          physicalRender = physicalRenderAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("physicalRender", "physical_render", reader)
        }
        -1 -> {
          // An unrecognised key is dropped together with its entire value, including any nested
          // objects or arrays.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RenderResultPayload(
        physicalRender = physicalRender ?: throw Util.missingProperty("physicalRender",
            "physical_render", reader),
        )
  }

  override fun toJson(writer: JsonWriter, value_: RenderResultPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("physical_render")
    physicalRenderAdapter.toJson(writer, value_.physicalRender)
    writer.endObject()
  }

  /**
   * 41 = 21 characters of GeneratedJsonAdapter( + 19 for RenderResultPayload + 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RenderResultPayload").append(')') }
}
