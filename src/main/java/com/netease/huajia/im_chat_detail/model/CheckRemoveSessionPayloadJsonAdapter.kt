/*
 * Reads and writes CheckRemoveSessionPayload with Moshi. remove_session is required and non-null,
 * msg is optional and other keys are skipped; toJson emits both keys in order.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckRemoveSessionPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CheckRemoveSessionPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("remove_session", "msg")

  /**
   * Primitive Boolean adapter, so remove_session cannot be null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "shouldRemoveSession")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "removeSessionTip")

  override fun fromJson(reader: JsonReader): CheckRemoveSessionPayload {
    reader.beginObject()
    var shouldRemoveSession: Boolean? = null
    var removeSessionTip: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null remove_session fails here; an absent one fails later, when the payload is
          // built.
          shouldRemoveSession =
              booleanAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("shouldRemoveSession", "remove_session", reader)
        }

        1 -> {
          removeSessionTip = stringAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"remove_session": false} gives shouldRemoveSession false and removeSessionTip null. {"msg":
    // "x"} alone throws a missing-property error for remove_session.
    return CheckRemoveSessionPayload(
      shouldRemoveSession = shouldRemoveSession ?:
          throw Util.missingProperty("shouldRemoveSession", "remove_session", reader),
      removeSessionTip = removeSessionTip,
    )
  }

  /**
   * A null payload is refused; wrap this adapter with nullSafe() where null must be written.
   */
  override fun toJson(writer: JsonWriter, value_: CheckRemoveSessionPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("remove_session")
    booleanAdapter.toJson(writer, value_.shouldRemoveSession)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.removeSessionTip)
    writer.endObject()
  }

  /**
   * 47 is the exact result length: 21 + 25 + 1.
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("CheckRemoveSessionPayload").append(')')
  }
}
