/*
 * Converts ArtistSearchPayload.Extras to and from a JSON object whose only field is
 * "can_save_draft", handing the nullable boolean itself to an adapter that Moshi supplies.
 */
package com.netease.huajia.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ArtistSearchPayload_ExtrasJsonAdapter(moshi: Moshi) :
    JsonAdapter<ArtistSearchPayload.Extras>() {
  private val options: JsonReader.Options = JsonReader.Options.of("can_save_draft")

  private val canSaveDraftAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canSaveDraft")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ArtistSearchPayload.Extras").append(')')
  }

  override fun fromJson(reader: JsonReader): ArtistSearchPayload.Extras {
    // Stays null when the key is absent or its value is JSON null.
    var canSaveDraft: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "can_save_draft" and -1 for any other key, whose name and value are
      // then skipped, so unknown fields are ignored.
      when (reader.selectName(options)) {
        0 -> canSaveDraft = canSaveDraftAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ArtistSearchPayload.Extras(
        canSaveDraft = canSaveDraft
    )
  }

  override fun toJson(writer: JsonWriter, value: ArtistSearchPayload.Extras?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in " +
          ".nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("can_save_draft")
    canSaveDraftAdapter.toJson(writer, value.canSaveDraft)
    writer.endObject()
  }
}
