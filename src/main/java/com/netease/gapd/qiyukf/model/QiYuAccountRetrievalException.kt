/*
 * Exception that carries a nullable numeric code and a nullable message.
 */
package com.netease.gapd.qiyukf.model

data class QiYuAccountRetrievalException(
    val code: Int?,
    override val message: String?
) : Exception()
