/*
 * Converts Feed to and from a JSON object with the keys id, content, status, add_time, action,
 * to_uid and type. fromJson collects each value into a nullable local. It then calls the Feed
 * constructor directly, or, when "action" never appeared, calls Kotlin's synthetic defaults
 * constructor through reflection so that the declared default for feedAction applies. mask0
 * carries that choice from the key loop to the construction step, and constructorRef caches the
 * reflected constructor across calls.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
public class FeedJsonAdapter(moshi: Moshi) : JsonAdapter<Feed>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "content", "status",
      "add_time", "action", "to_uid", "type")

  /**
   * One long adapter serves both id and add_time.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  /**
   * A non-null string adapter shared by content and to_uid; a JSON null for either one makes
   * fromJson throw.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "status")

  /**
   * This adapter may return null, so "action": null is accepted and stored as null.
   */
  private val feedActionListAdapter: JsonAdapter<List<FeedAction>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FeedAction::class.java), emptySet(),
      "feedAction")

  private val typeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "type")

  @Volatile
  private var constructorRef: Constructor<Feed>? = null

  public override fun fromJson(reader: JsonReader): Feed {
    var id: Long? = null
    var content: String? = null
    var status: Int? = null
    var addTime: Long? = null
    var feedAction: List<FeedAction>? = null
    var toUid: String? = null
    var type: String? = null
    // Each set bit marks a constructor parameter that still takes its default. -1 starts with
    // every bit set, and bit 4 (0x10) belongs to feedAction, the fifth parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // unexpectedNull fires for an explicit JSON null on a required key, while missingProperty
        // below fires when the key is absent.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        2 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        3 -> addTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addTime",
            "add_time", reader)
        4 -> feedAction = feedActionListAdapter.fromJson(reader)
            // Clear the default bit for "action" so the constructor does not apply its default
            .also { mask0 = mask0 and 0x10.inv() }
        5 -> toUid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toUid", "to_uid",
            reader)
        // type has no default, so reading it, or finding it absent, leaves mask0 unchanged.
        6 -> type = typeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with "action" present, -1 and 0x10.inv() gives 0xffffffef (-17), so this branch
    // runs. Without "action", mask0 stays -1 and the else branch lets Feed apply its default.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return Feed(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          content = content ?: throw Util.missingProperty("content", "content", reader),
          status = status ?: throw Util.missingProperty("status", "status", reader),
          addTime = addTime ?: throw Util.missingProperty("addTime", "add_time", reader),
          feedAction = feedAction,
          toUid = toUid ?: throw Util.missingProperty("toUid", "to_uid", reader),
          type = type
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Feed> = this.constructorRef ?:
          Feed::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, List::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then mask0 and a null marker; a missing
      // required key still throws before the call is made.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          content ?: throw Util.missingProperty("content", "content", reader),
          status ?: throw Util.missingProperty("status", "status", reader),
          addTime ?: throw Util.missingProperty("addTime", "add_time", reader),
          feedAction,
          toUid ?: throw Util.missingProperty("toUid", "to_uid", reader),
          type,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: Feed?) {
    // Null values throw here; wrap this adapter with nullSafe() to write them.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.name("add_time")
    longAdapter.toJson(writer, value.addTime)
    writer.name("action")
    feedActionListAdapter.toJson(writer, value.feedAction)
    writer.name("to_uid")
    stringAdapter.toJson(writer, value.toUid)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Feed").append(')') }
}
