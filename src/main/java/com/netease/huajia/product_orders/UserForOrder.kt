/*
 * Carries a user's uid, name, avatar and two optional fields for an order. Moshi maps it from JSON
 * keys, and it can be passed between Android components as a Parcelable.
 */
package com.netease.huajia.product_orders

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class UserForOrder(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "accid") val nimAccountId: String?,
    @Json(name = "cooperation_desc") val cooperationDesc: String?,
) : Parcelable {

    companion object {
        /**
         * Builds an instance from fixed placeholder values, any of which can be overridden by
         * name.
         */
        fun create(
            uid: String = "uid",
            name: String = "name",
            avatar: String = "12345678901",
            nimId: String = "123",
            cooperationDesc: String = "合作次数"
        ): UserForOrder {
            return UserForOrder(uid, name, avatar, nimId, cooperationDesc)
        }
    }
}
