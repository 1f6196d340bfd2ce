/*
 * Holds a product deadline-change notice parsed by a Moshi-generated adapter and fitted to the
 * shared change-deadline message shape. Message, status, tips and local data are overridden and
 * also handed to the superclass, while the id, highlights and content are rebuilt from the raw id
 * and deadline fields on every read.
 */
package com.netease.huajia.im_base.model.custommsg

import approval.ApprovalStatus
import com.netease.huajia.im_base.model.custommsg.CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 商品改期通知消息
 */
@JsonClass(generateAdapter = true)
data class ProductChangeDeadlineMsgDataDM(
    @Json(name = "deadline_id") val deadlineIdRaw: Long, // 申请ID
    @Json(name = "msg") override val msg: String?,  // 消息内容
    @Json(name = "status") override val status: ApprovalStatus?,  // 改期申请状态
    @Json(name = "tips") override val tips: String?,  // 小贴士
    // 店铺改期通知特有字段
    @Json(name = "from_deadline") val fromDeadline: String?, // 原交期
    @Json(name = "to_deadline") val toDeadline: String?, // 新交期
    @Json(name = "interval_hint") val intervalHint: String?, // 延期提示
    @Json(name = "locale") val locale: String?,
    @Json(name = "store_order")
    val productOrderForMsg: ProductOrderForMsg,  // 订单信息

    @Json(name = "__android_local_data_for_deadline_id")
    override var localData: LocalDataForDeadlineMsg? = null, // 本地数据
) : CommonChangeDeadlineMsgData(
    deadlineId = deadlineIdRaw.toString(),
    msg = msg,
    content = null,
    status = status,
    highlights = null,
    tips = tips,
    localData = localData,
) {
    /**
     * Converted on each read, so a raw id of 1024 reads as "1024", the same string given to the
     * superclass constructor.
     */
    override val deadlineId: String
        get() = deadlineIdRaw.toString()

    /**
     * Holds at most one entry, the interval hint, or is null when no hint was sent.
     */
    override val highlights: List<String>?
        get() = intervalHint?.let {
            listOf(it)
        }

    /**
     * Null parts are left out, and with all three parts missing the content is null.
     */
    override val content: String?
        get() = listOfNotNull(fromDeadline, toDeadline, intervalHint).joinToString("\n").takeIf {
            // Also null when the parts are only empty or spaces, e.g. "" and " " join to "\n ",
            // which is blank.
            it.isNotBlank()
        }
}
