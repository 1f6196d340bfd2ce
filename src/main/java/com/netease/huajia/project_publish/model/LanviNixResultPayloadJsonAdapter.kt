/*
 * Converts LanviNixResultPayload to and from a JSON object whose keys are commission, invite and
 * scheduled_delivery_ret_doc. Reading takes keys in whatever order they arrive, passes each value
 * to the matching adapter fetched from the Moshi instance at construction, and builds the payload
 * only after the closing brace. Writing emits the three keys in a fixed order through those same
 * adapters. Only commission must be present and non-null.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LanviNixResultPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<LanviNixResultPayload>() {
  /**
   * Position in this list is what selectName returns: commission 0, invite 1,
   * scheduled_delivery_ret_doc 2, and any unmatched key -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("commission", "invite",
      "scheduled_delivery_ret_doc")

  private val projectAdapter: JsonAdapter<LanviNixResultPayload.Project> =
      moshi.adapter(LanviNixResultPayload.Project::class.java, emptySet(), "project")

  private val invitationAdapter: JsonAdapter<LanviNixResultPayload.Invitation?> =
      moshi.adapter(LanviNixResultPayload.Invitation::class.java, emptySet(), "invitation")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "scheduledDeliveryRetDoc")

  override fun fromJson(reader: JsonReader): LanviNixResultPayload {
    var project: LanviNixResultPayload.Project? = null
    var invitation: LanviNixResultPayload.Invitation? = null
    var scheduledDeliveryRetDoc: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null commission fails immediately, and a repeated key overwrites the value read
          // earlier.
          project = projectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("project",
              "commission", reader)
        }
        1 -> {
          // Unlike commission, a null result here is kept as null.
          invitation = invitationAdapter.fromJson(reader)
        }
        2 -> {
          scheduledDeliveryRetDoc = stringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing commission throws here, once the object is fully consumed; missing optional keys
    // leave those fields null.
    return LanviNixResultPayload(
        project = project ?: throw Util.missingProperty("project", "commission", reader),
        invitation = invitation,
        scheduledDeliveryRetDoc = scheduledDeliveryRetDoc
    )
  }

  override fun toJson(writer: JsonWriter, value_: LanviNixResultPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commission")
    projectAdapter.toJson(writer, value_.project)
    writer.name("invite")
    // The invite key is written even when the value is null; whether a null pair then appears
    // depends on the writer's serializeNulls setting.
    invitationAdapter.toJson(writer, value_.invitation)
    writer.name("scheduled_delivery_ret_doc")
    stringAdapter.toJson(writer, value_.scheduledDeliveryRetDoc)
    writer.endObject()
  }

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("LanviNixResultPayload").append(')') }
}
