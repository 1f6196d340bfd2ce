/*
 * Reads and writes ReceiveCalendarWidgetPayload JSON with Moshi's streaming API, including the
 * three counts that the data class defaults to 0. While reading, a bit mask records which
 * defaulted counts were seen. If all three were seen, the ordinary constructor is called.
 * Otherwise the synthetic defaults constructor is found by reflection, cached, and given the mask
 * so that Kotlin fills in the missing counts. The two lists have no default and must be present
 * and non-null.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [ReceiveCalendarWidgetPayload].
 */
class ReceiveCalendarWidgetPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReceiveCalendarWidgetPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ddl_exceeded_orders",
      "on_ddl_order_count",
      "submit_work_order_count",
      "today_submit_work_order_count",
      "orders")

  /**
   * Built with Types.newParameterizedType so the element type survives erasure; elements are
   * handled by the adapter Moshi resolves for ReceiveCalendarExceededOrder.
   */
  private val listOfExceededOrdersAdapter: JsonAdapter<List<ReceiveCalendarExceededOrder>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ReceiveCalendarExceededOrder::class.java), emptySet(), "ddlExceededOrders")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "onDdlOrderCount")

  private val listOfOrdersAdapter: JsonAdapter<List<ReceiveCalendarOrder>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ReceiveCalendarOrder::class.java),
      emptySet(), "orders")

  @Volatile
  private var constructorRef: Constructor<ReceiveCalendarWidgetPayload>? = null

  override fun fromJson(reader: JsonReader): ReceiveCalendarWidgetPayload {
    var ddlExceededOrders: List<ReceiveCalendarExceededOrder>? = null
    var onDdlOrderCount: Int? = 0
    var submitWorkOrderCount: Int? = 0
    var todaySubmitWorkOrderCount: Int? = 0
    var orders: List<ReceiveCalendarOrder>? = null
    // Every bit starts set, which means "use the default". Bits 1, 2 and 3 belong to the three
    // counts. Bits 0 and 4, for the lists, are never cleared.
    var mask = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ddlExceededOrders = listOfExceededOrdersAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ddlExceededOrders", "ddl_exceeded_orders", reader)
        }
        1 -> {
          onDdlOrderCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onDdlOrderCount",
              "on_ddl_order_count", reader)
          // Clears bit 1 so the defaults constructor keeps the parsed value instead of
          // substituting its default.
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          submitWorkOrderCount = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("submitWorkOrderCount", "submit_work_order_count", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          todaySubmitWorkOrderCount = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("todaySubmitWorkOrderCount",
              "today_submit_work_order_count", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          orders = listOfOrdersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orders",
              "orders", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 has every bit set except 1, 2 and 3, meaning all three count keys were seen.
    // Example: if only on_ddl_order_count is present, the mask is 0xfffffffd, so the reflective
    // branch runs, and the still-set bits 2 and 3 make the constructor default those two counts.
    if (mask == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ReceiveCalendarWidgetPayload(
          ddlExceededOrders = ddlExceededOrders ?:
              throw Util.missingProperty("ddlExceededOrders", "ddl_exceeded_orders", reader),
          onDdlOrderCount = onDdlOrderCount!!,
          submitWorkOrderCount = submitWorkOrderCount!!,
          todaySubmitWorkOrderCount = todaySubmitWorkOrderCount!!,
          orders = orders ?: throw Util.missingProperty("orders", "orders", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ReceiveCalendarWidgetPayload> =
          this.constructorRef ?: ReceiveCalendarWidgetPayload::class.java.getDeclaredConstructor(
              List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The list is checked before the reflective call, so a missing key reports which JSON name
      // was absent.
      val localDdlExceededOrders: List<ReceiveCalendarExceededOrder> =
          ddlExceededOrders ?: throw Util.missingProperty("ddlExceededOrders",
          "ddl_exceeded_orders", reader)
      // Arguments follow the synthetic signature: the five properties, then the mask, then a null
      // marker. Counts that were not seen still hold the placeholder 0 here, but their set mask
      // bits make the constructor ignore it.
      return localConstructor.newInstance(
          localDdlExceededOrders,
          onDdlOrderCount,
          submitWorkOrderCount,
          todaySubmitWorkOrderCount,
          orders ?: throw Util.missingProperty("orders", "orders", reader),
          mask,
          null
      )
    }
  }

  /**
   * Writes every key, including counts equal to their default of 0, so the output always has all
   * five fields.
   */
  override fun toJson(writer: JsonWriter, value_: ReceiveCalendarWidgetPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ddl_exceeded_orders")
    listOfExceededOrdersAdapter.toJson(writer, value_.ddlExceededOrders)
    writer.name("on_ddl_order_count")
    intAdapter.toJson(writer, value_.onDdlOrderCount)
    writer.name("submit_work_order_count")
    intAdapter.toJson(writer, value_.submitWorkOrderCount)
    writer.name("today_submit_work_order_count")
    intAdapter.toJson(writer, value_.todaySubmitWorkOrderCount)
    writer.name("orders")
    listOfOrdersAdapter.toJson(writer, value_.orders)
    writer.endObject()
  }

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ReceiveCalendarWidgetPayload").append(')') }
}
