package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Converts MessageActionDialogAction to and from a JSON object whose only known key is api,
 * skipping any other key. If api is absent, fromJson builds the object through the cached
 * synthetic constructor so that the declared default applies.
 */
class MessageActionDialogActionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MessageActionDialogAction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("api")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "api")

  @Volatile
  private var constructorRef: Constructor<MessageActionDialogAction>? = null

  override fun fromJson(reader: JsonReader): MessageActionDialogAction {
    reader.beginObject()

    var api: Int? = null
    // Bit 0 stands for api and stays set while api is absent.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          api = integerAdapter.fromJson(reader)
          // Assigning instead of masking gives the same result because api is the only defaulted
          // parameter; a repeated api key just overwrites the value.
          mask = 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {} the mask stays -1 and the reflective path runs. For {"api": null} the mask equals
    // 0xfffffffe, and the constructor gets null directly.
    if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are seen, invoke the constructor directly.
      return MessageActionDialogAction(
          api = api
      )
    }
    // Some defaults are needed: use the synthetic constructor with the mask.
    val localConstructor = this.constructorRef ?:
        MessageActionDialogAction::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    return localConstructor.newInstance(
        api,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: MessageActionDialogAction?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api")
    integerAdapter.toJson(writer, value.api)
    writer.endObject()
  }

  override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(").append("MessageActionDialogAction").append(')')
      }
}
