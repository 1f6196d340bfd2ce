/*
 * Reads and writes MessageActionData as a JSON object, handing each value to an adapter obtained
 * from the Moshi instance. fromJson records in a bit mask which defaulted properties appeared. If
 * all three did, it calls the primary constructor; otherwise it calls Kotlin's synthetic defaults
 * constructor, found by reflection and cached in constructorRef.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageActionDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MessageActionData>() {
  /**
   * Order matters: selectName returns an index into this list, or -1 for an unknown key, and the
   * when branches in fromJson match on those indexes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("style", "action",
      "scheme", "api", "dialog")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "style")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "scheme")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "api")

  private val dialogAdapter: JsonAdapter<MessageActionDialogData?> =
      moshi.adapter(MessageActionDialogData::class.java, emptySet(), "dialog")

  /**
   * Filled on first need; concurrent first calls may each look it up, but they store the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<MessageActionData>? = null

  override fun fromJson(reader: JsonReader): MessageActionData {
    reader.beginObject()

    var style: Int? = null
    var action0: Int? = null
    var scheme: String? = null
    var api: Int? = null
    var dialog: MessageActionDialogData? = null
    // Starts with all bits set. Bits 2, 3 and 4 match the constructor positions of scheme, api and
    // dialog, and each is cleared when its key appears, even with a null value.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for style or action throws here, while an absent key is reported after the
          // loop as a missing property.
          style = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("style", "style", reader)
        }
        1 -> {
          action0 = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("action", "action", reader)
        }
        2 -> {
          scheme = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          api = integerAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          dialog = dialogAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe3 is -1 with bits 2, 3 and 4 cleared. For input with only style, action and scheme,
    // the mask is 0xfffffffb, so bits 3 and 4 stay set and the synthetic constructor gives api and
    // dialog their defaults.
    if (mask == 0xffffffe3.toInt()) {
      // All parameters with defaults are seen, invoke the constructor directly.
      return MessageActionData(
          style = style ?: throw Util.missingProperty("style", "style", reader),
          action = action0 ?: throw Util.missingProperty("action", "action", reader),
          scheme = scheme,
          api = api,
          dialog = dialog
      )
    }
    // Some defaults are needed: use the synthetic constructor with the mask.
    val localConstructor = this.constructorRef ?:
        MessageActionData::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
            String::class.java, Int::class.javaObjectType, MessageActionDialogData::class.java,
            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // Arguments follow the looked-up signature: the five properties, then the mask naming which
    // parameters take defaults, then null for the marker.
    return localConstructor.newInstance(
        style ?: throw Util.missingProperty("style", "style", reader),
        action0 ?: throw Util.missingProperty("action", "action", reader),
        scheme,
        api,
        dialog,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: MessageActionData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("style")
    intAdapter.toJson(writer, value.style)
    writer.name("action")
    intAdapter.toJson(writer, value.action)
    writer.name("scheme")
    stringAdapter.toJson(writer, value.scheme)
    writer.name("api")
    integerAdapter.toJson(writer, value.api)
    writer.name("dialog")
    dialogAdapter.toJson(writer, value.dialog)
    writer.endObject()
  }

  override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(").append("MessageActionData").append(')')
      }
}
