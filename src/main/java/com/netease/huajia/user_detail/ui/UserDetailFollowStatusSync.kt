/*
 * Refreshes the shown profile when the local user map reports a follow status that differs from
 * the displayed one.
 */
package com.netease.huajia.user_detail.ui

import app.repository2.UserRepository

internal fun UserDetailActivity.onFollowStatusMapChanged(
    map: Map<String, UserRepository.LocalUser>,
) {
    // Nothing is loaded yet, so there is nothing to compare.
    val currentUserDetail = viewModel.userDetailLiveData.value
        ?: return
    val localUser = map[currentUserDetail.uid] ?: return
    if (localUser.followStatus == currentUserDetail.followStatus) {
        return
    }
    showLoadingOnRefresh = false
    refreshUserDetail()
}
