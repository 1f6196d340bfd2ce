/*
 * Converts Msg to and from a JSON object with ten snake_case keys. fromJson sorts the properties
 * into two groups. Six are required (status, content, toUid, addTime, id, fromUid) and must be
 * present and non-null. Four are optional (projectId, sender, targetId, action) and are each
 * tracked with a flag that records whether the key appeared. The required values construct Msg,
 * and a copy then applies only the optional keys that appeared. toJson writes all ten keys in a
 * fixed order, including the optional ones.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** ADAPTER GENERATED FROM @JsonClass */
class MsgJsonAdapter(moshi: Moshi) : JsonAdapter<Msg>() {
  /**
   * Each name's index is its branch in fromJson, for example "add_time" at index 7 is read with
   * longAdapter, so reordering this list means renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "project_id", "sender",
      "target_id", "content", "to_uid", "action", "add_time", "id", "from_uid")

  /**
   * Shared by status and id, which are both non-null Int properties.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "status")

  /**
   * Shared by project_id and target_id; the non-null stringAdapter below is used instead for
   * content, to_uid and from_uid.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "projectId")

  private val nullableSenderAdapter: JsonAdapter<Sender?> = moshi.adapter<Sender?>(Sender::class.java,
      emptySet(), "sender")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "content")

  /**
   * The parameterized type makes Moshi resolve an adapter for a List whose elements are Action
   * rather than for a raw List.
   */
  private val nullableListOfActionAdapter: JsonAdapter<List<Action>?> =
      moshi.adapter<List<Action>?>(Types.newParameterizedType(List::class.java, Action::class.java),
      emptySet(), "action")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "addTime")

  override fun fromJson(reader: JsonReader): Msg {
    var projectId: String? = null
    // The flags separate a missing key from a key sent as JSON null, because both cases leave the
    // value variable null.
    var projectIdSet: Boolean = false
    var sender: Sender? = null
    var senderSet: Boolean = false
    var targetId: String? = null
    var targetIdSet: Boolean = false
    var action: List<Action>? = null
    var actionSet: Boolean = false
    var status: Int? = null
    var content: String? = null
    var toUid: String? = null
    var addTime: Long? = null
    var id: Int? = null
    var fromUid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required properties reject an explicit null at once, and the message carries the JSON
        // path; a key that never appears is caught later, when Msg is constructed.
        0 -> {
          val tmp_status = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'status' was null at ${reader.path}")
          status = tmp_status
        }
        1 -> {
          projectId = nullableStringAdapter.fromJson(reader)
          projectIdSet = true
        }
        2 -> {
          sender = nullableSenderAdapter.fromJson(reader)
          senderSet = true
        }
        3 -> {
          targetId = nullableStringAdapter.fromJson(reader)
          targetIdSet = true
        }
        4 -> {
          val tmp_content = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'content' was null at ${reader.path}")
          content = tmp_content
        }
        5 -> {
          val tmp_toUid = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'toUid' was null at ${reader.path}")
          toUid = tmp_toUid
        }
        6 -> {
          action = nullableListOfActionAdapter.fromJson(reader)
          actionSet = true
        }
        7 -> {
          val tmp_addTime = longAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'addTime' was null at ${reader.path}")
          addTime = tmp_addTime
        }
        8 -> {
          val tmp_id = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'id' was null at ${reader.path}")
          id = tmp_id
        }
        9 -> {
          val tmp_fromUid = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'fromUid' was null at ${reader.path}")
          fromUid = tmp_fromUid
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Build with defaults first, then override only the optional properties present in the JSON
    var result = Msg(
        status = status ?: throw JsonDataException(
            "Required property 'status' missing at ${reader.path}"),
        content = content ?: throw JsonDataException(
            "Required property 'content' missing at ${reader.path}"),
        toUid = toUid ?: throw JsonDataException(
            "Required property 'toUid' missing at ${reader.path}"),
        addTime = addTime ?: throw JsonDataException(
            "Required property 'addTime' missing at ${reader.path}"),
        id = id ?: throw JsonDataException(
            "Required property 'id' missing at ${reader.path}"),
        fromUid = fromUid ?: throw JsonDataException(
            "Required property 'fromUid' missing at ${reader.path}")
    )
    // For example, JSON with "sender": null and no project_id sets senderSet, so sender becomes
    // null, while projectId keeps whatever value the Msg constructor assigned.
    result = result.copy(
        projectId = if (projectIdSet) projectId else result.projectId,
        sender = if (senderSet) sender else result.sender,
        targetId = if (targetIdSet) targetId else result.targetId,
        action = if (actionSet) action else result.action
    )
    return result
  }

  override fun toJson(writer: JsonWriter, value: Msg?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Optional properties are written even when null, so an action of null is passed to the list
    // adapter rather than being left out here.
    writer.beginObject()
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.name("project_id")
    nullableStringAdapter.toJson(writer, value.projectId)
    writer.name("sender")
    nullableSenderAdapter.toJson(writer, value.sender)
    writer.name("target_id")
    nullableStringAdapter.toJson(writer, value.targetId)
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.name("to_uid")
    stringAdapter.toJson(writer, value.toUid)
    writer.name("action")
    nullableListOfActionAdapter.toJson(writer, value.action)
    writer.name("add_time")
    longAdapter.toJson(writer, value.addTime)
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("from_uid")
    stringAdapter.toJson(writer, value.fromUid)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Msg").append(')') }
}
