/*
 * Converts MessageActionDialogData to and from a JSON object with six snake_case keys. No property
 * has a default, so fromJson collects values into nullable locals and calls the primary
 * constructor directly, with no mask or reflection. Both nested actions go through one
 * MessageActionDialogAction adapter, and toJson writes the keys in declaration order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MessageActionDialogDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MessageActionDialogData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "message",
      "confirm_title", "confirm_action", "cancel_title", "cancel_action")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * This has the same String type as stringAdapter; fromJson checks its result for null so that
   * the two button titles stay non-null.
   */
  private val requiredStringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "confirmTitle")

  private val actionAdapter: JsonAdapter<MessageActionDialogAction?> =
      moshi.adapter(MessageActionDialogAction::class.java, emptySet(), "confirmAction")

  override fun fromJson(reader: JsonReader): MessageActionDialogData {
    // The locals are nullable even for the required titles, so that after the loop a key that
    // never appeared can be told apart.
    var title: String? = null
    var message: String? = null
    var confirmTitle: String? = null
    var confirmAction: MessageActionDialogAction? = null
    var cancelTitle: String? = null
    var cancelAction: MessageActionDialogAction? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader)
        1 -> message = stringAdapter.fromJson(reader)
        // A JSON null for confirm_title or cancel_title throws here; a duplicate key simply
        // replaces the earlier value.
        2 -> confirmTitle = requiredStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("confirmTitle", "confirm_title", reader)
        3 -> confirmAction = actionAdapter.fromJson(reader)
        4 -> cancelTitle = requiredStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cancelTitle", "cancel_title", reader)
        5 -> cancelAction = actionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing confirm_title or cancel_title throws a missing-property error only after the whole
    // object has been consumed; other absent keys become null.
    return MessageActionDialogData(
        title = title,
        message = message,
        confirmTitle = confirmTitle ?: throw Util.missingProperty("confirmTitle", "confirm_title",
            reader),
        confirmAction = confirmAction,
        cancelTitle = cancelTitle ?: throw Util.missingProperty("cancelTitle", "cancel_title",
            reader),
        cancelAction = cancelAction
    )
  }

  /**
   * Null values for title, message or either action are handed to their adapters as null rather
   * than skipped by this method.
   */
  override fun toJson(writer: JsonWriter, value: MessageActionDialogData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("confirm_title")
    requiredStringAdapter.toJson(writer, value.confirmTitle)
    writer.name("confirm_action")
    actionAdapter.toJson(writer, value.confirmAction)
    writer.name("cancel_title")
    requiredStringAdapter.toJson(writer, value.cancelTitle)
    writer.name("cancel_action")
    actionAdapter.toJson(writer, value.cancelAction)
    writer.endObject()
  }

  override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(").append("MessageActionDialogData").append(')')
      }
}
