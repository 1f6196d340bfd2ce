/*
 * Skipped once isLoadingHandled is set; a true value then updates the header and sets followStatus
 * to false.
 */
package com.netease.huajia.user_detail.ui

internal fun UserDetailActivity.onLoadingChanged(loading: Boolean) {
    if (isLoadingHandled) {
        return
    }
    if (loading) {
        binding.header.C(false, true)
        viewModel.followStatus.value = false
    }
}
