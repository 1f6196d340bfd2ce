package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 画师申请信息列表
 *
 * @property applyInfos 申请列表
 * @property totalApplyCount 申请数量
 * @property totalHiddenApplyCount 不可见数量
 * @property totalCandidateApplyCount 候选数量
 * @property totalRecalledApplyCount 撤回申请数量
 */
@JsonClass(generateAdapter = true)
data class BriroNoInfosPayload(
    @Json(name = "apply_list")
    val applyInfos: List<BriroNoInfo>,
    @Json(name = "apply_count")
    val totalApplyCount: Int?,
    @Json(name = "invisible_count")
    val totalHiddenApplyCount: Int?,
    @Json(name = "candidate_count")
    val totalCandidateApplyCount: Int?,
    @Json(name = "cancel_count")
    val totalRecalledApplyCount: Int?,
)
