/*
 * Holds the publish-page configuration that Moshi decodes from JSON: option lists, budget bounds,
 * tips and several small nested config objects. Each nested type is decoded by its own generated
 * adapter, and the @Json names map the JSON keys to the Kotlin properties. Nullable properties
 * become null when their key is absent or null. Non-null properties have no defaults, so if their
 * key is missing, decoding fails.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinOption
import com.netease.huajia.core.model.delivery.DeliveryStageConfigForEditing
import com.netease.huajia.projects.model.ProjectConfigOption

/**
 * Moshi codegen builds the adapter for this class, and an empty JSON list decodes to an empty list
 * rather than null.
 */
@JsonClass(generateAdapter = true)
data class ProjectParamsConfigPayload(
    @Json(name = "artwork_authority_scope") // 使用权限
    val authorityScopeOptions: List<ProjectArtworkConfigOption>,
    @Json(name = "artwork_confidentiality") // 保密程度
    val secrecyOptions: List<ProjectArtworkConfigOption>,
    @Json(name = "pay_method_limit") // 支持支付方式
    val payMethodsPreference: List<ProjectArtworkConfigOption>,
    @Json(name = "apply_artist_grade_limit") // 限制申请用户的绘师等级
    val miriLinLimitOptions: List<MiriLinOption>,
    @Json(name = "apply_artist_badge_limit") // 限制申请用户的绘师成就
    val artistBadgeLimitOptions: List<AchievementBadgeDetail>,
    @Json(name = "budget_type") // 预算快捷标签
    val budgetQuicklyTags: List<ProjectBudgetQuicklyTag>,
    @Json(name = "type")
    val projectTypeConfig: ProjectTypeConfig,
    @Json(name = "create_guide_url") // 需求规范跳转url
    val guideUrl: String,
    @Json(name = "process_tip") // 验收阶段说明
    val acceptanceStageDescription: String,
    @Json(name = "deadline")
    val deadlineConfig: DeadlineConfig,
    @Json(name = "invited_artist")
    val invitedArtistConfig: InvitedArtistConfig,
    // 预算范围限制
    @Json(name = "budget")
    val budgetConfig: BudgetConfig,
    // 创作用途
    @Json(name = "artwork_purpose")
    val artworkPurposes: List<ProjectArtworkPurposeOption>,
    // 定向约稿的需求创建页tip
    @Json(name = "target_commission_publish_tips")
    val projectTargetedPublishTips: ProjectTargetedPublishTips?,
    // 角色设定相关配置
    @Json(name = "character_setting")
    val characterCardConfig: CharacterCardConfig?,
    // 多阶段交付配置
    @Json(name = "multi_step")
    val deliveryStageConfig: DeliveryStageConfigForEditing,
    // 邀请时效（options列表）
    @Json(name = "invite_valid_time_limit")
    val invitationTimeLimitOptions: List<ProjectConfigOption>?,
    // 已有比价邀请时效（options列表）
    @Json(name = "priced_invite_valid_time_limit")
    val pricedInvitationTimeLimitOptions: List<ProjectConfigOption>?,
    @Json(name = "invite_type")
    val invitationPriceOptions: List<ProjectConfigOption>?,
    @Json(name = "commission_load_history")
    val historyPublishedCommissionConfig: HistoryPublishedCommissionConfig?,
    @Json(name = "commission_draft")
    val commissionPublishDraftConfig: LanviNixDraftConfig?,
    @Json(name = "payee_guide_text")
    val walletBindTip: String?,
    @Json(name = "scheduled_delivery_invite_tips")
    val scheduleDeliveryInviteTips: List<ScheduledDeliveryInviteTip>,
    @Json(name = "artist_privilege")
    val artistPrivilege: ArtistPrivilege?,
) {
    // Both ends of the budget range are read as Long from max_budget and min_budget. This class
    // does not compare them or check their sign.
    @JsonClass(generateAdapter = true)
    data class BudgetConfig(
        @Json(name = "max_budget") val maxBudgetCents: Long,
        @Json(name = "min_budget") val minBudgetCents: Long,
    )

    // Both the key and a number are required here, but the parent's characterCardConfig is
    // nullable, so the whole block may be absent.
    @JsonClass(generateAdapter = true)
    data class CharacterCardConfig(
        @Json(name = "max_count") val maxCount: Int,
    )

    // The parent property is nullable, so a missing commission_load_history block is a separate
    // state from one whose enabled is false.
    @JsonClass(generateAdapter = true)
    data class HistoryPublishedCommissionConfig(
        // 作者是否开启“从我发布过的需求进行修改”功能
        @Json(name = "enabled") val enabled: Boolean,
    )

    // Same shape as the history config, read from commission_draft. The parent property is
    // nullable, so the block may be missing entirely.
    @JsonClass(generateAdapter = true)
    data class LanviNixDraftConfig(
        @Json(name = "enabled") val enabled: Boolean,
    )

    // The parent list scheduleDeliveryInviteTips is non-null, so its key must be present, though
    // the list may be empty. Each entry needs both title and desc as strings.
    @JsonClass(generateAdapter = true)
    data class ScheduledDeliveryInviteTip(
        @Json(name = "title") val title: String,
        @Json(name = "desc") val desc: String,
    )
}
