/*
 * Converts CreateProjectViewModel.UploadWorkInfo to and from a JSON object whose only key,
 * "work_url", holds the url property. fromJson scans every key before building the object, and
 * toJson writes the same key back. Both directions pass the string itself to a String adapter
 * obtained from Moshi.
 */
package com.netease.huajia.ui.projects.create

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class CreateProjectViewModel_UploadWorkInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateProjectViewModel.UploadWorkInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("work_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  public override fun fromJson(reader: JsonReader): CreateProjectViewModel.UploadWorkInfo {
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "work_url" and -1 for any other key. Unknown keys are skipped
      // together with their values. A repeated "work_url" overwrites the earlier value.
      when (reader.selectName(options)) {
        0 ->
          url = stringAdapter.fromJson(reader) ?: throw unexpectedNull("url", "work_url",
              reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves url null, so missingProperty is thrown. An explicit JSON
    // null has already failed at unexpectedNull.
    return CreateProjectViewModel.UploadWorkInfo(
        url = url ?: throw missingProperty("url", "work_url", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CreateProjectViewModel.UploadWorkInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("work_url")
    stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }

  public override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("CreateProjectViewModel.UploadWorkInfo")
      append(')')
    }
}
