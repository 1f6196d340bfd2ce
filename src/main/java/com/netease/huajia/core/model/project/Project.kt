/*
 * Models one project record decoded from JSON by Moshi. The generated adapter maps each snake_case
 * key named in @Json onto a constructor property, and defaulted properties are filled in when
 * their key is absent. The same shape serves list, workbench and user-detail responses, so most
 * endpoint-specific fields are nullable. On construction, private flags are derived once from the
 * raw integers. Each 0/1-style field counts as true only when it equals 1, and type codes are
 * matched against enum ids, giving null when the code is null or has no match. The paging layer
 * identifies items through pagingItemId.
 */
package com.netease.huajia.core.model.project

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.license.AccountType
import app.license.ArtworkStatus
import com.netease.gpdd.utilities.network.paging.Identifiable

/**
 * projectType is looked up in the imported AccountType, while businessPublishType is looked up in
 * workflow.model.AccountType, a different type with the same simple name. For the expiry flag, a
 * null workStationEndDays is treated as -1, so a missing value reads as expired. An end-days value
 * of 0 is not below 0, so it still counts as open.
 */
@JsonClass(generateAdapter = true)
data class Project(
    /**
     * 项目名
     */
    @Json(name = "project_name")
    val projectName: String,

    /**
     * 雇主名
     */
    @Json(name = "name")
    val employerName: String,

    /**
     * 雇主头像
     */
    @Json(name = "avatar")
    val employerAvatar: String?,

    /**
     * 头像框
     */
    @Json(name = "avatar_pendant")
    val avatarFrame: String?,

    /**
     * 雇主是否认证
     */
    @Json(name = "is_identity_authed")
    val isAuthed: Boolean,

    /**
     * 结束时间
     */
    @Json(name = "end_date")
    val endTime: String,

    /**
     * 最低预算
     */
    @Json(name = "min_price")
    val minPriceCny: Long?,

    /**
     * 最高预算
     */
    @Json(name = "max_price")
    val maxPriceCny: Long,

    /**
     * 项目ID
     */
    @Json(name = "id")
    val id: String,

    /**
     * 雇主id
     */
    @Json(name = "uid")
    val uid: String?,

    /**
     * 显示的标签
     */
    @Json(name = "show_tags")
    val tags: List<String>,

    /**
     * 是否是定向委托
     */
    @Json(name = "is_private")
    val isPrivate: Boolean?,

    /**
     * 项目类型
     */
    @Json(name = "business_type")
    val projectType: Int? = null,

    /**
     * 雇主账号类型
     */
    @Json(name = "employer_type")
    val businessPublishType: Int? = null,

    /**
     * 封面URL
     */
    @Json(name = "cover_image_url")
    val coverUrl: String? = null,

    /**
     * 项目详情信息
     */
    @Json(name = "work_desc")
    val description: String,

    /**
     * 工作台接口返回的「结束天数」字段
     * 为负数时代表已经结束了
     */
    @Json(name = "end_days")
    val workStationEndDays: Int?,

    /**
     * 工作台接口返回的「项目订单状态」字段
     */
    @Json(name = "order_status")
    val workStationOrderStatus: Int?,

    /**
     * 工作台接口返回的「是否已撤回返图」字段
     */
    @Json(name = "has_withdraw_apply")
    val workStationIsRecalled: Boolean?,

    /**
     * 工作台接口返回的「项目是否已被雇主删除」字段
     *
     * 1 已删除
     */
    @Json(name = "employer_delete")
    val workStationEmployerDeleted: Int?,

    /**
     * 工作台接口返回的「该项目有几个选稿」字段
     */
    @Json(name = "choice_count")
    val workStationChoiceCount: Int = 0,

    /**
     * 工作台接口返回的「内核项目是否已经接受」字段
     */
    @Json(name = "project_accept")
    val workStationProjectAccept: Int? = 0,

    /**
     * 工作台接口返回的「提交稿件状态」字段
     *
     * 1 已提交
     */
    @Json(name = "has_work")
    val workStationHasWork: Int? = 0,

    /**
     * 工作台接口返回的「项目是否有新进度」字段
     *
     * 1 有新进度
     */
    @Json(name = "has_new_progress")
    val workStationHasNewProgress: Int?,

    @Json(name = "finish_status")
    val orderIntermediateStatusValue: Int?,

    /**
     * 用户详情页接口返回的「项目状态」字段
     */
    @Json(name = "status")
    val userDetailProjectStatus: Int?,

    @Json(name = "is_auto_hide")
    val userDetailIsAutoHide: Int = 0,
) : Identifiable {
    // Uses the project id from the "id" key as the paging key, so keys are only as unique as the
    // ids the server returns.
    override val pagingItemId: String
        get() = id

    /**
     * 项目是否已经过期
     */
    private val isWorkStationExpired: Boolean = (workStationEndDays ?: -1) < 0

    /**
     * 雇主是否已删除项目
     */
    private val isWorkStationEmployerDeleted = workStationEmployerDeleted == 1

    /**
     * 项目是否有选稿
     */
    private val hasWorkStationChoices: Boolean = workStationChoiceCount > 0

    /**
     * 内核项目是否已经接受
     */
    private val isWorkStationProjectAccepted = workStationProjectAccept == 1

    /**
     * 是否已提交稿件
     */
    private val isWorkStationHasWork = workStationHasWork == 1

    /**
     * 项目类型枚举
     */
    private val projectTypeEnum = projectType?.let { intValue -> AccountType.values().firstOrNull { it.id == intValue } }

    /**
     * 雇主账号类型枚举
     */
    private val businessPublishTypeEnum = businessPublishType?.let { intValue -> workflow.model.AccountType.values().firstOrNull { it.id == intValue } }

    /**
     * 项目是否有新进度
     */
    private val isWorkStationHasNewProgress = workStationHasNewProgress == 1

    /**
     * 订单中间状态
     */
    private val orderIntermediateStatus: ArtworkStatus? = orderIntermediateStatusValue?.let { intValue -> ArtworkStatus.values().firstOrNull { artworkStatus -> artworkStatus.id == intValue } }

    // Holds only a factory; the class has no shared state or constants.
    companion object {
        /**
         * Builds a fixed instance with hard-coded values. projectType, businessPublishType and
         * coverUrl are left at their null defaults, so both account-type enums come out null.
         */
        fun sample(): Project {
            // Tracing these values through the derived flags: endDays 5 is not below 0, so the
            // project is not expired. employerDeleted 2 is not 1, so it is not deleted.
            // choiceCount 0 means there are no choices. projectAccept 0 and hasWork 0 both give
            // false, and hasNewProgress 1 gives true.
            return Project(
                projectName = "projectName",
                employerName = "employerName",
                employerAvatar = "12312",
                avatarFrame = "",
                isAuthed = false,
                endTime = "2024-01-01",
                minPriceCny = 200,
                maxPriceCny = 500,
                id = "123",
                uid = "",
                tags = listOf("123", "234"),
                isPrivate = false,
                description = "",
                workStationEndDays = 5,
                workStationOrderStatus = 5,
                workStationIsRecalled = false,
                workStationEmployerDeleted = 2,
                workStationChoiceCount = 0,
                workStationProjectAccept = 0,
                workStationHasWork = 0,
                workStationHasNewProgress = 1,
                orderIntermediateStatusValue = 1,
                userDetailProjectStatus = 3,
                userDetailIsAutoHide = 1,
            )
        }
    }
}
