/*
 * Maps the home-screen account detail into a BasicUser, choosing the dark or light large VIP icon
 * from isDarkMode.
 */
package app.badge

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.home_mine.model.AccountDetailForHome

fun AccountDetailForHome.toBasicUser(isDarkMode: Boolean) = BasicUser(
    uid, name, avatar, avatarFrame,
    vipStatus = vipStatus,
    vipIcon = if (isDarkMode) vipBigIconDarkUrl else vipBigIconUrl,
    nameColorHex = nameColorHex,
    nameColorDarkHex = nameColorDarkHex
)
