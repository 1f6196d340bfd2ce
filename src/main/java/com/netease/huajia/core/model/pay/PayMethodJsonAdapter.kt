/*
 * Converts PayMethod to and from a JSON object with Moshi, mapping the method and fold keys onto
 * type and collapsed. fromJson collects values by key into local variables and then calls the
 * primary constructor directly, since PayMethod declares no defaults. toJson writes the six keys
 * in a fixed order.
 */
package com.netease.huajia.core.model.pay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PayMethodJsonAdapter(moshi: Moshi) : JsonAdapter<PayMethod>() {
 	/**
 	 * The position of each name is the index selectName returns to the when branches below.
 	 */
 	private val options: JsonReader.Options = JsonReader.Options.of("method", "title", "icon", "valid", "recommend", "fold")
 	
 	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
 	
 	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "icon")
 	
 	private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "valid")
 	
 	/**
 	 * The capacity of 31 is the exact length: 21 for the prefix, 9 for PayMethod and 1 for the
 	 * parenthesis.
 	 */
 	override fun toString(): String = buildString(31) {
 		append("GeneratedJsonAdapter(").append("PayMethod").append(')') }
 	
 	override fun fromJson(reader: JsonReader): PayMethod {
 		var type: String? = null
 		var title: String? = null
 		var icon: String? = null
 		var valid: Boolean? = null
 		var recommend: Boolean? = null
 		var folded: Boolean? = null
 		reader.beginObject()
 		while (reader.hasNext()) {
 			when (reader.selectName(options)) {
 				-1 -> {
 					// Unrecognised keys are skipped along with their values.
 					reader.skipName()
 					reader.skipValue()
 				}
 				// A JSON null for method or title throws unexpectedNull at once; a key that never
 				// appears is caught later by missingProperty.
 				0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "method", reader)
 				1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
 				2 -> icon = nullableStringAdapter.fromJson(reader)
 				3 -> valid = nullableBooleanAdapter.fromJson(reader)
 				4 -> recommend = nullableBooleanAdapter.fromJson(reader)
 				5 -> folded = nullableBooleanAdapter.fromJson(reader)
 			}
 		}
 		reader.endObject()
 		// Nullable fields that are absent from the input stay null; these throws fire only when
 		// method or title was missing altogether.
 		return PayMethod(
 			type = type ?: throw Util.missingProperty("type", "method", reader),
 			title = title ?: throw Util.missingProperty("title", "title", reader),
 			icon = icon,
 			valid = valid,
 			recommend = recommend,
 			collapsed = folded,
 		)
 	}
 	
 	override fun toJson(writer: JsonWriter, value_: PayMethod?) {
 		// Null input throws; callers who want JSON null must wrap the adapter with nullSafe().
 		if (value_ == null) {
 			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
 		}
 		
 		writer.beginObject()
 		writer.name("method")
 		stringAdapter.toJson(writer, value_.type)
 		writer.name("title")
 		stringAdapter.toJson(writer, value_.title)
 		writer.name("icon")
 		nullableStringAdapter.toJson(writer, value_.icon)
 		writer.name("valid")
 		nullableBooleanAdapter.toJson(writer, value_.valid)
 		writer.name("recommend")
 		nullableBooleanAdapter.toJson(writer, value_.recommend)
 		writer.name("fold")
 		nullableBooleanAdapter.toJson(writer, value_.collapsed)
 		writer.endObject()
 	}
 }
