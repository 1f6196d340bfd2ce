/*
 * Converts `OrderDeliveryStage` values to and from JSON objects with Moshi, mapping the wire keys
 * `step`, `accept_time`, `store_work` and `additional_work` onto differently named properties.
 * `fromJson` reads keys in any order into local variables through the index that `selectName`
 * returns. Only after the whole object is read does it check the required fields and build the
 * instance. `toJson` always writes the six keys in a fixed order, and the same list adapter serves
 * both file lists.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.orders_base.model.OrderFile
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class OrderDeliveryStageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderDeliveryStage>() {
  /**
   * The position of each name here is the index that `fromJson` matches on, for example `"step"`
   * at index 2 fills `stageId`, so reordering this list without renumbering the `when` branches
   * would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "pay_percent",
      "step",
      "accept_time",
      "store_work",
      "additional_work")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "stageId")

  /**
   * The object type `Long` is used so that a JSON null or an absent `accept_time` leaves
   * `finishedTimeTsSeconds` as null instead of failing.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "finishedTimeTsSeconds")

  /**
   * One adapter for `List<OrderFile>` is shared by `store_work` and `additional_work`, and both
   * may be null.
   */
  private val orderFilesAdapter: JsonAdapter<List<OrderFile>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OrderFile::class.java), emptySet(),
      "orderFiles")

  override fun fromJson(reader: JsonReader): OrderDeliveryStage {
    var name: String? = null
    var payPercent: String? = null
    var stageId: Int? = null
    var finishedTimeTsSeconds: Long? = null
    var orderFiles: List<OrderFile>? = null
    var additionalOrderFiles: List<OrderFile>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // `selectName` returns -1 for any key not in `options`, so extra server fields are skipped
      // instead of rejected.
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> payPercent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payPercent",
            "pay_percent", reader)
        2 -> stageId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageId", "step",
            reader)
        // Unlike the three fields above, a JSON null is accepted here and for both file lists
        // without an error.
        3 -> finishedTimeTsSeconds = longAdapter.fromJson(reader)
        4 -> orderFiles = orderFilesAdapter.fromJson(reader)
        5 -> additionalOrderFiles = orderFilesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // If a key appears twice, the later value overwrites the earlier one, since each branch simply
    // reassigns its local.
    reader.endObject()
    // A required key that never appeared throws `missingProperty` here, after the object has been
    // fully consumed, for example a stage with no `"step"` key.
    return OrderDeliveryStage(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        payPercent = payPercent ?: throw Util.missingProperty("payPercent", "pay_percent", reader),
        stageId = stageId ?: throw Util.missingProperty("stageId", "step", reader),
        finishedTimeTsSeconds = finishedTimeTsSeconds,
        orderFiles = orderFiles,
        additionalOrderFiles = additionalOrderFiles
    )
  }

  /**
   * A null stage cannot be written directly and throws, while null property values below are
   * handed to their adapters unchanged.
   */
  override fun toJson(writer: JsonWriter, value: OrderDeliveryStage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("pay_percent")
    stringAdapter.toJson(writer, value.payPercent)
    writer.name("step")
    intAdapter.toJson(writer, value.stageId)
    writer.name("accept_time")
    longAdapter.toJson(writer, value.finishedTimeTsSeconds)
    writer.name("store_work")
    orderFilesAdapter.toJson(writer, value.orderFiles)
    writer.name("additional_work")
    orderFilesAdapter.toJson(writer, value.additionalOrderFiles)
    writer.endObject()
  }

  /**
   * Capacity 40 is only a size hint for the builder.
   */
  public override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("OrderDeliveryStage").append(')')
  }
}
