/*
 * Converts RollParticipant to and from JSON objects keyed by id, uid, activity_id, status and
 * has_paid. Each value goes through an adapter obtained once from the Moshi instance at
 * construction. fromJson gathers fields into local variables in any key order and then builds the
 * object. toJson writes all five keys in a fixed order and passes null values on to the delegate
 * adapters.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RollParticipantJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RollParticipant>() {
  /**
   * Positions in this list drive the when branches in fromJson: 0 is id and 4 is has_paid, so
   * reordering the names requires reordering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "uid", "activity_id",
      "status", "has_paid")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val statusAdapter: JsonAdapter<RollParticipant.Status?> =
      moshi.adapter(RollParticipant.Status::class.java, emptySet(), "status")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasBought")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RollParticipant").append(')') }

  override fun fromJson(reader: JsonReader): RollParticipant {
    var id: String? = null
    var uid: String? = null
    var activityId: String? = null
    var status: RollParticipant.Status? = null
    // Nullable so that the end of parsing can tell a missing has_paid apart from a present false.
    var hasBought: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader)
        1 -> uid = stringAdapter.fromJson(reader)
        2 -> activityId = stringAdapter.fromJson(reader)
        3 -> status = statusAdapter.fromJson(reader)
        // An explicit JSON null for has_paid fails immediately with the reader's path, rather than
        // being treated as false.
        4 -> hasBought = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasBought",
            "has_paid", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent id, uid, activity_id or status stays null; only a missing has_paid raises an error
    // here.
    return RollParticipant(
        id = id,
        uid = uid,
        activityId = activityId,
        status = status,
        hasBought = hasBought ?: throw Util.missingProperty("hasBought", "has_paid", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RollParticipant?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("uid")
    stringAdapter.toJson(writer, value.uid)
    writer.name("activity_id")
    stringAdapter.toJson(writer, value.activityId)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("has_paid")
    booleanAdapter.toJson(writer, value.hasBought)
    writer.endObject()
  }
}
