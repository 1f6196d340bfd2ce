/*
 * Reads and writes the weekly deadline widget payload as JSON with Moshi, mapping snake_case keys
 * to the payload's properties. fromJson walks the object once, storing each known value in a local
 * and skipping unknown keys. A bit mask records which of the four numeric properties were present.
 * If all four were read, the payload is built with its normal constructor; otherwise a cached
 * reflective constructor is used so that missing numbers take their declared defaults. toJson
 * writes all six keys back in a fixed order.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WeekDeadlineWidgetPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WeekDeadlineWidgetPayload>() {
  /**
   * The order of these names fixes the index that selectName returns in fromJson, so the when
   * branches there must stay in this order; note that expect_sale_money maps to
   * expectSaleMoneyCents.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ddl_exceeded_orders",
      "oversea_order_count", "submit_work_order_count", "on_ddl_order_count",
      "expect_sale_money", "orders")

  private val ddlExceededOrdersAdapter: JsonAdapter<List<WeekDeadlineExceededOrder>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      WeekDeadlineExceededOrder::class.java), emptySet(), "ddlExceededOrders")

  /**
   * One adapter instance serves all three Int properties; the name passed here is only a label.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "overseaOrderCount")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "expectSaleMoneyCents")

  private val ordersAdapter: JsonAdapter<List<WeekDeadlineOrder>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WeekDeadlineOrder::class.java),
      emptySet(), "orders")

  @Volatile
  private var constructorRef: Constructor<WeekDeadlineWidgetPayload>? = null

  override fun toString(): String =
      "GeneratedJsonAdapter(WeekDeadlineWidgetPayload)".replace("WeekDeadlineWidgetPayload",
      "WeekDeadlineWidgetPayload")

  override fun fromJson(reader: JsonReader): WeekDeadlineWidgetPayload {
    var ddlExceededOrders: List<WeekDeadlineExceededOrder>? = null
    // These zeros only reach the payload when the matching mask bit has been cleared; otherwise
    // the constructor swaps in the declared default.
    var overseaOrderCount = 0
    var submitWorkOrderCount = 0
    var onDdlOrderCount = 0
    var expectSaleMoneyCents = 0L
    var orders: List<WeekDeadlineOrder>? = null
    // Starts with every bit set; bits 1 to 4 (0x2, 0x4, 0x8, 0x10) belong to the four numeric
    // properties and are cleared as each one is read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for any key throws. The two lists touch no mask bit because the payload
        // cannot be built without them.
        0 -> ddlExceededOrders = ddlExceededOrdersAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("ddlExceededOrders", "ddl_exceeded_orders", reader)
        1 -> {
          overseaOrderCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("overseaOrderCount", "oversea_order_count", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          submitWorkOrderCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("submitWorkOrderCount", "submit_work_order_count", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          onDdlOrderCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onDdlOrderCount",
              "on_ddl_order_count", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          expectSaleMoneyCents = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("expectSaleMoneyCents", "expect_sale_money", reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> orders = ordersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orders", "orders",
            reader)
      }
    }
    reader.endObject()
    // 0xffffffe1 is -1 with bits 1 to 4 cleared, so this branch runs only when all four numeric
    // keys appeared.
    if (mask == 0xffffffe1.toInt()) {
      return WeekDeadlineWidgetPayload(
        ddlExceededOrders = ddlExceededOrders ?: throw
            Util.missingProperty("ddlExceededOrders", "ddl_exceeded_orders", reader),
        overseaOrderCount = overseaOrderCount,
        submitWorkOrderCount = submitWorkOrderCount,
        onDdlOrderCount = onDdlOrderCount,
        expectSaleMoneyCents = expectSaleMoneyCents,
        orders = orders ?: throw Util.missingProperty("orders", "orders", reader)
      )
    } else {
      // This constructor takes the six values plus the mask and a marker; each set bit tells it to
      // use the default for that parameter. For example, a payload with only oversea_order_count
      // among the numbers leaves mask 0xfffffff3 & ... = 0xfffffffd with bits 2 to 4 still set, so
      // those three get defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef
          ?: WeekDeadlineWidgetPayload::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A missing list throws, naming both the property and its JSON key; the trailing null fills
      // the marker slot.
      return localConstructor.newInstance(
          ddlExceededOrders ?: throw Util.missingProperty("ddlExceededOrders",
              "ddl_exceeded_orders", reader),
          overseaOrderCount,
          submitWorkOrderCount,
          onDdlOrderCount,
          expectSaleMoneyCents,
          orders ?: throw Util.missingProperty("orders", "orders", reader),
          mask,
          null
      )
    }
  }

  /**
   * Every property is written on every call, so output always has all six keys; a null value
   * throws unless the adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: WeekDeadlineWidgetPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ddl_exceeded_orders")
    ddlExceededOrdersAdapter.toJson(writer, value.ddlExceededOrders)
    writer.name("oversea_order_count")
    intAdapter.toJson(writer, value.overseaOrderCount)
    writer.name("submit_work_order_count")
    intAdapter.toJson(writer, value.submitWorkOrderCount)
    writer.name("on_ddl_order_count")
    intAdapter.toJson(writer, value.onDdlOrderCount)
    writer.name("expect_sale_money")
    longAdapter.toJson(writer, value.expectSaleMoneyCents)
    writer.name("orders")
    ordersAdapter.toJson(writer, value.orders)
    writer.endObject()
  }
}
