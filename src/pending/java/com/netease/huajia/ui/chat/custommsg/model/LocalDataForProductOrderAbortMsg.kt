/*
 * Wraps an optional ProductOrderAbortStatus under JSON key "status", defaulting to null;
 * Java-Serializable.
 */
package com.netease.huajia.ui.chat.custommsg.model

import chatmsg.ProductOrderAbortStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LocalDataForProductOrderAbortMsg(
    @Json(name = "status") val status: ProductOrderAbortStatus? = null
) : Serializable
