/*
 * Converts a buyer schedule order from the response payload into the UI order model, with
 * newestArtwork as picUrl, description as taskName and artist as partnerName. The two positional
 * arguments after isBuyerOrder are passed as null, so buyer orders carry neither value.
 */
package com.netease.huajia.schedule.model

import app.schedule.ui.OrderForUI

fun BuyerScheduleOrdersPayload.Order.toOrderItem(): OrderForUI {
    return OrderForUI(
        orderId = orderId,
        projectOrProductId = projectOrProductId,
        orderType = orderType,
        actionType = actionType,
        statusDesc = statusDesc,
        priceCents = priceCents,
        expectedFinishTimeTsSecs = expectedFinishTimeTsSecs,
        picUrl = newestArtwork,
        taskName = description,
        partnerName = artist,
        isBuyerOrder = isBuyerOrder,
        null,
        null,
        countdownStatus = countdownStatus,
        currentStageStatusDesc = currentStageStatusDesc,
        currentStage = currentStage,
        productType = productType,
        productAttributeTag = productAttributeTag,
        countdownDesc = countdownDesc,
    )
}
