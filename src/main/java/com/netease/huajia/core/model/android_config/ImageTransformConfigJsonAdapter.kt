/*
 * Converts ImageTransformConfig to and from a JSON object using Moshi's streaming API. fromJson
 * reads the three known keys into nullable locals, skips any other key and builds the config.
 * toJson writes all three keys in the same order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ImageTransformConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ImageTransformConfig>() {
	/**
	 * The index order here must match the when branches in fromJson.
	 */
	private val options =
		JsonReader.Options.of(
			"first_polling_interval_time",
			"polling_interval_time",
			"polling_duration_max",
		)

	/**
	 * All three fields are Long?, so one Long adapter decodes and encodes each of them; a JSON
	 * null gives null.
	 */
	private val longAdapter =
		moshi.adapter<Long?>(
			java.lang.Long::class.java,
			emptySet(),
			"firstPollingIntervalTsRaw")

	override fun fromJson(reader: JsonReader): ImageTransformConfig {
		var firstPollingIntervalTsRaw: Long? = null
		var pollingIntervalTsRaw: Long? = null
		var pollingDurationTimeTsMaxRaw: Long? = null

		reader.beginObject()
		// A repeated key keeps its last value, and a key that never appears leaves its field null.
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> firstPollingIntervalTsRaw = longAdapter.fromJson(reader)
				1 -> pollingIntervalTsRaw = longAdapter.fromJson(reader)
				2 -> pollingDurationTimeTsMaxRaw = longAdapter.fromJson(reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return ImageTransformConfig(
			firstPollingIntervalTsRaw = firstPollingIntervalTsRaw,
			pollingIntervalTsRaw = pollingIntervalTsRaw,
			pollingDurationTimeTsMaxRaw = pollingDurationTimeTsMaxRaw
		)
	}

	override fun toJson(writer: JsonWriter, value: ImageTransformConfig?) {
		// A null config throws here; wrap the adapter with nullSafe() to accept null.
		if (value == null) {
			throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("first_polling_interval_time")
		longAdapter.toJson(writer, value.firstPollingIntervalTsRaw)
		writer.name("polling_interval_time")
		longAdapter.toJson(writer, value.pollingIntervalTsRaw)
		writer.name("polling_duration_max")
		longAdapter.toJson(writer, value.pollingDurationTimeTsMaxRaw)
		writer.endObject()
	}

	override fun toString(): String =
		("GeneratedJsonAdapter(" + "ImageTransformConfig" + ')')
}
