/*
 * Reads and writes DeliveryStageConfigForEditing with Moshi. fromJson stores each known key in a
 * local and uses mask0 to track whether min_percent appeared. After the object closes, it uses the
 * plain constructor when min_percent was present. Otherwise it calls the Kotlin synthetic defaults
 * constructor, looked up once by reflection and cached, so the declared default of 10 applies.
 * min_price and default are required, and toJson always writes all three keys.
 */
package com.netease.huajia.core.model.delivery

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeliveryStageConfigForEditingJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeliveryStageConfigForEditing>() {

  @Volatile
  private var constructorRef: Constructor<DeliveryStageConfigForEditing>? = null

  /**
   * The order here fixes the indexes in fromJson: 0 is min_price, 1 is min_percent and 2 is
   * default.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("min_price", "min_percent",
      "default")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "minPriceCentsForMultiStage")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "minPercentageForMultiStage")

  private val listAdapter: JsonAdapter<List<DeliveryStage>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, DeliveryStage::class.java), emptySet(),
      "selectableStages")

  override fun fromJson(reader: JsonReader): DeliveryStageConfigForEditing {
    var minPriceCentsForMultiStage: Long? = null
    var minPercentageForMultiStage: Int? = null
    var selectableStages: List<DeliveryStage>? = null
    // A cleared bit marks a defaulted parameter that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here, while a missing key is only caught after
        // endObject by missingProperty.
        0 -> minPriceCentsForMultiStage = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("minPriceCentsForMultiStage", "min_price", reader)
        1 -> {
          minPercentageForMultiStage = integerAdapter.fromJson(reader)
          // Clears bit 1, the position of minPercentageForMultiStage among the parameters, turning
          // -1 into 0xfffffffd. An explicit null still clears the bit and keeps null instead of
          // 10.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> selectableStages = listAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("selectableStages", "default", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"min_price":500,"default":[]} leaves mask0 at -1, so the reflective branch
    // runs and its set bit 1 makes the constructor use 10.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DeliveryStageConfigForEditing(
          minPriceCentsForMultiStage = minPriceCentsForMultiStage ?: throw
              Util.missingProperty("minPriceCentsForMultiStage", "min_price", reader),
          minPercentageForMultiStage = minPercentageForMultiStage,
          selectableStages = selectableStages ?: throw Util.missingProperty("selectableStages",
              "default", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<DeliveryStageConfigForEditing> = this.constructorRef
          ?: DeliveryStageConfigForEditing::class.java.getDeclaredConstructor(
              Long::class.javaPrimitiveType, Int::class.javaObjectType, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // The arguments follow the declared parameters, then the mask and a null marker. Where a bit
      // is set, the passed null is ignored in favour of the default.
      return localConstructor.newInstance(
          minPriceCentsForMultiStage ?: throw Util.missingProperty("minPriceCentsForMultiStage",
              "min_price", reader),
          minPercentageForMultiStage,
          selectableStages ?: throw Util.missingProperty("selectableStages", "default", reader),
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter,
      value: DeliveryStageConfigForEditing?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("min_price")
    longAdapter.toJson(writer, value.minPriceCentsForMultiStage)
    writer.name("min_percent")
    integerAdapter.toJson(writer, value.minPercentageForMultiStage)
    writer.name("default")
    listAdapter.toJson(writer, value.selectableStages)
    writer.endObject()
  }

  override fun toString(): String = buildString(51) {
    append("GeneratedJsonAdapter(").append("DeliveryStageConfigForEditing").append(')')
  }
}
