/*
 * Converts PayAccountForOrder.BankCard to and from a JSON object with Moshi, mapping snake_case
 * keys such as quick_pay_id and card_type_desc onto the class's properties. fromJson reads keys in
 * any order into local variables and uses a bitmask to record which of the two required strings
 * arrived. It then builds the object either through the primary constructor or through a defaults
 * constructor found by reflection and cached in a volatile field. toJson writes all eight keys in
 * a fixed order, nullable values included.
 */
package com.netease.huajia.core.model.pay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PayAccountForOrder_BankCardJsonAdapter(moshi: Moshi) : JsonAdapter<PayAccountForOrder.BankCard>() {
 	/**
 	 * The position of each name is the index selectName returns, so the when branches in fromJson
 	 * depend on this order: 0 is bank_name and 7 is recently_used.
 	 */
 	private val options: JsonReader.Options = JsonReader.Options.of("bank_name", "quick_pay_id", "card_no_tail", "card_type_desc", "card_token", "card_brand", "card_no", "recently_used")
 	
 	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "bankName")
 	
 	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "cardNoTail")
 	
 	private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "antomRecentlyUsed")
 	
 	/**
 	 * Volatile so that a constructor looked up by one thread is seen by the others; if two threads
 	 * race, the same reflective lookup just runs twice.
 	 */
 	@Volatile
 	private var constructorCache: Constructor<PayAccountForOrder.BankCard>? = null
 	
 	/**
 	 * The capacity of 49 is the exact length: 21 for the prefix, 27 for the class name and 1 for
 	 * the parenthesis.
 	 */
 	override fun toString(): String = buildString(49) {
 		append("GeneratedJsonAdapter(").append("PayAccountForOrder.BankCard").append(')') }
 	
 	override fun fromJson(reader: JsonReader): PayAccountForOrder.BankCard {
 		var bankName: String? = null
 		var payId: String? = null
 		var cardNoTail: String? = null
 		var cardTypeDesc: String? = null
 		var cardToken: String? = null
 		var cardBrand: String? = null
 		var cardNo: String? = null
 		var recentlyUsed: Boolean? = null
 		// Every bit starts set; bit 0 is cleared when bank_name is read and bit 1 when
 		// quick_pay_id is read.
 		var mask0 = -1
 		reader.beginObject()
 		while (reader.hasNext()) {
 			when (reader.selectName(options)) {
 				-1 -> {
 					// Unknown keys are dropped together with their values, so extra fields do not
 					// make parsing fail.
 					reader.skipName()
 					reader.skipValue()
 				}
 				0 -> {
 					// An explicit JSON null for a required string throws instead of being stored;
 					// a repeated key simply overwrites the earlier value.
 					bankName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bankName", "bank_name", reader)
 					mask0 = mask0 and 0xfffffffe.toInt()
 				}
 				1 -> {
 					payId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payId", "quick_pay_id", reader)
 					mask0 = mask0 and 0xfffffffd.toInt()
 				}
 				2 -> cardNoTail = nullableStringAdapter.fromJson(reader)
 				3 -> cardTypeDesc = nullableStringAdapter.fromJson(reader)
 				4 -> cardToken = nullableStringAdapter.fromJson(reader)
 				5 -> cardBrand = nullableStringAdapter.fromJson(reader)
 				6 -> cardNo = nullableStringAdapter.fromJson(reader)
 				7 -> recentlyUsed = nullableBooleanAdapter.fromJson(reader)
 			}
 		}
 		reader.endObject()
 		// Both required fields were read: call the primary constructor, otherwise the defaults constructor
 		return if (mask0 == 0xfffffffc.toInt()) {
 			@Suppress("UNCHECKED_CAST")
 			PayAccountForOrder.BankCard(
 				bankName = bankName!!,
 				payId = payId!!,
 				cardNoTail = cardNoTail,
 				bankType = cardTypeDesc,
 				antomCardToken = cardToken,
 				antomCardBrand = cardBrand,
 				antomCardNo = cardNo,
 				antomRecentlyUsed = recentlyUsed,
 			)
 		} else {
 			// Example: if bank_name is read but quick_pay_id is absent, mask0 ends as 0xfffffffe,
 			// and the still-set bit 1 tells this synthetic constructor to use payId's declared
 			// default; the trailing null fills its marker parameter.
 			val localConstructor: Constructor<PayAccountForOrder.BankCard> = this.constructorCache ?:
 					PayAccountForOrder.BankCard::class.java.getDeclaredConstructor(String::class.java, String::class.java,
 							String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
 							Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
 							Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
 			localConstructor.newInstance(
 				bankName,
 				payId,
 				cardNoTail,
 				cardTypeDesc,
 				cardToken,
 				cardBrand,
 				cardNo,
 				recentlyUsed,
 				mask0,
 				null
 			)
 		}
 	}
 	
 	/**
 	 * Null input throws instead of writing JSON null, and the message points callers to
 	 * nullSafe().
 	 */
 	override fun toJson(writer: JsonWriter, value_: PayAccountForOrder.BankCard?) {
 		if (value_ == null) {
 			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
 		}
 		
 		writer.beginObject()
 		writer.name("bank_name")
 		stringAdapter.toJson(writer, value_.bankName)
 		writer.name("quick_pay_id")
 		stringAdapter.toJson(writer, value_.payId)
 		writer.name("card_no_tail")
 		nullableStringAdapter.toJson(writer, value_.cardNoTail)
 		writer.name("card_type_desc")
 		nullableStringAdapter.toJson(writer, value_.bankType)
 		writer.name("card_token")
 		nullableStringAdapter.toJson(writer, value_.antomCardToken)
 		writer.name("card_brand")
 		nullableStringAdapter.toJson(writer, value_.antomCardBrand)
 		writer.name("card_no")
 		nullableStringAdapter.toJson(writer, value_.antomCardNo)
 		writer.name("recently_used")
 		nullableBooleanAdapter.toJson(writer, value_.antomRecentlyUsed)
 		writer.endObject()
 	}
 }
