package app.res

import com.netease.huajia.R

/** The privacy settings' texts (its page, options and dialogs). */
object StringResources {
    val privacySettingTitle = R.string.settings_privacy
    val privacy_follows_fans_visibility = R.string.privacy_follows_fans_visibility
    val privacy_project_recommend = R.string.privacy_project_recommend
    val followsAndFansVisibilityTitle = R.string.privacy_follows_fans_visibility
    val followsFansAllTitle = R.string.privacy_follows_fans_all
    val followsFansAllDesc = R.string.privacy_follows_fans_all_desc
    val followsFansOnlyFollowedTitle = R.string.privacy_follows_fans_only_followed
    val followsFansOnlyFollowedDesc = R.string.privacy_follows_fans_only_followed_desc
    val followsFansOnlySelfTitle = R.string.privacy_follows_fans_only_self
    val followsFansOnlySelfDesc = R.string.privacy_follows_fans_only_self_desc
    val projectRecommendEnabled = R.string.privacy_project_recommend_enabled
    val projectRecommendDisabled = R.string.privacy_project_recommend_disabled
}
