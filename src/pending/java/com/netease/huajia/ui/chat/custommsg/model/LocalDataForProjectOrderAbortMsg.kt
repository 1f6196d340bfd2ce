/*
 * Wraps an optional ProjectOrderAbortStatus under JSON key "status", defaulting to null;
 * Java-Serializable.
 */
package com.netease.huajia.ui.chat.custommsg.model

import chatmsg.ProjectOrderAbortStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LocalDataForProjectOrderAbortMsg(
    @Json(name = "status") val status: ProjectOrderAbortStatus? = null
) : Serializable
