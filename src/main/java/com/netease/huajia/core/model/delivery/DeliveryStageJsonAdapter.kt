/*
 * Reads and writes DeliveryStage with Moshi, using one adapter per field. fromJson fills locals
 * key by key and clears a bit in mask0 for each optional key it meets. When all three optional
 * keys appeared, it calls the constructor directly. Otherwise it calls the synthetic defaults
 * constructor, looked up once and cached, and passes mask0 so absent fields take their declared
 * defaults. Only name is required.
 */
package com.netease.huajia.core.model.delivery

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeliveryStageJsonAdapter(moshi: Moshi) : JsonAdapter<DeliveryStage>() {
  @Volatile
  private var constructorRef: Constructor<DeliveryStage>? = null

  /**
   * Indexes 0 to 3 here correspond to the when branches in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of(
          "name", "pay_percent", "default", "result_price"
      )

  private val nameAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val payPercentageAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "payPercentage")

  private val isDefaultAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDefault")

  private val priceCentsAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "priceCents")

  override fun fromJson(reader: JsonReader): DeliveryStage {
    var name: String? = null
    var payPercentage: String? = null
    var isDefault: Boolean? = null
    var priceCents: Long? = null
    // A cleared bit marks a defaulted parameter that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null name value fails at once; an absent name fails later through missingProperty.
        0 -> name = nameAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        1 -> {
          payPercentage = payPercentageAdapter.fromJson(reader)
          // Bits 1, 2 and 3 stand for payPercentage, isDefault and priceCents by parameter
          // position; name, at position 0, has no default and so no bit.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          isDefault = isDefaultAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          priceCents = priceCentsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 1 to 3 from -1 leaves 0xfffffff1. With only pay_percent present, mask0 is
    // 0xfffffffd, so the reflective branch runs and fills isDefault and priceCents with their null
    // defaults.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DeliveryStage(
          name = name ?: throw Util.missingProperty("name", "name", reader),
          payPercentage = payPercentage,
          isDefault = isDefault,
          priceCents = priceCents
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<DeliveryStage> = this.constructorRef
          ?: DeliveryStage::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Boolean::class.javaObjectType, Long::class.javaObjectType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // The last two arguments are the Int mask and the DefaultConstructorMarker slot, which
      // receives null.
      return localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          payPercentage,
          isDefault,
          priceCents,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Every key, optional or not, is written; null fields pass through the nullable adapters as JSON
   * nulls.
   */
  override fun toJson(writer: JsonWriter, value: DeliveryStage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("pay_percent")
    payPercentageAdapter.toJson(writer, value.payPercentage)
    writer.name("default")
    isDefaultAdapter.toJson(writer, value.isDefault)
    writer.name("result_price")
    priceCentsAdapter.toJson(writer, value.priceCents)
    writer.endObject()
  }

  /**
   * 35 is the exact length of GeneratedJsonAdapter(DeliveryStage).
   */
  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("DeliveryStage").append(')')
  }
}
