/*
 * Describes request-related remote configuration read by Moshi: paging retry switches, version
 * numbers gating kinds of error reporting, a network-error sample rate and image URL rewrite
 * rules. Every field except imageConfig has a null default, so its adapter may need the
 * default-argument constructor.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.ext2.toIgnoreCaseRegexOrNull

@JsonClass(generateAdapter = true)
data class RequestConfig(
    //分页底部的空数据(有filter规则挡掉了)重试
    @Json(name="paging_filtered_empty_retry")
    val pagingFilteredEmptyDataRetryRaw: Boolean? = null,
    //分页底部的空数据(有filter规则挡掉了)重试最大次数
    @Json(name="paging_filtered_empty_retry_times_max")
    val pagingFilteredEmptyDataRetryTimesMaxRaw: Int? = null,
    //是否开启请求错误
    @Json(name="request_error")
    val requestErrorEnabledVersion: Int? = null,
    // 是否上报解析成功的非200请求
    @Json(name="request_error_parsed_non_200")
    val requestErrorEnabledForParsedNon200Version: Int? = null,
    //上报请求错误时是否包含query
    @Json(name="request_error_query")
    val requestErrorWithQueryVersion: Int? = null,
    //请求错误报网络错误
    @Json(name="request_error_network")
    val networkErrorReportVersion: Int? = null,
    //网络错误上报采样率
    @Json(name="request_error_network_sample")
    val networkErrorReportSampleRateRaw: Float? = null,
    @Json(name="image")
    val imageConfig: ImageConfig?
    ) {

    @JsonClass(generateAdapter = true)
    data class ImageConfig(
        @Json(name="rewrite_urls")
        val rewriteUrlsRaw: List<ConfigItem>?
    )

    /**
     * One rewrite rule; its adapter requires pattern and replacement, while lifeSpanConfig may be
     * absent.
     */
    @JsonClass(generateAdapter = true)
    data class ConfigItem(
        @Json(name = "pattern")
        val pattern: String,
        @Json(name = "replacement")
        val replacement: String,
        @Json(name = "c")
        val lifeSpanConfig: LifeSpanConfig?
    ) {

        val lifespanEnabled get() = lifeSpanConfig.isActive

        /**
         * Built on first access and then kept for this instance; as a body property it takes no
         * part in equals, hashCode or copy.
         */
        val regex by lazy {
            pattern.toIgnoreCaseRegexOrNull()
        }

    }


}
