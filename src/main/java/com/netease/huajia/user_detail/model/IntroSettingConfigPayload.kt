/*
 * Carries the limits for setting a profile intro, read from JSON. It turns the raw tab ids into
 * BaseMessageData values when they are read.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import detailtab.TabType as BaseMessageData

/**
 * 设置简介相关配置
 *
 * @property introLenMax 简介最大长度
 * @property preferenceTagsSelectableCountMax 擅长的标签最大可选择数
 * @property refusalTagsSelectableCountMax 拒绝的标签最大可选择数
 * @property showQuicklySettingTabsRaw 快速设置简介时展示的选项，对应 [BaseMessageData] 的 id
 */
@JsonClass(generateAdapter = true)
data class IntroSettingConfigPayload(
    @Json(name = "intro_max") val introLenMax: Int,
    @Json(name = "intro_show_tabs") val showQuicklySettingTabsRaw: List<String>?,
    @Json(name = "prefer_label_max") val preferenceTagsSelectableCountMax: Int?,
    @Json(name = "refuse_label_max") val refusalTagsSelectableCountMax: Int?,
    @Json(name = "profile_link_limit_count") val profileLinkLimitCount: Int?
) {
    /**
     * Recomputed on every access. Each raw id maps to the first BaseMessageData whose id equals
     * it, and ids with no match are dropped. A null list yields an empty list, so ["x","y"] with
     * only "x" known gives one entry.
     */
    val quicklySettingTabs: List<BaseMessageData>
        get() = showQuicklySettingTabsRaw?.mapNotNull { raw ->
            BaseMessageData.values().find { it.id == raw }
        } ?: emptyList()
}
