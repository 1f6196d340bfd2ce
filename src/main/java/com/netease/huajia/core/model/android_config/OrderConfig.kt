/*
 * Carries two nullable preview-size limits and an optional poll config read from JSON; only the
 * poll config has a default, null, used when its key is missing.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderConfig(
    // 订单作品在未完成前可预览的文件大小上限
    @Json(name = "max_order_work_preview_size_before_finished")
    val previewableFileSizeLimitBeforeFinishedRaw: Long?,

    // 订单作品在完成后可预览的文件大小上限
    @Json(name = "max_order_work_preview_size_when_finished")
    val previewableFileSizeLimitWhenFinishedRaw: Long?,

    // 成品订单文件的轮询配置
    @Json(name = "finished_product_order_file_poll_dm")
    val finishedProductOrderFilePollConfigDM: FinishedProductOrderFilePollConfigDM? = null,
)
