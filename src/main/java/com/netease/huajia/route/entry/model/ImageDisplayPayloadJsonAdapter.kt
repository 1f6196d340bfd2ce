/*
 * Reads and writes ImageDisplayPayload as a JSON object with the optional keys position and
 * original_urls. fromJson matches keys through an Options table and sends each value to a boxed
 * Int adapter or a List<String> adapter, both taken from Moshi in the constructor. It drops
 * unknown keys along with their values. toJson throws on a null payload and otherwise writes both
 * keys, position first.
 */
package com.netease.huajia.route.entry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ImageDisplayPayloadJsonAdapter(
	moshi: Moshi,
) : JsonAdapter<ImageDisplayPayload>() {
	
	private val options: Options = Options.of("position", "original_urls");
	private val positionAdapter: JsonAdapter<Int?> =
		moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "position")
	private val originalUrlsAdapter: JsonAdapter<List<String>?> = moshi.adapter(
		Types.newParameterizedType(List::class.java, String::class.java), emptySet<Annotation>(), "originalUrls"
	)
	
	override fun fromJson(reader: JsonReader): ImageDisplayPayload {
		
		return reader.run {
			var position: Int? = null
			var originalUrls: List<String>? = null
			beginObject();
			while (hasNext()) {
				// A result of -1 means the key is not in options; both the name and its value must
				// be skipped, or the next hasNext and selectName would land on the wrong token.
				when (selectName(options)) {
					-1 -> {
						skipName();
						skipValue();
					}
					
					0 -> position = positionAdapter.fromJson(reader);
					1 -> originalUrls = originalUrlsAdapter.fromJson(reader);
				}
			}
			endObject();
			// Nothing checks for presence, so {} yields a payload whose position and originalUrls
			// are both null.
			return@run ImageDisplayPayload(position, originalUrls);
		};
	}
	
	
	override fun toJson(
		writer: JsonWriter,
		value_: ImageDisplayPayload?,
	) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
		}
		writer.run {
			beginObject();
			name("position");
			positionAdapter.toJson(writer, value_.position);
			name("original_urls");
			originalUrlsAdapter.toJson(writer, value_.originalUrls);
			endObject();
		};
		
	}
	
	
	override fun toString(): String {
		return buildString(41) {
			append("GeneratedJsonAdapter(");
			append("ImageDisplayPayload");
			append(')');
		}
	}
}
