/*
 * Moshi adapter for DemandTableMessage, whose only constructor parameter is data, while type,
 * fallback and control are mutable properties inherited from CustomMessage. Reading collects all
 * four keys and builds the object through either the plain constructor or the defaults-filling
 * one, depending on whether data appeared. It then overwrites the inherited properties only for
 * keys present in the JSON, so absent ones keep the values the class sets.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class DemandTableMessageJsonAdapter(moshi: Moshi) : JsonAdapter<DemandTableMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
      "control")

  private val nullableDemandTableMsgDataAdapter: JsonAdapter<DemandTableMsgData?> =
      moshi.adapter(DemandTableMsgData::class.java, emptySet(), "data")

  private val nullableCustomMessageTypeAdapter: JsonAdapter<CustomMessageType?> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  private val nullableFallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
      moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

  private val nullableControlAdapter: JsonAdapter<CustomMessage.Control?> =
      moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

  /**
   * Reflective constructor cached after its first lookup; it is volatile so other threads see the
   * stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<DemandTableMessage>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "DemandTableMessage" + ")"

  override fun fromJson(reader: JsonReader): DemandTableMessage {
    reader.beginObject()
    // Bit mask of defaulted parameters that are still missing; it starts with all bits set, and
    // bit 0 stands for data.
    var mask0 = -1
    var data: DemandTableMsgData? = null
    var type: CustomMessageType? = null
    // The _Set flags separate an absent key from one explicitly set to null, so a JSON null can
    // still clear the inherited value.
    var type_Set: Boolean = false
    var fallback: CustomMessage.Fallback? = null
    var fallback_Set: Boolean = false
    var control: CustomMessage.Control? = null
    var control_Set: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = nullableDemandTableMsgDataAdapter.fromJson(reader)
          // Clear the bit of the defaulted "data" parameter
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          type = nullableCustomMessageTypeAdapter.fromJson(reader)
          type_Set = true
        }
        2 -> {
          fallback = nullableFallbackAdapter.fromJson(reader)
          fallback_Set = true
        }
        3 -> {
          control = nullableControlAdapter.fromJson(reader)
          control_Set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: DemandTableMessage
    // A mask of 0xfffffffe means bit 0 was cleared, that is, data was read and no default is
    // needed. With no data key the mask stays -1 and the reflective path runs.
    if (mask0 == 0xfffffffe.toInt()) {
      // Every defaulted parameter was read, call the constructor directly
      result = DemandTableMessage(
          data = data
      )
    } else {
      // Let the synthetic defaults constructor fill in the missing values
      val localConstructor: Constructor<DemandTableMessage> = this.constructorRef ?:
          DemandTableMessage::class.java.getDeclaredConstructor(DemandTableMsgData::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The trailing int mask tells the defaults constructor which parameters to replace with
      // their declared defaults; here a set bit 0 makes data null.
      result = localConstructor.newInstance(
          data,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
    // These are applied after construction because they are not constructor parameters. Skipping
    // unset ones keeps DEMAND_TABLE and the null defaults.
    if (type_Set) {
      result.type = type
    }
    if (fallback_Set) {
      result.fallback = fallback
    }
    if (control_Set) {
      result.control = control
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: DemandTableMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableDemandTableMsgDataAdapter.toJson(writer, value_.data)
    writer.name("type")
    nullableCustomMessageTypeAdapter.toJson(writer, value_.type)
    writer.name("fallback")
    nullableFallbackAdapter.toJson(writer, value_.fallback)
    writer.name("control")
    nullableControlAdapter.toJson(writer, value_.control)
    writer.endObject()
  }
}
