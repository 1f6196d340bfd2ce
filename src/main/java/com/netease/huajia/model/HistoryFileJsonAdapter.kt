/*
 * Converts HistoryFile to and from JSON with Moshi, using the annotated snake_case keys for the
 * eight annotated fields and the plain Kotlin names progress, downloadState and path for the other
 * three. fromJson collects each key into a local variable as it is met, in any order. It then
 * checks that every required value was seen and calls the constructor with all eleven arguments,
 * so the class defaults are never used here. toJson writes all eleven keys in a fixed order, so a
 * value written and read back keeps its progress, downloadState and path.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HistoryFileJsonAdapter(moshi: Moshi) : JsonAdapter<HistoryFile>() {
  /**
   * The index in this list is what selectName returns; the branches 0 to 10 in fromJson rely on
   * this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "file_url", "file_name",
      "upload_step", "upload_num", "add_time", "file_size", "is_image", "progress", "downloadState",
      "path")

  /**
   * Shared by id and add_time, both non-null Long; likewise uploadStepAdapter serves upload_num
   * and fileUrlAdapter serves file_name.
   */
  private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val fileUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fileUrl")

  private val uploadStepAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "uploadStep")

  /**
   * Boxed Long, so the adapter can yield null for file_size.
   */
  private val fileSizeAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "fileSize")

  private val isImageAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isImage")

  private val progressAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "progress")

  private val downloadStateAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "downloadState")

  private val pathAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "path")

  override fun fromJson(reader: JsonReader): HistoryFile {
    var id: Long? = null
    var fileUrl: String? = null
    var fileName: String? = null
    var uploadStep: Int? = null
    var uploadNum: Int? = null
    var time: Long? = null
    var fileSize: Long? = null
    var isImage: Boolean? = null
    // Starts at 0f rather than null, so progress is optional: an absent key leaves 0f, but an
    // explicit null still fails at its branch.
    var progress: Float = 0f
    var downloadState: Int? = null
    var path: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> fileUrl = fileUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
            "file_url", reader)
        2 -> fileName = fileUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName",
            "file_name", reader)
        3 -> uploadStep = uploadStepAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("uploadStep", "upload_step", reader)
        4 -> uploadNum = uploadStepAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("uploadNum", "upload_num", reader)
        // The JSON key add_time fills the time property, and the error names both, as in
        // unexpectedNull("time", "add_time").
        5 -> time = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time",
            "add_time", reader)
        6 -> fileSize = fileSizeAdapter.fromJson(reader)
        7 -> isImage = isImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isImage",
            "is_image", reader)
        8 -> progress = progressAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress",
            "progress", reader)
        9 -> downloadState = downloadStateAdapter.fromJson(reader)
        10 -> path = pathAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Together with skipName, this discards an unrecognised key and its whole value,
          // including nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    // Required values are checked only after the closing brace; for input {"id":1} the id check
    // passes and missingProperty then fails on file_url.
    reader.endObject()
    return HistoryFile(
        id =
            id
                ?: throw Util.missingProperty("id", "id", reader),
        fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
        fileName = fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
        uploadStep = uploadStep ?: throw Util.missingProperty("uploadStep", "upload_step", reader),
        uploadNum = uploadNum ?: throw Util.missingProperty("uploadNum", "upload_num", reader),
        time = time ?: throw Util.missingProperty("time", "add_time", reader),
        fileSize = fileSize,
        isImage = isImage ?: throw Util.missingProperty("isImage", "is_image", reader),
        progress = progress,
        downloadState = downloadState,
        path = path
    )
  }

  override fun toJson(writer: JsonWriter, value: HistoryFile?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("file_url")
    fileUrlAdapter.toJson(writer, value.fileUrl)
    writer.name("file_name")
    fileUrlAdapter.toJson(writer, value.fileName)
    writer.name("upload_step")
    uploadStepAdapter.toJson(writer, value.uploadStep)
    writer.name("upload_num")
    uploadStepAdapter.toJson(writer, value.uploadNum)
    writer.name("add_time")
    idAdapter.toJson(writer, value.time)
    writer.name("file_size")
    // For a null fileSize the name is still passed; whether a null is emitted depends on the
    // writer's serializeNulls setting.
    fileSizeAdapter.toJson(writer, value.fileSize)
    writer.name("is_image")
    isImageAdapter.toJson(writer, value.isImage)
    writer.name("progress")
    progressAdapter.toJson(writer, value.progress)
    writer.name("downloadState")
    downloadStateAdapter.toJson(writer, value.downloadState)
    writer.name("path")
    pathAdapter.toJson(writer, value.path)
    writer.endObject()
  }

  /**
   * 33 is the length of GeneratedJsonAdapter(HistoryFile): 21 plus 11 plus 1.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("HistoryFile").append(')') }
}
