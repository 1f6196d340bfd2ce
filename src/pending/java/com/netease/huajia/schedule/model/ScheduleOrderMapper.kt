/*
 * Converts a schedule order from the response payload into the same UI order model, with lastWork
 * as picUrl, description as taskName and buyer as partnerName. Unlike the buyer mapper, remark and
 * remarkTag fill the two positional slots after isBuyerOrder.
 */
package com.netease.huajia.schedule.model

import app.schedule.ui.OrderForUI

fun ScheduleOrdersPayload.Order.toOrderItem(): OrderForUI {
    return OrderForUI(
        orderId = orderId,
        projectOrProductId = projectOrProductId,
        orderType = orderType,
        actionType = actionType,
        statusDesc = statusDesc,
        priceCents = priceCents,
        expectedFinishTimeTsSecs = expectedFinishTimeTsSecs,
        picUrl = lastWork,
        taskName = description,
        partnerName = buyer,
        isBuyerOrder = isBuyerOrder,
        remark,
        remarkTag,
        countdownStatus = countdownStatus,
        currentStageStatusDesc = currentStageStatusDesc,
        currentStage = currentStage,
        productType = productType,
        productAttributeTag = productAttributeTag,
        countdownDesc = countdownDesc,
    )
}
