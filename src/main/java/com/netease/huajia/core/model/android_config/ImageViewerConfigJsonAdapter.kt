/*
 * Converts ImageViewerConfig to and from a JSON object using Moshi's streaming API. fromJson
 * matches each name against the options table, decodes the value into a nullable local and builds
 * the config from those locals. toJson writes the five names back in the same order. The long key
 * names must be matched character for character, because a mismatch leaves the field null.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ImageViewerConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ImageViewerConfig>() {
	private val options = JsonReader.Options.of(
			"use_coil_cache_for_saving",
			"report_download_success",
			"report_download_failure",
			"use_thumbnail_crop_rect_translation_anim_UQ931iz0aPpdMDFX",
			"use_drag_dismiss_r9UG24w7Urlz36P4")
	private val booleanAdapter = moshi.adapter<Boolean?>(java.lang.Boolean::class.java, emptySet(), "useCoilCacheForSavingRaw")
	/**
	 * Shared by the four Int? version fields; a JSON null gives null.
	 */
	private val intAdapter = moshi.adapter<Int?>(java.lang.Integer::class.java, emptySet(), "reportDownloadSuccessVersion")

	override fun fromJson(reader: JsonReader): ImageViewerConfig {
		var useCoilCacheForSavingRaw: Boolean? = null
		var reportDownloadSuccessVersion: Int? = null
		var reportDownloadFailureVersion: Int? = null
		var useThumbnailCropRectTranslationAnimVersion: Int? = null
		var useDragDismissVersion: Int? = null

		reader.beginObject()
		while (reader.hasNext()) {
			// A repeated name keeps its last value, and a wrong JSON type makes the adapter throw.
			when (reader.selectName(options)) {
				0 -> useCoilCacheForSavingRaw = booleanAdapter.fromJson(reader)
				1 -> reportDownloadSuccessVersion = intAdapter.fromJson(reader)
				2 -> reportDownloadFailureVersion = intAdapter.fromJson(reader)
				3 -> useThumbnailCropRectTranslationAnimVersion = intAdapter.fromJson(reader)
				4 -> useDragDismissVersion = intAdapter.fromJson(reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return ImageViewerConfig(
				useCoilCacheForSavingRaw = useCoilCacheForSavingRaw,
				reportDownloadSuccessVersion = reportDownloadSuccessVersion,
				reportDownloadFailureVersion = reportDownloadFailureVersion,
				useThumbnailCropRectTranslationAnimVersion = useThumbnailCropRectTranslationAnimVersion,
				useDragDismissVersion = useDragDismissVersion)
	}

	override fun toJson(writer: JsonWriter, value: ImageViewerConfig?) {
		// A null config throws here; wrap the adapter with nullSafe() to allow null.
		if (value == null) {
			throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("use_coil_cache_for_saving")
		booleanAdapter.toJson(writer, value.useCoilCacheForSavingRaw)
		writer.name("report_download_success")
		intAdapter.toJson(writer, value.reportDownloadSuccessVersion)
		writer.name("report_download_failure")
		intAdapter.toJson(writer, value.reportDownloadFailureVersion)
		writer.name("use_thumbnail_crop_rect_translation_anim_UQ931iz0aPpdMDFX")
		intAdapter.toJson(writer, value.useThumbnailCropRectTranslationAnimVersion)
		writer.name("use_drag_dismiss_r9UG24w7Urlz36P4")
		intAdapter.toJson(writer, value.useDragDismissVersion)
		writer.endObject()
	}

	override fun toString(): String =
		("GeneratedJsonAdapter(" + "ImageViewerConfig" + ')')
}
