/*
 * Converts StepFile to and from JSON objects. Reading walks the object key by key, matches each
 * name against a fixed option list and decodes the value with an adapter for its type. Required
 * fields reject an explicit null, while the two optional ones record in a bitmask that they were
 * present. Once the object closes, the bitmask decides between calling the constructor directly
 * and calling the default-filling constructor through reflection. Writing emits all seven keys in
 * a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class StepFileJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StepFile>() {
  /**
   * The key order fixes the index that selectName returns, from 0 for file_name to 6 for
   * file_size, and the when branches below depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("file_name", "file_url", "id",
      "add_time", "is_image", "mime_type", "file_size")

  /**
   * This one non-null String adapter serves both file_name and file_url.
   */
  private val fileNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fileName")

  /**
   * Long::class.java is the primitive long type, used for the required id and add_time values.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isImage")

  private val mimeTypeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "mimeType")

  /**
   * javaObjectType gives the boxed Long, so a JSON null can decode to null here.
   */
  private val fileSizeAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "fileSize")

  @Volatile
  private var cachedConstructor: Constructor<StepFile>? = null

  override fun fromJson(reader: JsonReader): StepFile {
    // Each local starts as null, so a key that never appeared can be told apart from one that was
    // read.
    var fileName: String? = null
    var fileUrl: String? = null
    var id: Long? = null
    var time: Long? = null
    var isImage: Boolean? = null
    var mimeType: String? = null
    var fileSize: Long? = null
    // A set bit i means constructor parameter i should take its default. All bits start set, and
    // only bits 5 and 6 are ever cleared.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A key that is present with a JSON null value fails here via unexpectedNull, whereas a
        // key that is missing is caught only after the loop.
        0 -> fileName = fileNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName",
            "file_name", reader)
        1 -> fileUrl = fileNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
            "file_url", reader)
        2 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        3 -> time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "add_time",
            reader)
        4 -> isImage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isImage",
            "is_image", reader)
        // mime_type is parameter 5, so 0xffffffdf clears bit 0x20, and an explicit null still
        // counts as present.
        5 -> {
          mimeType = mimeTypeAdapter.fromJson(reader)
          // Clear the default bit: mimeType was present in the JSON.
          mask = mask and 0xffffffdf.toInt()
        }
        // file_size is parameter 6, and 0xffffffbf clears bit 0x40.
        6 -> {
          fileSize = fileSizeAdapter.fromJson(reader)
          // Clear the default bit: fileSize was present in the JSON.
          mask = mask and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffff9f is -1 with bits 0x20 and 0x40 cleared, which means both optional keys appeared.
    // For example, JSON with mime_type but no file_size leaves the mask at 0xffffffdf and takes
    // the reflective path.
    if (mask == 0xffffff9f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StepFile(
          fileName = fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
          fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
          id = id ?: throw Util.missingProperty("id", "id", reader),
          time = time ?: throw Util.missingProperty("time", "add_time", reader),
          isImage = isImage ?: throw Util.missingProperty("isImage", "is_image", reader),
          mimeType = mimeType,
          fileSize = fileSize
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StepFile> = this.cachedConstructor ?:
          StepFile::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      // Wherever a bit is still set in the mask, Kotlin's default-filling constructor uses that
      // parameter's default (null) in place of the value passed, and the trailing null fills the
      // marker parameter. Required values still throw missingProperty if they are absent.
      return localConstructor.newInstance(
          fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
          fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
          id ?: throw Util.missingProperty("id", "id", reader),
          time ?: throw Util.missingProperty("time", "add_time", reader),
          isImage ?: throw Util.missingProperty("isImage", "is_image", reader),
          mimeType,
          fileSize,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: StepFile?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, and the two nullable fields are handed on
    // even when they are null.
    writer.beginObject()
    writer.name("file_name")
    fileNameAdapter.toJson(writer, value.fileName)
    writer.name("file_url")
    fileNameAdapter.toJson(writer, value.fileUrl)
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("add_time")
    longAdapter.toJson(writer, value.time)
    writer.name("is_image")
    booleanAdapter.toJson(writer, value.isImage)
    writer.name("mime_type")
    mimeTypeAdapter.toJson(writer, value.mimeType)
    writer.name("file_size")
    fileSizeAdapter.toJson(writer, value.fileSize)
    writer.endObject()
  }

  /**
   * The capacity of 30 is the exact length of the result: 21 characters of prefix, 8 for StepFile
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("StepFile").append(')') }
}
