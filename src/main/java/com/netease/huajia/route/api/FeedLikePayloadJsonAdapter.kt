/*
 * Converts FeedLikePayload to and from a JSON object with the single key like_count. fromJson
 * walks the object's keys and hands the like_count value to a Moshi string adapter. It skips any
 * other key together with its value. toJson writes that one key back.
 */
package com.netease.huajia.route.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedLikePayloadJsonAdapter(
	moshi: Moshi,
) : JsonAdapter<FeedLikePayload>() {
	
	/**
	 * selectName returns an index into this list, so like_count comes back as case 0.
	 */
	private val options: Options = Options.of("like_count");
	private val likeCountAdapter: JsonAdapter<String> =
		moshi.adapter(String::class.java, emptySet<Annotation>(), "likeCount")
	
	override fun fromJson(reader: JsonReader): FeedLikePayload {
		
		return reader.run {
			var likeCount: String? = null
			beginObject();
			while (hasNext()) {
				when (selectName(options)) {
					-1 -> {
						skipName();
						skipValue();
					}
					
					// An explicit JSON null throws here, before the object ends; if the key
					// repeats, the later value overwrites the earlier one.
					0 -> likeCount = likeCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"likeCount", "like_count", this
					);
				}
			}
			endObject();
			// An object that lacks like_count, such as {}, fails here instead of producing a
			// payload with no count.
			return@run FeedLikePayload(likeCount ?: throw Util.missingProperty("likeCount", "like_count", this));
		};
	}
	
	
	override fun toJson(
		writer: JsonWriter,
		value_: FeedLikePayload?,
	) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
		}
		writer.run {
			beginObject();
			name("like_count");
			likeCountAdapter.toJson(writer, value_.likeCount);
			endObject();
		};
		
	}
	
	
	override fun toString(): String {
		return buildString(37) {
			append("GeneratedJsonAdapter(");
			append("FeedLikePayload");
			append(')');
		}
	}
}
