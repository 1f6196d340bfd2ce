/*
 * Reads and writes StationUnreadMessage using the JSON keys id, target_id, content and action.
 * fromJson gathers each key into a nullable local and uses mask0 to record whether target_id
 * appeared, because targetId is the only constructor parameter with a default. When target_id
 * appeared, the plain constructor is called. Otherwise a reflected constructor that takes a
 * default mask is used, so Kotlin supplies the default value. That reflected constructor is looked
 * up on first need and cached in constructorRef.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class StationUnreadMessageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StationUnreadMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "target_id", "content",
      "action")

  private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * Uses the boxed Long type, so a JSON null decodes to null instead of failing.
   */
  private val targetIdAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "targetId")

  private val contentAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  private val actionsAdapter: JsonAdapter<List<MessageAction>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MessageAction::class.java),
      emptySet(), "actions")

  /**
   * Volatile, so a constructor cached by one thread is seen by others. Threads that race on the
   * first lookup each store an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<StationUnreadMessage>? = null

  public override fun fromJson(reader: JsonReader): StationUnreadMessage {
    var id: Long? = null
    var targetId: Long? = null
    var content: String? = null
    var actions: List<MessageAction>? = null
    // All bits set means every defaultable parameter still needs its default. Bit 1 stands for
    // targetId, the second constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          targetId = targetIdAdapter.fromJson(reader)
          // Clearing bit 1 marks targetId as supplied even when its JSON value is null: -1 and
          // 0xfffffffd gives 0xfffffffd.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        3 -> actions = actionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actions",
            "action", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The values are equal only when target_id was read, so every parameter has a value and the
    // plain constructor fits.
    if (mask0 == 0xfffffffd.toInt()) {
      return StationUnreadMessage(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          targetId = targetId,
          content = content ?: throw Util.missingProperty("content", "content", reader),
          actions = actions ?: throw Util.missingProperty("actions", "action", reader)
      )
    } else {
      val localConstructorRef = this.constructorRef
      // The parameter types are the four properties, followed by the Int mask and the marker type,
      // matching Kotlin's constructor for default arguments.
      val constructorRef = localConstructorRef ?: StationUnreadMessage::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaObjectType, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 is still -1 here, so the default for targetId applies; the trailing null fills the
      // marker slot.
      return constructorRef.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          targetId,
          content ?: throw Util.missingProperty("content", "content", reader),
          actions ?: throw Util.missingProperty("actions", "action", reader),
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: StationUnreadMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("target_id")
    // The nullable adapter lets a null targetId pass to the writer instead of throwing.
    targetIdAdapter.toJson(writer, value_.targetId)
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)
    writer.name("action")
    actionsAdapter.toJson(writer, value_.actions)
    writer.endObject()
  }

  @OptIn(ExperimentalStdlibApi::class)
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("StationUnreadMessage").append(')') }
}
