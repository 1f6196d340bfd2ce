/*
 * Holds one artist who applied to a project, as Moshi reads it from JSON: uid, name and avatar are
 * required strings, and the other four fields may be null. The companion factory fills the same
 * constructor with fixed sample values.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.core.model.account.AccountAuthStatus
import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppliedArtist(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val  name: String,
    @Json(name = "avatar") val  avatar: String,
    @Json(name = "accid") val  nimAccountId: String?,
    @Json(name = "artist_average_score") val averageScore: Float?,
    @Json(name = "support_pay_methods") val supportedPayMethods: List<PayMethod>?,
    @Json(name = "realname_auth_status") val realNameAuthStatus: AccountAuthStatus?
) {
    companion object {
        // Builds an artist with sample values whose real-name authentication has succeeded.
        fun create(
            uid: String = "uid",
            name: String = "name",
            avatar: String = "12345678901",
            averageScore: Float? = 5f,
            supportedPayMethods: List<PayMethod>? = listOf(),
            nimAccountId: String? = null,
        ): AppliedArtist {
            // realNameAuthStatus is not a parameter of create, so callers cannot change it.
            return AppliedArtist(
                uid = uid,
                name = name,
                avatar = avatar,
                nimAccountId = nimAccountId,
                averageScore = averageScore,
                supportedPayMethods = supportedPayMethods,
                realNameAuthStatus = AccountAuthStatus.SUCCEEDED
            )
        }
    }
}
