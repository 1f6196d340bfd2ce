/*
 * Converts a JSON object with the keys "commissions" and "extra" to and from
 * PublishedProjectListPayload, handing the list and the extra block to adapters taken from the
 * supplied Moshi instance. Reading scans keys in any order and fills local slots, and it builds
 * the payload only once the object is closed, so both keys must be present and non-null. Writing
 * emits both keys in a fixed order.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "DEPRECATION")
public class PublishedProjectListPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublishedProjectListPayload>() {
  /**
   * Index 0 is the JSON key "commissions", which feeds the projects property, and index 1 is
   * "extra"; this order must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("commissions", "extra")

  private val projectListAdapter: JsonAdapter<List<PublishedProject>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PublishedProject::class.java),
      emptySet(), "projects")

  private val extraAdapter: JsonAdapter<PublishedProjectListPayload.Extra> =
      moshi.adapter<PublishedProjectListPayload.Extra>(PublishedProjectListPayload.Extra::class.java,
      emptySet(), "extra")

  override fun fromJson(reader: JsonReader): PublishedProjectListPayload {
    var projects: List<PublishedProject>? = null
    var extra: PublishedProjectListPayload.Extra? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> projects = projectListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projects",
            "commissions", reader)
        1 -> extra = extraAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extra", "extra",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required checks run only after endObject, so a missing key is reported once the whole
    // object has been consumed; a repeated key keeps its last value.
    return PublishedProjectListPayload(
        projects = projects ?: throw Util.missingProperty("projects", "commissions", reader),
        extra = extra ?: throw Util.missingProperty("extra", "extra", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PublishedProjectListPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commissions")
    projectListAdapter.toJson(writer, value.projects)
    writer.name("extra")
    extraAdapter.toJson(writer, value.extra)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"PublishedProjectListPayload"})"
}
