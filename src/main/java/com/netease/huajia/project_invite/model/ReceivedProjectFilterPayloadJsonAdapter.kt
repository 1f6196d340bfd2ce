/*
 * Reads and writes a ReceivedProjectFilterPayload: two label lists under invite_scope and
 * order_by. One list adapter serves both keys because both hold the same label type. Either list
 * may be absent or null and then stays null. Unknown keys are skipped, and toJson always writes
 * both keys, including nulls.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReceivedProjectFilterPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ReceivedProjectFilterPayload>() {
  /**
   * selectName gives 0 for invite_scope and 1 for order_by, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("invite_scope", "order_by")

  /**
   * The field name passed here only labels this adapter in Moshi's messages; the same instance
   * also reads and writes orderByLabels.
   */
  private val nullableListOfLabelAdapter: JsonAdapter<List<ReceivedProjectFilterPayload.Label>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ReceivedProjectFilterPayload.Label::class.java), emptySet(), "inviteScopeLabels")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ReceivedProjectFilterPayload").append(')') }

  override fun fromJson(reader: JsonReader): ReceivedProjectFilterPayload {
    var inviteScopeLabels: List<ReceivedProjectFilterPayload.Label>? = null
    var orderByLabels: List<ReceivedProjectFilterPayload.Label>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          inviteScopeLabels = nullableListOfLabelAdapter.fromJson(reader)
        }
        1 -> {
          orderByLabels = nullableListOfLabelAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is required, so even an empty object yields a payload with both lists null.
    return ReceivedProjectFilterPayload(
      inviteScopeLabels = inviteScopeLabels,
      orderByLabels = orderByLabels
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReceivedProjectFilterPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("invite_scope")
    nullableListOfLabelAdapter.toJson(writer, value_.inviteScopeLabels)
    writer.name("order_by")
    nullableListOfLabelAdapter.toJson(writer, value_.orderByLabels)
    writer.endObject()
  }
}
