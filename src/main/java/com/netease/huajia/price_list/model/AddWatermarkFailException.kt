package com.netease.huajia.price_list.model

/**
 * add watermark fail exception
 */
data class AddWatermarkFailException(private val msg: String) : Exception(msg)
