/*
 * Returns the extras' artworkMaxSize, or 1073741824 when either the extras or that field is null.
 */
package com.netease.huajia.project_detail.model

internal fun ProjectDetailPayload.OrderDetailExtras?.getOrderAmountOrDefault(): Long =
    this?.artworkMaxSize ?: 1073741824L
