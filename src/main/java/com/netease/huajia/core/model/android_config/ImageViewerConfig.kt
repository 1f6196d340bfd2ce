/*
 * Holds image viewer switches and the checks that turn them into on/off answers. Four switches are
 * minimum version codes compared against the app's version code, and one is a plain Boolean. Each
 * check also accepts a null config.
 */
package com.netease.huajia.core.model.android_config

import app.util2.AppUtils2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageViewerConfig(
	@Json(name = "use_coil_cache_for_saving") val useCoilCacheForSavingRaw: Boolean?,
	@Json(name = "report_download_success") val reportDownloadSuccessVersion: Int?,
	@Json(name = "report_download_failure") val reportDownloadFailureVersion: Int?,
	@Json(name = "use_thumbnail_crop_rect_translation_anim_UQ931iz0aPpdMDFX") val useThumbnailCropRectTranslationAnimVersion: Int?,
	@Json(name = "use_drag_dismiss_r9UG24w7Urlz36P4") val useDragDismissVersion: Int?,
) {

	// A feature is on when its configured minimum version is at most the app's version code (missing means on).
	companion object VersionChecks {
		fun isReportDownloadFailureEnabled(config: ImageViewerConfig?): Boolean {
			// For example, a value of 120 with an app version code of 118 gives false. At version
			// code 120 or above the result is true.
			return (config?.reportDownloadFailureVersion ?: AppUtils2.getVersionCode()) <= AppUtils2.getVersionCode()
		}

		fun isReportDownloadSuccessEnabled(config: ImageViewerConfig?): Boolean {
			return (config?.reportDownloadSuccessVersion ?: AppUtils2.getVersionCode()) <= AppUtils2.getVersionCode()
		}

		fun isUseCoilCacheForSavingEnabled(config: ImageViewerConfig?): Boolean {
			// Unlike the others this switch is a Boolean, and it defaults to true when the config
			// or its value is missing.
			return config?.useCoilCacheForSavingRaw ?: true
		}

		fun isUseDragDismissEnabled(config: ImageViewerConfig?): Boolean {
			return (config?.useDragDismissVersion ?: AppUtils2.getVersionCode()) <= AppUtils2.getVersionCode()
		}

		fun isUseThumbnailCropRectTranslationAnimEnabled(config: ImageViewerConfig?): Boolean {
			return (config?.useThumbnailCropRectTranslationAnimVersion ?: AppUtils2.getVersionCode()) <= AppUtils2.getVersionCode()
		}
	}

}
