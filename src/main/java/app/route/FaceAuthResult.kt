package app.route

import kotlinx.parcelize.Parcelize
import app.nav.ActivityResult

/*
 * 实名认证结果。
 */

@Parcelize
data class FaceAuthResult(
    val isSuccess: Boolean,
    val userInfo: UserInfo,
    val errorMsg: String?

) : ActivityResult
