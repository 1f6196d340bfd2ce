/*
 * Converts PendingSubmitWidgetPayload to and from a snake_case JSON object with Moshi. fromJson
 * reads keys in any order into locals and uses a bit mask to record which of the three primitive
 * fields were present. When all three are present it calls the primary constructor. Otherwise it
 * calls the Kotlin default-arguments constructor, found by reflection and cached in
 * cachedConstructor, so absent fields take their declared defaults. toJson writes all five keys in
 * a fixed order through the same delegate adapters.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PendingSubmitWidgetPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PendingSubmitWidgetPayload>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the when
     * branches in fromJson: 0 is ddl_exceeded_orders and 4 is expect_sale_money.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "ddl_exceeded_orders",
            "on_ddl_order_count",
            "submit_work_order_count",
            "next_order_ddl",
            "expect_sale_money",
        )

    private val ddlExceededOrdersAdapter: JsonAdapter<List<PendingSubmitExceededOrder>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PendingSubmitExceededOrder::class.java,
            ),
            emptySet(),
            "ddlExceededOrders",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "onDdlOrderCount",
        )

    /**
     * This adapter is built for the boxed Long type, so a JSON null yields null instead of
     * failing.
     */
    private val nextOrderDdlAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "nextOrderDdlSecond",
        )

    /**
     * Here Long::class.java is the primitive long type, unlike the boxed type used for
     * next_order_ddl.
     */
    private val expectSaleMoneyAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java,
            emptySet(),
            "expectSaleMoneyCents",
        )

    @Volatile
    private var cachedConstructor: Constructor<PendingSubmitWidgetPayload>? = null

    override fun fromJson(reader: JsonReader): PendingSubmitWidgetPayload {
        var ddlExceededOrders: List<PendingSubmitExceededOrder>? = null
        var onDdlOrderCount = 0
        var submitWorkOrderCount = 0
        var nextOrderDdlSecond: Long? = null
        var expectSaleMoneyCents = 0L

        // The mask starts with every bit set. Bits 1, 2 and 4 are cleared as on_ddl_order_count,
        // submit_work_order_count and expect_sale_money are read, matching those parameters'
        // positions.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    ddlExceededOrders =
                        ddlExceededOrdersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "ddlExceededOrders",
                            "ddl_exceeded_orders",
                            reader,
                        )
                1 -> {
                    onDdlOrderCount =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "onDdlOrderCount",
                            "on_ddl_order_count",
                            reader,
                        )
                    mask = mask and 0b0000_0010.inv()
                }
                2 -> {
                    submitWorkOrderCount =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "submitWorkOrderCount",
                            "submit_work_order_count",
                            reader,
                        )
                    mask = mask and 0b0000_0100.inv()
                }
                // There is no null check, so an explicit JSON null and an absent key both leave
                // this value null.
                3 ->
                    nextOrderDdlSecond = nextOrderDdlAdapter.fromJson(reader)
                4 -> {
                    expectSaleMoneyCents =
                        expectSaleMoneyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "expectSaleMoneyCents",
                            "expect_sale_money",
                            reader,
                        )
                    mask = mask and 0b0001_0000.inv()
                }
                -1 -> {
                    // Keys not in options are skipped together with their values, so extra
                    // response fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffff_ffe9 is -1 with bits 1, 2 and 4 cleared (0x2 + 0x4 + 0x10 = 0x16), so this path
        // runs only when all three primitive fields appeared. A missing ddl_exceeded_orders still
        // throws.
        if (mask == 0xffff_ffe9.toInt()) {
            return PendingSubmitWidgetPayload(
                ddlExceededOrders = ddlExceededOrders
                    ?: throw Util.missingProperty(
                        "ddlExceededOrders",
                        "ddl_exceeded_orders",
                        reader,
                    ),
                onDdlOrderCount = onDdlOrderCount,
                submitWorkOrderCount = submitWorkOrderCount,
                nextOrderDdlSecond = nextOrderDdlSecond,
                expectSaleMoneyCents = expectSaleMoneyCents,
            )
        }
        // These parameter types must match the synthetic constructor exactly: the five properties
        // in declaration order, then the Int mask and the marker. Reordering or retyping a
        // property in PendingSubmitWidgetPayload requires changing this list.
        val localConstructor = cachedConstructor ?: PendingSubmitWidgetPayload::class.java.getDeclaredConstructor(
            List::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Long::class.javaObjectType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { cachedConstructor = it }
        // The mask is passed through, so the constructor uses the default for each parameter whose
        // bit is still set and ignores the zero placeholder passed for it. For example, a response
        // without expect_sale_money leaves bit 4 set.
        return localConstructor.newInstance(
            ddlExceededOrders ?: throw Util.missingProperty(
                "ddlExceededOrders",
                "ddl_exceeded_orders",
                reader,
            ),
            onDdlOrderCount,
            submitWorkOrderCount,
            nextOrderDdlSecond,
            expectSaleMoneyCents,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PendingSubmitWidgetPayload?,
    ) {
        // Null values are rejected; callers that may hold null must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("ddl_exceeded_orders")
        ddlExceededOrdersAdapter.toJson(writer, value.ddlExceededOrders)
        writer.name("on_ddl_order_count")
        intAdapter.toJson(writer, value.onDdlOrderCount)
        writer.name("submit_work_order_count")
        intAdapter.toJson(writer, value.submitWorkOrderCount)
        writer.name("next_order_ddl")
        nextOrderDdlAdapter.toJson(writer, value.nextOrderDdlSecond)
        writer.name("expect_sale_money")
        expectSaleMoneyAdapter.toJson(writer, value.expectSaleMoneyCents)
        writer.endObject()
    }

    /**
     * The capacity of 48 is the label length: 21 + 26 + 1.
     */
    override fun toString(): String =
        buildString(48) {
            append("GeneratedJsonAdapter(").append("PendingSubmitWidgetPayload").append(')')
        }
}
