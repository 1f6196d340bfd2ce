/*
 * Blocks the viewed user and reports the outcome: an OkResponse counts as success only when its
 * errorText is null or blank, which toasts and refreshes; otherwise that text is shown in an error
 * dialog.
 */
package com.netease.huajia.user_detail.ui

import block.repository.BlockRepository
import block.BlockStrings
import app.blockui.OperationFailedDialog
import com.netease.huajia.user_detail.model.UserDetail
import app.network.AlertResult
import app.network.OkResponse

internal suspend fun UserDetailActivity.blockUserFromDetail(detail: UserDetail) {
    when (val result = BlockRepository.blockUser(detail.uid)) {
        is OkResponse -> {
            // data must be non-null on OkResponse here.
            val errorText = result.data!!.errorText
            if (errorText == null || errorText.isBlank()) {
                val toast = getString(BlockStrings.blockSuccessToast)
                showToast(toast)
                refreshUserDetail()
            } else {
                OperationFailedDialog.showErrorDialog(supportFragmentManager, errorText)
            }
        }
        is AlertResult -> {
            showToast(result.message)
        }
    }
}
