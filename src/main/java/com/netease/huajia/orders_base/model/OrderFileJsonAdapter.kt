/*
 * Converts `OrderFile` to and from JSON by hand with Moshi, one key at a time. Reading collects
 * each key into a local variable, checks that the required ones are present and non-null, builds
 * the object, and then sets `uploadStageName` only if its key appeared. Writing emits every key in
 * the same order as the options table. The typed delegate adapters are fetched from the `Moshi`
 * instance once and reused on each call.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.order.file.FileDeliveryType
import app.order.file.MediaType

/**
 * Built with a `Moshi` instance that must be able to supply adapters for String, Long, Int,
 * Boolean and both enum types.
 */
class OrderFileJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderFile>() {
  /**
   * `selectName` returns a name's position in this list, and each position is matched by the
   * `when` branch of the same number. Inserting or reordering a name means renumbering every later
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "file_name", "file_url",
      "file_type", "file_size", "file_width", "file_height", "work_type", "add_time",
      "upload_step", "file_category", "preview_url", "uploadStageName",
      "is_accessible", "is_ready", "thumbnail_downloadable", "is_new", "is_marked")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "fileSize")

  /**
   * The boxed `Integer` type lets a JSON null decode as null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "fileWidth")

  private val workTypeAdapter: JsonAdapter<FileDeliveryType?> =
      moshi.adapter(FileDeliveryType::class.java, emptySet(), "workType")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "stageId")

  private val categoryAdapter: JsonAdapter<MediaType?> = moshi.adapter(MediaType::class.java,
      emptySet(), "category")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "previewUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isAccessible")

  /**
   * Required values start as null so that a missing key can be detected at the end. The booleans
   * start at the constructor defaults, so an absent key keeps the default.
   */
  override fun fromJson(reader: JsonReader): OrderFile {
    reader.beginObject()
    var id: String? = null
    var fileName: String? = null
    var fileUrl: String? = null
    var fileType: String? = null
    var fileSize: Long? = null
    var fileWidth: Int? = null
    var fileHeight: Int? = null
    var workType: FileDeliveryType? = null
    var createTimeSeconds: Long? = null
    var stageId: Int? = null
    var category: MediaType? = null
    var previewUrl: String? = null
    var uploadStageName: String? = null
    // This flag tells an absent key apart from an explicit JSON null, since both leave the value
    // null.
    var uploadStageName_set = false
    var isAccessible: Boolean = true
    var isReady: Boolean = true
    var thumbnailDownloadable: Boolean = true
    var isNew: Boolean = false
    var isMarked: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required key fails at once, and the error names both the Kotlin
        // property and the JSON key.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName",
            "file_name", reader)
        2 -> fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
            "file_url", reader)
        3 -> fileType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileType",
            "file_type", reader)
        4 -> fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize",
            "file_size", reader)
        // Nullable fields accept a JSON null or an absent key without error.
        5 -> fileWidth = nullableIntAdapter.fromJson(reader)
        6 -> fileHeight = nullableIntAdapter.fromJson(reader)
        7 -> workType = workTypeAdapter.fromJson(reader)
        8 -> createTimeSeconds = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("createTimeSeconds", "add_time", reader)
        9 -> stageId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageId",
            "upload_step", reader)
        10 -> category = categoryAdapter.fromJson(reader)
        11 -> previewUrl = nullableStringAdapter.fromJson(reader)
        12 -> {
          uploadStageName = nullableStringAdapter.fromJson(reader)
          uploadStageName_set = true
        }
        // An explicit null fails here even though an absent key falls back to the default.
        13 -> isAccessible = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAccessible",
            "is_accessible", reader)
        14 -> isReady = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isReady",
            "is_ready", reader)
        15 -> thumbnailDownloadable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailDownloadable",
            "thumbnail_downloadable", reader)
        16 -> isNew = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNew",
            "is_new", reader)
        17 -> isMarked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMarked",
            "is_marked", reader)
        -1 -> {
          // Unknown names give -1, so both the name and its value are skipped to keep the reader
          // aligned.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each required value still null here was never seen, so `missingProperty` throws. For
    // example, `{"id":"7","is_new":true}` gets past `id` and fails at `file_name`.
    return OrderFile(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        fileName = fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
        fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
        fileType = fileType ?: throw Util.missingProperty("fileType", "file_type", reader),
        fileSize = fileSize ?: throw Util.missingProperty("fileSize", "file_size", reader),
        fileWidth = fileWidth,
        fileHeight = fileHeight,
        workType = workType,
        createTimeSeconds = createTimeSeconds ?: throw
            Util.missingProperty("createTimeSeconds", "add_time", reader),
        stageId = stageId ?: throw Util.missingProperty("stageId", "upload_step", reader),
        category = category,
        previewUrl = previewUrl,
        isAccessible = isAccessible,
        isReady = isReady,
        thumbnailDownloadable = thumbnailDownloadable,
        isNew = isNew,
        isMarked = isMarked
    ).apply {
      // Without the key, the property keeps its initial null rather than being overwritten.
      if (uploadStageName_set) {
        this.uploadStageName = uploadStageName
      }
    }
  }

  /**
   * A null value throws, so callers must use `nullSafe()` to write nullable values.
   */
  override fun toJson(writer: JsonWriter, value_: OrderFile?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including those holding null. Whether null entries actually appear in
    // the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("file_name")
    stringAdapter.toJson(writer, value_.fileName)
    writer.name("file_url")
    stringAdapter.toJson(writer, value_.fileUrl)
    writer.name("file_type")
    stringAdapter.toJson(writer, value_.fileType)
    writer.name("file_size")
    longAdapter.toJson(writer, value_.fileSize)
    writer.name("file_width")
    nullableIntAdapter.toJson(writer, value_.fileWidth)
    writer.name("file_height")
    nullableIntAdapter.toJson(writer, value_.fileHeight)
    writer.name("work_type")
    workTypeAdapter.toJson(writer, value_.workType)
    writer.name("add_time")
    longAdapter.toJson(writer, value_.createTimeSeconds)
    writer.name("upload_step")
    intAdapter.toJson(writer, value_.stageId)
    writer.name("file_category")
    categoryAdapter.toJson(writer, value_.category)
    writer.name("preview_url")
    nullableStringAdapter.toJson(writer, value_.previewUrl)
    // This value goes out under the same key that `fromJson` checks, so a round trip restores it
    // through the flag.
    writer.name("uploadStageName")
    nullableStringAdapter.toJson(writer, value_.uploadStageName)
    writer.name("is_accessible")
    booleanAdapter.toJson(writer, value_.isAccessible)
    writer.name("is_ready")
    booleanAdapter.toJson(writer, value_.isReady)
    writer.name("thumbnail_downloadable")
    booleanAdapter.toJson(writer, value_.thumbnailDownloadable)
    writer.name("is_new")
    booleanAdapter.toJson(writer, value_.isNew)
    writer.name("is_marked")
    booleanAdapter.toJson(writer, value_.isMarked)
    writer.endObject()
  }

  /**
   * The capacity of 31 covers the 30-character result without the buffer growing.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("OrderFile").append(')')
  }
}
