/*
 * Reads and writes ProjectPriceNegotiationResultMessage as a JSON object with the keys data and
 * type. fromJson notes whether each key was seen and uses that to choose a construction path. If
 * data was present, the plain constructor is called. If not, a reflective constructor that takes a
 * bit mask lets the declared default for data apply; it is looked up once and cached. type is set
 * on the object after construction, and only if its key was present. toJson always emits data
 * followed by type.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import im.customattachment.CustomMessageType

internal class ProjectPriceNegotiationResultMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProjectPriceNegotiationResultMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

  private val dataAdapter: JsonAdapter<PriceNegotiationResultMsgData.ProjectMsgData?> =
      moshi.adapter(PriceNegotiationResultMsgData.ProjectMsgData::class.java, emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType?> = moshi.adapter(CustomMessageType::class.java,
      emptySet(), "type")

  @Volatile
  private var constructorRef: Constructor<ProjectPriceNegotiationResultMessage>? = null

  override fun fromJson(reader: JsonReader): ProjectPriceNegotiationResultMessage {
    var data: PriceNegotiationResultMsgData.ProjectMsgData? = null
    var type: CustomMessageType? = null
    var typeSet = false
    reader.beginObject()
    // All bits set means every defaultable parameter is missing; bit 0 belongs to data.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = dataAdapter.fromJson(reader)
          // Bit 0 is cleared whenever the key appears, so an explicit null still counts as a
          // supplied value.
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
    val result: ProjectPriceNegotiationResultMessage
    // Worked case: {"data":{...}} gives mask 0xfffffffe and a direct call, while {"type":...}
    // alone leaves -1 and uses the reflective path below.
    if (mask0 == 0xfffffffe.toInt()) {
      result = ProjectPriceNegotiationResultMessage(
          data = data
      )
    }
    else {
      @Suppress("UNCHECKED_CAST")
      val constructor = constructorRef ?:
          ProjectPriceNegotiationResultMessage::class.java.getDeclaredConstructor(PriceNegotiationResultMsgData.ProjectMsgData::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
        }
      // The reflective call receives data, the mask and a null marker; with bit 0 set, the default
      // for data (null) replaces the passed argument.
      result = constructor.newInstance(
          data,
          mask0,
          null
      )
    }
    // When the key is absent, the type assigned during construction stays; a JSON null in the key
    // replaces it with null.
    if (typeSet) {
      result.type = type
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: ProjectPriceNegotiationResultMessage?) {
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

  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("ProjectPriceNegotiationResultMessage").append(')') }
}
