package app.im

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/** The IM profile of an account as the app shows it: its name and avatar. */
data class YunxinUserInfo(
    val account: String,
    val nickname: String?,
    val avatar: String?,
) {
    companion object {
        fun from(userInfo: NimUserInfo): YunxinUserInfo =
            YunxinUserInfo(userInfo.account, userInfo.name, userInfo.avatar)
    }
}
