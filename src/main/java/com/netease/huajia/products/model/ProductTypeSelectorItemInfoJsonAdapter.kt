/*
 * Converts ProductTypeSelectorItemInfo to and from a JSON object, mapping the wire keys such as
 * "value", "note_list", "reserve_price" and "interception_price" onto the model's properties.
 * Every nested adapter is obtained once from the Moshi instance at construction, and several are
 * shared across keys of the same type, so one String, Long, Int and PriceConfig adapter each serve
 * many fields. fromJson makes one pass over the object, collecting known keys into locals and
 * skipping the rest. It then builds the model and fails only when "value" or "title" is absent or
 * null. toJson writes the same 23 keys back in a fixed order.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductTypeSelectorItemInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductTypeSelectorItemInfo>() {
    /**
     * Each name's position here is the index selectName returns, and the when branches in fromJson
     * depend on it; for example "reserve_price" is index 9. Inserting a name anywhere but the end
     * shifts every later branch, so the list and the branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "title",
        "note_list", "price", "stock_limit", "roll_activity_time", "over_publish_limit_tip",
        "auction_default_price", "auction_price_tip", "reserve_price", "reserve_price_tip",
        "interception_price", "interception_price_tip", "no_interception_price_tip",
        "auction_default_deposit", "deposit_tip", "deposit_rate", "min_deposit",
        "service_fee_tip", "auction_duration_hour", "max_delivery_delay", "default_age_limit",
        "copy_disabled_tip")

    /**
     * The third argument is only the property name Moshi reports in its errors; the JSON key read
     * is chosen by the options list, not by this string.
     */
    private val typeAdapter: JsonAdapter<ProductType> = moshi.adapter(ProductType::class.java,
        emptySet<Annotation>(), "type")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet<Annotation>(), "title")

    private val descriptionsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet<Annotation>(), "descriptions")

    private val priceConfigAdapter: JsonAdapter<ProductTypeSelectorItemInfo.PriceConfig> =
        moshi.adapter(ProductTypeSelectorItemInfo.PriceConfig::class.java, emptySet<Annotation>(),
            "priceConfig")

    /**
     * javaObjectType requests the boxed Integer, so a JSON null reads as Kotlin null. This one
     * adapter serves stock_limit, max_delivery_delay and default_age_limit.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
        emptySet<Annotation>(), "stockLimit")
    private val rollTimeConfigAdapter:
            JsonAdapter<ProductTypeSelectorItemInfo.RollTimeConfig> =
        moshi.adapter(ProductTypeSelectorItemInfo.RollTimeConfig::class.java,
            emptySet<Annotation>(), "rollTimeConfig")
    /**
     * Shared by every optional text key. The required title uses its own titleAdapter, although
     * both adapt String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet<Annotation>(), "overPublishLimitTip")
    /**
     * Boxed Long shared by auction_default_price, auction_default_deposit and min_deposit, so each
     * may be null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
        emptySet<Annotation>(), "auctionStartingPriceCentsDefault")

    private val auctionDurationHoursConfigAdapter:
            JsonAdapter<ProductTypeSelectorItemInfo.AuctionDurationHoursConfig> =
        moshi.adapter(ProductTypeSelectorItemInfo.AuctionDurationHoursConfig::class.java,
            emptySet<Annotation>(), "auctionDurationHoursConfig")

    /**
     * Each local stays null if its key never appears. If a key appears twice, the later value
     * overwrites the earlier, because each branch simply reassigns.
     */
    override fun fromJson(reader: JsonReader): ProductTypeSelectorItemInfo {
        var type: ProductType? = null
        var title: String? = null
        var descriptions: List<String>? = null
        var priceConfig: ProductTypeSelectorItemInfo.PriceConfig? = null
        var stockLimit: Int? = null
        var rollTimeConfig: ProductTypeSelectorItemInfo.RollTimeConfig? = null
        var overPublishLimitTip: String? = null
        var auctionStartingPriceCentsDefault: Long? = null
        var auctionStartingPriceTip: String? = null
        var auctionReservePriceConfig: ProductTypeSelectorItemInfo.PriceConfig? = null
        var auctionReservePriceTip: String? = null
        var auctionBuyoutPriceConfig: ProductTypeSelectorItemInfo.PriceConfig? = null
        var auctionBuyoutPriceTip: String? = null
        var noAuctionBuyoutPriceTip: String? = null
        var noAuctionBuyoutPriceDeposit: Long? = null
        var auctionDepositTip: String? = null
        var auctionDepositPercentValue: String? = null
        var auctionDepositCentsLimitMin: Long? = null
        var auctionServiceFeeTip: String? = null
        var auctionDurationHoursConfig: ProductTypeSelectorItemInfo.AuctionDurationHoursConfig? = null
        var auctionDeliveryHoursLimitMax: Int? = null
        var auctionAgeLimitDefault: Int? = null
        var copyDisabledTip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = typeAdapter.fromJson(reader)
                    // Only "value" and "title" reject an explicit JSON null, and they fail here at
                    // once, naming both the property and the JSON key. Every other branch stores
                    // null as given.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "value", reader)
                    }
                }
                1 -> {
                    title = titleAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                2 -> descriptions = descriptionsAdapter.fromJson(reader)
                // The same PriceConfig adapter is used again for "reserve_price" (index 9) and
                // "interception_price" (index 11).
                3 -> priceConfig = priceConfigAdapter.fromJson(reader)
                4 -> stockLimit = intAdapter.fromJson(reader)
                5 -> rollTimeConfig = rollTimeConfigAdapter.fromJson(reader)
                6 -> overPublishLimitTip = stringAdapter.fromJson(reader)
                7 -> auctionStartingPriceCentsDefault = longAdapter.fromJson(reader)
                8 -> auctionStartingPriceTip = stringAdapter.fromJson(reader)
                9 -> auctionReservePriceConfig = priceConfigAdapter.fromJson(reader)
                10 -> auctionReservePriceTip = stringAdapter.fromJson(reader)
                11 -> auctionBuyoutPriceConfig = priceConfigAdapter.fromJson(reader)
                12 -> auctionBuyoutPriceTip = stringAdapter.fromJson(reader)
                13 -> noAuctionBuyoutPriceTip = stringAdapter.fromJson(reader)
                // The JSON key "auction_default_deposit" fills noAuctionBuyoutPriceDeposit, and
                // toJson writes it back under that same key.
                14 -> noAuctionBuyoutPriceDeposit = longAdapter.fromJson(reader)
                15 -> auctionDepositTip = stringAdapter.fromJson(reader)
                // "deposit_rate" is held as a String rather than a number, so any numeric handling
                // happens wherever the model is used.
                16 -> auctionDepositPercentValue = stringAdapter.fromJson(reader)
                17 -> auctionDepositCentsLimitMin = longAdapter.fromJson(reader)
                18 -> auctionServiceFeeTip = stringAdapter.fromJson(reader)
                19 -> auctionDurationHoursConfig = auctionDurationHoursConfigAdapter.fromJson(reader)
                20 -> auctionDeliveryHoursLimitMax = intAdapter.fromJson(reader)
                21 -> auctionAgeLimitDefault = intAdapter.fromJson(reader)
                22 -> copyDisabledTip = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // keys added later on the server side don't break parsing.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. Required-property checks come only after it, so a key that
        // merely arrives late in the object is not reported as missing.
        reader.endObject()
        // Required fields are checked here. For example, {"title":"x"} has no "value", so it
        // throws a missing-property error naming type and value. An object with both keys and
        // nothing else builds a model with every optional field null.
        return ProductTypeSelectorItemInfo(
            type = type ?: throw Util.missingProperty("type", "value", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            descriptions = descriptions,
            priceConfig = priceConfig,
            stockLimit = stockLimit,
            rollTimeConfig = rollTimeConfig,
            overPublishLimitTip = overPublishLimitTip,
            auctionStartingPriceCentsDefault = auctionStartingPriceCentsDefault,
            auctionStartingPriceTip = auctionStartingPriceTip,
            auctionReservePriceConfig = auctionReservePriceConfig,
            auctionReservePriceTip = auctionReservePriceTip,
            auctionBuyoutPriceConfig = auctionBuyoutPriceConfig,
            auctionBuyoutPriceTip = auctionBuyoutPriceTip,
            noAuctionBuyoutPriceTip = noAuctionBuyoutPriceTip,
            noAuctionBuyoutPriceDeposit = noAuctionBuyoutPriceDeposit,
            auctionDepositTip = auctionDepositTip,
            auctionDepositPercentValue = auctionDepositPercentValue,
            auctionDepositCentsLimitMin = auctionDepositCentsLimitMin,
            auctionServiceFeeTip = auctionServiceFeeTip,
            auctionDurationHoursConfig = auctionDurationHoursConfig,
            auctionDeliveryHoursLimitMax = auctionDeliveryHoursLimitMax,
            auctionAgeLimitDefault = auctionAgeLimitDefault,
            copyDisabledTip = copyDisabledTip,
        )
    }

    /**
     * A null top-level value throws rather than writing JSON null. Callers that need nulls must
     * use the nullSafe() wrapper named in the message.
     */
    override fun toJson(writer: JsonWriter, value: ProductTypeSelectorItemInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as the options list, and each one goes through the
        // same adapter that fromJson uses for it. Output therefore reads back into an equal model.
        writer.name("value")
        typeAdapter.toJson(writer, value.type)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("note_list")
        descriptionsAdapter.toJson(writer, value.descriptions)
        writer.name("price")
        priceConfigAdapter.toJson(writer, value.priceConfig)
        writer.name("stock_limit")
        intAdapter.toJson(writer, value.stockLimit)
        writer.name("roll_activity_time")
        rollTimeConfigAdapter.toJson(writer, value.rollTimeConfig)
        writer.name("over_publish_limit_tip")
        stringAdapter.toJson(writer, value.overPublishLimitTip)
        writer.name("auction_default_price")
        longAdapter.toJson(writer, value.auctionStartingPriceCentsDefault)
        writer.name("auction_price_tip")
        stringAdapter.toJson(writer, value.auctionStartingPriceTip)
        writer.name("reserve_price")
        priceConfigAdapter.toJson(writer, value.auctionReservePriceConfig)
        writer.name("reserve_price_tip")
        stringAdapter.toJson(writer, value.auctionReservePriceTip)
        writer.name("interception_price")
        priceConfigAdapter.toJson(writer, value.auctionBuyoutPriceConfig)
        writer.name("interception_price_tip")
        stringAdapter.toJson(writer, value.auctionBuyoutPriceTip)
        writer.name("no_interception_price_tip")
        stringAdapter.toJson(writer, value.noAuctionBuyoutPriceTip)
        writer.name("auction_default_deposit")
        longAdapter.toJson(writer, value.noAuctionBuyoutPriceDeposit)
        writer.name("deposit_tip")
        stringAdapter.toJson(writer, value.auctionDepositTip)
        writer.name("deposit_rate")
        stringAdapter.toJson(writer, value.auctionDepositPercentValue)
        writer.name("min_deposit")
        longAdapter.toJson(writer, value.auctionDepositCentsLimitMin)
        writer.name("service_fee_tip")
        stringAdapter.toJson(writer, value.auctionServiceFeeTip)
        writer.name("auction_duration_hour")
        auctionDurationHoursConfigAdapter.toJson(writer, value.auctionDurationHoursConfig)
        writer.name("max_delivery_delay")
        intAdapter.toJson(writer, value.auctionDeliveryHoursLimitMax)
        writer.name("default_age_limit")
        intAdapter.toJson(writer, value.auctionAgeLimitDefault)
        writer.name("copy_disabled_tip")
        stringAdapter.toJson(writer, value.copyDisabledTip)
        writer.endObject()
    }

    /**
     * Fixed label naming the adapted type, shown when the adapter is printed in logs or errors.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ProductTypeSelectorItemInfo").append(')') }
}
