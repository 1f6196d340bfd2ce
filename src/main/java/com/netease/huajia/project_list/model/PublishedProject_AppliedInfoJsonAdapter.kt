/*
 * Reads and writes PublishedProject.AppliedInfo as a JSON object that holds one required key,
 * "artist", whose value goes to the BasicUser adapter from the supplied Moshi instance. Unknown
 * keys are skipped on read.
 */
package com.netease.huajia.project_list.model

import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "DEPRECATION")
public class PublishedProject_AppliedInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublishedProject.AppliedInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("artist")

  private val basicUserAdapter: JsonAdapter<BasicUser> = moshi.adapter<BasicUser>(BasicUser::class.java,
      emptySet(), "artist")

  override fun fromJson(reader: JsonReader): PublishedProject.AppliedInfo {
    var artist: BasicUser? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for artist fails at once, with the JSON path in the message, rather than
        // waiting for the constructor call.
        0 -> artist = basicUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artist",
            "artist", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching here without having seen "artist" throws, so an input such as {} or {"other":1} is
    // rejected.
    return PublishedProject.AppliedInfo(
        artist = artist ?: throw Util.missingProperty("artist", "artist", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PublishedProject.AppliedInfo?) {
    // Only a non-null value can be written, so callers that need null must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artist")
    basicUserAdapter.toJson(writer, value.artist)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"PublishedProject.AppliedInfo"})"
}
