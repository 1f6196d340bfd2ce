/*
 * Converts ZoneEntryPayloads to and from a JSON object keyed name, query and type. Each matched
 * key's value goes to a per-property adapter that Moshi supplies in the constructor. Unknown keys
 * are skipped, and only name is checked for null or absence. toJson writes all three keys in that
 * order.
 */
package com.netease.huajia.route.entry.model

import com.netease.huajia.core.model.storezone.ProductZoneFilterData
import com.netease.huajia.route.HomeProductsRouter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ZoneEntryPayloadsJsonAdapter(
	moshi: Moshi,
) : JsonAdapter<ZoneEntryPayloads>() {
	
	/**
	 * The list order fixes the selectName results: name is 0, query is 1 and type is 2. The JSON
	 * key query fills the defaultFilter property.
	 */
	private val options: Options = Options.of("name", "query", "type");
	private val nameAdapter: JsonAdapter<String> =
		moshi.adapter(String::class.java, emptySet<Annotation>(), "name");
	private val defaultFilterAdapter: JsonAdapter<ProductZoneFilterData?> =
		moshi.adapter(ProductZoneFilterData::class.java, emptySet<Annotation>(), "defaultFilter");
	private val typeAdapter: JsonAdapter<HomeProductsRouter.ProductAreaType?> =
		moshi.adapter(HomeProductsRouter.ProductAreaType::class.java, emptySet<Annotation>(), "type");
	
	override fun fromJson(reader: JsonReader): ZoneEntryPayloads {
		
		return reader.run {
			var name: String? = null
			var defaultFilter: ProductZoneFilterData? = null
			var type: HomeProductsRouter.ProductAreaType? = null
			beginObject();
			while (hasNext()) {
				when (selectName(options)) {
					-1 -> {
						skipName();
						skipValue();
					}
					
					// A name that is present but null throws immediately; a name that never
					// appears is caught only after endObject.
					0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", this);
					1 -> defaultFilter = defaultFilterAdapter.fromJson(reader);
					2 -> type = typeAdapter.fromJson(reader);
				}
			}
			endObject();
			// For input such as {"type":...} with no name, this throws before the constructor
			// runs; a missing query or type simply stays null.
			return@run ZoneEntryPayloads(
				name ?: throw Util.missingProperty(
					"name", "name", this
				), defaultFilter, type
			);
		};
	}
	
	
	override fun toJson(
		writer: JsonWriter,
		value_: ZoneEntryPayloads?,
	) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
		}
		writer.run {
			beginObject();
			name("name");
			nameAdapter.toJson(writer, value_.name);
			name("query");
			defaultFilterAdapter.toJson(writer, value_.defaultFilter);
			name("type");
			typeAdapter.toJson(writer, value_.type);
			endObject();
		};
		
	}
	
	
	override fun toString(): String {
		return buildString(39) {
			append("GeneratedJsonAdapter(");
			append("ZoneEntryPayloads");
			append(')');
		}
	}
}
