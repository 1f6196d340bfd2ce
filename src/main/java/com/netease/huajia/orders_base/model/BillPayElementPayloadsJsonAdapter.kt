/*
 * Converts a JSON object with up to seven known keys into a BillPayElementPayloads and back, using
 * one adapter per member type, each fetched from Moshi once when this adapter is built. fromJson
 * reads keys in any order into locals and skips unknown ones. A bitmask records whether "order"
 * appeared: if it did, the primary constructor is called; otherwise Kotlin's synthetic
 * default-arguments constructor, looked up by reflection and cached, lets orderDm take its
 * declared default. toJson always writes all seven keys in a fixed order.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 *  BillPayElementPayloads 的 JSON 适配器
 */
class BillPayElementPayloadsJsonAdapter(moshi:Moshi):JsonAdapter<BillPayElementPayloads>(){
    /**
     * The position of each name is the index selectName returns in fromJson, so this order must
     * match the when branches (0 = pay_order up to 6 = order).
     */
    private val billPayElementPayloadsOption: JsonReader.Options = JsonReader.Options.of("pay_order",
        "wx_pay_resp", "alipay_pay_resp", "front_pay_resp", "wallet_pay_resp", "antom_pay_resp", "order")

    private val billAdapter = moshi.adapter<BillForOrder>(BillForOrder::class.java, emptySet(),"bill")
    private val wxPayElementAdapter = moshi.adapter<WxPayElement>(WxPayElement::class.java, emptySet(),"wxPayElement")
    private val aliPayElementAdapter = moshi.adapter<AlipayElement>(AlipayElement::class.java, emptySet(),"aliPayElement")
    private val frontPayAdapter = moshi.adapter<EPayH5Element>(EPayH5Element::class.java, emptySet(),"frontPay")
    private val epayBalanceElementAdapter = moshi.adapter<EPayBalanceElement>(EPayBalanceElement::class.java,
        emptySet(), "epayBalanceElement")

    private val antomPayElementDMAdapter = moshi.adapter<PayElementDM>(PayElementDM::class.java,
        emptySet(),
        "antomPayElementDM"
    )

    private val orderDmAdapter = moshi.adapter<OrderForCreate>(OrderForCreate::class.java,
        emptySet(),
        "orderDm"
    )

    // 缺少 order 字段时，通过带默认参数的构造函数创建，构造函数缓存在这里
    @Volatile
    private var constructorRef: Constructor<BillPayElementPayloads>? = null

    override fun fromJson(reader: JsonReader): BillPayElementPayloads {
        reader.beginObject()
        // All bits start set; bit 6 (0x40) stands for orderDm, the seventh constructor parameter,
        // and a set bit tells the synthetic constructor to use that parameter's default.
        var mask0 = -1
        var billValue : BillForOrder? = null
        var wxPayElementValue : WxPayElement? = null
        var aliPayElementValue :AlipayElement? = null
        var frontPayValue : EPayH5Element? = null
        var epayBalanceValue :EPayBalanceElement? = null
        var antomPayElementDMValue :PayElementDM? =null
        var orderDmValue :OrderForCreate? = null

        while (reader.hasNext()){
            when(reader.selectName(billPayElementPayloadsOption)){
                // An explicit JSON null for pay_order fails here; an absent pay_order key fails
                // only after the loop, with missingProperty.
                0 -> billValue = billAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bill","pay_order",reader)
                1-> wxPayElementValue = wxPayElementAdapter.fromJson(reader)  // 是null则返回null
                2 -> {aliPayElementValue = aliPayElementAdapter.fromJson(reader)}
                3 -> {frontPayValue = frontPayAdapter.fromJson(reader)}
                4 -> {epayBalanceValue = epayBalanceElementAdapter.fromJson(reader)}
                5 -> {antomPayElementDMValue = antomPayElementDMAdapter.fromJson(reader)}
                6 -> {
                    orderDmValue = orderDmAdapter.fromJson(reader)
                    // The bit is cleared even for "order": null, which then takes the direct
                    // constructor with orderDm = null, the same result as the default.
                    mask0 = mask0 and 0x40.inv()
                }
                -1->{  // 其它的字段直接跳过
                    // -1 means the name is not in the options; both name and value must be
                    // consumed so the reader sits on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                else->{}
            }
        }

        reader.endObject()
        // Example: after "order" is read, -1 and ~0x40 gives 0xFFFFFFBF, equal to ~0x40, so this
        // branch runs; without "order" mask0 stays -1 and control falls through.
        if (mask0 == 0x40.inv()) {
            return BillPayElementPayloads(
                bill = billValue ?: throw Util.missingProperty("bill", "pay_order", reader),
                wxPayElement = wxPayElementValue,
                aliPayElement = aliPayElementValue,
                frontPay = frontPayValue,
                epayBalanceElement = epayBalanceValue,
                antomPayElementDM = antomPayElementDMValue,
                orderDm =  orderDmValue,
            )
        }
        // The parameter types mirror the synthetic constructor: the seven properties, an Int
        // bitmask and the DefaultConstructorMarker. The result is kept in the volatile field, so
        // calls after the first skip the lookup.
        val localConstructor = constructorRef ?: BillPayElementPayloads::class.java.getDeclaredConstructor(
            BillForOrder::class.java,
            WxPayElement::class.java,
            AlipayElement::class.java,
            EPayH5Element::class.java,
            EPayBalanceElement::class.java,
            PayElementDM::class.java,
            OrderForCreate::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // With mask0 = -1 every parameter is marked defaulted, but only orderDm declares a
        // default, so it becomes null while the other arguments are used as given; the trailing
        // null fills the marker slot.
        return localConstructor.newInstance(
            billValue ?: throw Util.missingProperty("bill", "pay_order", reader),
            wxPayElementValue,
            aliPayElementValue,
            frontPayValue,
            epayBalanceValue,
            antomPayElementDMValue,
            orderDmValue,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: BillPayElementPayloads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pay_order")
        billAdapter.toJson(writer,value.bill)

        writer.name("wx_pay_resp")
        wxPayElementAdapter.toJson(writer,value.wxPayElement)

        writer.name("alipay_pay_resp")
        aliPayElementAdapter.toJson(writer,value.aliPayElement)

        writer.name("front_pay_resp")
        frontPayAdapter.toJson(writer,value.frontPay)

        writer.name("wallet_pay_resp")
        epayBalanceElementAdapter.toJson(writer,value.epayBalanceElement)

        writer.name("antom_pay_resp")
        antomPayElementDMAdapter.toJson(writer,value.antomPayElementDM)

        writer.name("order")
        orderDmAdapter.toJson(writer,value.orderDm)
        writer.endObject()


    }

    override fun toString(): String = StringBuilder(44).append("GeneratedJsonAdapter(")
        .append("BillPayElementPayloads").append(')').toString()
}
