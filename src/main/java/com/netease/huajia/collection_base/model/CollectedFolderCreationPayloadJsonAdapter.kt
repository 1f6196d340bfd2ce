/*
 * Reads and writes CollectedFolderCreationPayload as a JSON object with one key, folder. The
 * nested object is handled by a FolderCreated adapter that is taken from Moshi once, at
 * construction. fromJson ignores any other keys and throws if folder is null or never appears, so
 * a successful read always carries a folder.
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

internal class CollectedFolderCreationPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<CollectedFolderCreationPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("folder")

  private val folderAdapter: JsonAdapter<FolderCreated> =
      moshi.adapter(FolderCreated::class.java, emptySet(), "folder")

  override fun toString(): String =
      buildString(52) {
        append("GeneratedJsonAdapter(").append("CollectedFolderCreationPayload").append(')')
      }

  override
      fun fromJson(reader: JsonReader): CollectedFolderCreationPayload {
    var folder: FolderCreated? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // selectName can only return 0 or -1 here, because options holds just one name.
        0 -> {
          folder = folderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folder",
              "folder", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-property check runs after endObject, so the whole object is consumed before a
    // missing folder is reported.
    return CollectedFolderCreationPayload(
        folder = folder ?: throw Util.missingProperty("folder", "folder", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CollectedFolderCreationPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("folder")
    folderAdapter.toJson(writer, value_.folder)
    writer.endObject()
  }
}
