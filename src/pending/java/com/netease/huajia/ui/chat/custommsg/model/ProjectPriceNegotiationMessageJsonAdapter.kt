/*
 * Reads and writes ProjectPriceNegotiationMessage as a JSON object with the keys data and type.
 * While reading, fromJson records which keys it saw. When data is present, it calls the Kotlin
 * constructor directly. When data is absent, it uses a cached reflective constructor that takes a
 * bit mask, so that the parameter's declared default applies. type is not a constructor parameter,
 * so it is assigned on the built object afterwards, and only when its key appeared. toJson writes
 * data and then type.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import im.customattachment.CustomMessageType

internal class ProjectPriceNegotiationMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProjectPriceNegotiationMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

  private val dataAdapter: JsonAdapter<PriceNegotiationMsgData.ProjectMsgData?> =
      moshi.adapter(PriceNegotiationMsgData.ProjectMsgData::class.java, emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType?> = moshi.adapter(CustomMessageType::class.java,
      emptySet(), "type")

  @Volatile
  private var constructorRef: Constructor<ProjectPriceNegotiationMessage>? = null

  override fun fromJson(reader: JsonReader): ProjectPriceNegotiationMessage {
    var data: PriceNegotiationMsgData.ProjectMsgData? = null
    var type: CustomMessageType? = null
    var typeSet = false
    reader.beginObject()
    // -1 has every bit set, which marks every defaultable parameter as missing; bit 0 stands for
    // data.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = dataAdapter.fromJson(reader)
          // Clearing bit 0 marks data as supplied, even when its JSON value was null.
          mask0 = 0xfffffffe.toInt()
        }
        1 -> {
          type = typeAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: ProjectPriceNegotiationMessage
    // For example, {"data":null} leaves the mask at 0xfffffffe and takes this branch with data =
    // null, while {} keeps -1 and falls to the reflective path.
    if (mask0 == 0xfffffffe.toInt()) {
      result = ProjectPriceNegotiationMessage(
          data = data
      )
    }
    else {
      @Suppress("UNCHECKED_CAST")
      val constructor = constructorRef ?:
          ProjectPriceNegotiationMessage::class.java.getDeclaredConstructor(PriceNegotiationMsgData.ProjectMsgData::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
        }
      // The arguments are data, the mask and a null marker; because bit 0 is set, the constructor
      // ignores the data argument and uses the declared default, which is null.
      result = constructor.newInstance(
          data,
          mask0,
          null
      )
    }
    // If the type key is absent, result keeps the type set while it was built. An explicit JSON
    // null overwrites it with null.
    if (typeSet) {
      result.type = type
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: ProjectPriceNegotiationMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ProjectPriceNegotiationMessage").append(')') }
}
