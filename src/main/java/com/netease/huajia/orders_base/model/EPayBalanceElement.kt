/*
 * Holds the app_params and sign strings of a wallet-balance payment response; both must be
 * non-null.
 */
package com.netease.huajia.orders_base.model

import app.order.file.SealedParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class EPayBalanceElement(
    @Json(name = "app_params") val appParams:String,
    @Json(name = "sign") val sign :String
):SealedParcelable(){

}
