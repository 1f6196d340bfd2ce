/*
 * Asks the block repository about the viewed user: on OkResponse it shows the block-status toast,
 * jumps to the first pager page and refreshes; on AlertResult it toasts the alert message.
 */
package com.netease.huajia.user_detail.ui

import block.repository.BlockRepository
import block.BlockStrings
import com.netease.huajia.user_detail.model.UserDetail
import app.network.AlertResult
import app.network.OkResponse

internal suspend fun UserDetailActivity.checkBlockedStatus(detail: UserDetail) {
    when (val result = BlockRepository.checkIsBlocked(detail.uid)) {
        is OkResponse -> {
            val message = getString(BlockStrings.blockStatusToast)
            showToast(message)
            binding.viewPager.setCurrentItem(0)
            refreshUserDetail()
        }
        is AlertResult -> {
            showToast(result.message)
        }
    }
}
