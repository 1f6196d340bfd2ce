package resources

import com.netease.huajia.R

/** String resources of the user's own profile pages (user_detail). */
object UserDetailStrings {
    val nameEditingTitle: Int = R.string.name_editing_title
    val modifySuccess: Int = R.string.avatar_banner_updated
}
