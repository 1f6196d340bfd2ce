/*
 * Supplies QiYuAppImpl as the QiYuApi implementation through the ApiRouter getter interface.
 */
package com.netease.gapd.qiyukf

import androidx.annotation.Keep
import app.chat2.QiYuAppImpl
import app.route.QiYuApiProvider
import app.route.api.ApiRouter

@Keep
object QiYuApiGetter : ApiRouter.GetImpl<QiYuApiProvider.QiYuApi> {
    override fun getImpl(): QiYuApiProvider.QiYuApi {
        return QiYuAppImpl
    }
}
