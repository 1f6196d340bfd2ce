/*
 * Prefixes the commission title with a fixed tag; a null anywhere in the chain yields just the
 * tag.
 */
package com.netease.huajia.im_base.model.custommsg

fun CommissionMessage?.toDisplayText(): String {
    val titleText = this?.data?.commission?.title ?: ""
    return "[约稿项目]$titleText"
}
