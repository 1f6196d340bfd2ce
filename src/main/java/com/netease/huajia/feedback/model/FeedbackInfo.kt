/*
 * Holds one feedback record that Moshi decodes from snake_case JSON keys. It covers the feedback
 * text, images, status, message thread, the tab it is listed under, and any of several order types
 * it concerns. Nullable fields may be missing or null in the JSON, but the generated adapter
 * rejects a missing or null value for the non-null fields.
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import trade.order.OrderType
import app.route.FeedbackNavigator
import feedback.vm.FeedbackStatus

@JsonClass(generateAdapter = true)
data class FeedbackInfo(
    @Json(name = "id") val id: String,
    @Json(name = "content") val content: String,
    @Json(name = "add_time") val createTsSecs: Long,
    @Json(name = "status") val status: FeedbackStatus?,
    @Json(name = "status_desc") val statusDescription: String?,
    @Json(name = "category") val problemCategory: Int,
    // 反馈问题分类描述
    @Json(name = "category_desc") val problemCategoryDescription: String,
    @Json(name = "viewed") val viewed: Boolean,
    @Json(name = "images") val images: List<String>,
    @Json(name = "messages") val messages: List<FeedbackMessage>?,
    @Json(name="target_type") val targetType: OrderType?,
    @Json(name = "store_order") val productOrder: ProductOrder?,
    @Json(name = "overseas_store_order") val ovsProductOrder: ProductOrder?,
    @Json(name = "project_order") val projectOrder: ProjectOrder?,
    @Json(name = "commission_order") val newProjectOrder: NewProjectOrder?,
    @Json(name = "tab") val feedbackListTab: FeedbackNavigator.FeedbackTab?
){

    /**
     * This companion is empty, and it gives companion extension functions a receiver type.
     */
    companion object
}
