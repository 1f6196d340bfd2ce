/*
 * Collects configuration sections parsed from one JSON object, with each top-level key mapped to a
 * nullable typed property, so a section the JSON omits stays null rather than failing the parse.
 * Some Kotlin names differ from their keys, e.g. "search_config" becomes search and "device"
 * becomes deviceHacks. isUploadEnabled reads only the nim section.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only features and imageFetcher have no default, so code building this class directly must pass
 * both, while every other section defaults to null. isUploadEnabled is null when nim or its
 * reportImageSentVersionMin is null, false for a value of 0 or below, and true for 1 or more.
 */
@JsonClass(generateAdapter = true)
data class AndroidConfig(
  @Json(name = "features") val features: ConfiguredFeatures?,
  @Json(name = "image_fetcher") val imageFetcher: ImageFetcherConfig?,
  @Json(name = "image_loader") val imageLoader: ImageLoaderConfig? = null,
  @Json(name = "web") val web: WebConfig? = null,
  @Json(name = "auth") val auth: CreatorAuthConfig? = null,
  @Json(name = "log_upload") val logUpload: LogUploadConfig? = null,
  @Json(name = "request") val request: RequestConfig? = null,
  @Json(name = "image_viewer") val imageViewer: ImageViewerConfig? = null,
  @Json(name = "search_config") val search: SearchConfig? = null,
  @Json(name = "text_config") val text: TextConfig? = null,
  @Json(name = "nim") val nim: NimConfig? = null,
  @Json(name = "dalrerex") val dalrerex: DalrerexConfig? = null,
  @Json(name = "character_card") val characterCardConfig: CharacterCardConfig? = null,
  @Json(name = "physical") val physicalConfig: PhysicalConfig? = null,
  @Json(name = "order") val orderConfig: OrderConfig? = null,
  @Json(name = "image_transform") val imageTransformConfig: ImageTransformConfig? = null,
  @Json(name = "translator") val translator: TranslatorConfig? = null,
  @Json(name = "theme_skin") val themeSkin: ThemeSkinConfig? = null,
  @Json(name = "price_list") val priceListConfig: PriceListConfig? = null,
  @Json(name = "epay_sdk") val ePaySdkConfig: EPaySdkConfig? = null,
  @Json(name = "auction") val auctionProductConfig: AuctionProductConfig? = null,
  @Json(name = "product_order") val productOrderConfig: ProductOrderConfig? = null,
  @Json(name = "version") val version: VersionUpgradeConfig? = null,
  @Json(name = "antom_pay") val antomPayConfig: AntomPayConfig? = null,
  @Json(name = "dm") val dm: DMConfig? = null,
  @Json(name = "device") val deviceHacks: DeviceConfig? = null,
  @Json(name = "wide_color_gamut") val enableWideColorGamut: Boolean? = null,
) {
    /** Sent images are reported when the server names a version for it (nim.report_image_sent_version). */
    val isUploadEnabled: Boolean?
        get() = nim?.reportImageSentVersionMin?.let { it > 0 }
}
