/*
 * Converts between JSON objects and Example values with Moshi, mapping the snake_case keys in
 * options to constructor arguments. fromJson walks the object once and matches each key by its
 * index in options. It builds Example only after endObject, so a required key that never appeared
 * is reported as missing; toJson writes the six keys back in a fixed order. The four required
 * strings share one String adapter, while file_size and work_url use nullable adapters.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExampleJsonAdapter(moshi: Moshi) : JsonAdapter<Example>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the
   * numbered branches in fromJson; a new key needs a new position and its own branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "file_name",
      "file_url", "work_type", "file_size", "work_url")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val fileSizeAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "fileSize")

  private val workUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "workUrl")

  override fun fromJson(reader: JsonReader): Example {
    var id: String? = null
    var fileName: String? = null
    var fileUrl: String? = null
    var workType: String? = null
    var fileSize: Long? = null
    var workUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails here with unexpectedNull, whereas an
        // absent key only fails later, in the constructor call after endObject.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> fileName = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName",
            "file_name", reader)
        2 -> fileUrl = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
            "file_url", reader)
        3 -> workType = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workType",
            "work_type", reader)
        // The optional keys accept null or may be absent; either way the value stays null.
        4 -> fileSize = fileSizeAdapter.fromJson(reader)
        5 -> workUrl = workUrlAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Example(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        fileName = fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
        fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
        workType = workType ?: throw Util.missingProperty("workType", "work_type", reader),
        fileSize = fileSize,
        workUrl = workUrl
    )
  }

  override fun toJson(writer: JsonWriter, value: Example?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("file_name")
    idAdapter.toJson(writer, value.fileName)
    writer.name("file_url")
    idAdapter.toJson(writer, value.fileUrl)
    writer.name("work_type")
    idAdapter.toJson(writer, value.workType)
    writer.name("file_size")
    fileSizeAdapter.toJson(writer, value.fileSize)
    writer.name("work_url")
    workUrlAdapter.toJson(writer, value.workUrl)
    writer.endObject()
  }

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Example").append(')') }
}
