/*
 * Holds one selectable option parsed from JSON: a title, a string value, an optional default flag
 * and note, and an optional alert carrying a text. value is the only property that can be
 * reassigned.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 项目配置选项
 *
 * @param title 标题
 * @param value 值
 *
 */
@JsonClass(generateAdapter = true)
data class ProjectConfigOption(
    @Json(name = "title")
    val title: String,
    @Json(name = "value")
    var value: String,
    @Json(name = "default")
    val isDefault: Boolean?,
    @Json(name = "note")
    val description: String?,
    @Json(name = "alert")
    val alert: Alert?
) {

    @JsonClass(generateAdapter = true)
    data class Alert(
        @Json(name = "text") val text: String
    )

    companion object {
        /**
         * Always marks the option as default and leaves alert null. With no arguments, value is
         * "1" and description is empty.
         */
        fun create(value: String = "1", title: String = "标题", description: String = ""): ProjectConfigOption {
            return ProjectConfigOption(
                title = title,
                value = value,
                isDefault = true,
                description = description,
                alert = null
            )
        }
    }
}
