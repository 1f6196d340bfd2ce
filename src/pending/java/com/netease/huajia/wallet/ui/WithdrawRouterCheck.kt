/*
 * Decides which withdraw screen, if any, to open. Inside the caller's coroutine scope, it shows a
 * message dialog and asks the withdraw API for permissions. If at least one of the personal,
 * company and overseas flags is true, it opens the withdraw activity with all three flags. If all
 * three are false, it shows the server's permission-closed message in an alert dialog. An alert
 * response shows its message as a toast.
 */
package com.netease.huajia.wallet.ui

import androidx.annotation.Keep
import com.netease.huajia.wallet.ui.withdraw.CompanyOrderWithdrawActivity
import app.common.showToast
import composable.dialog.MessageDialog
import app.dialog.BasicAlertDialogFragment
import kotlinx.coroutines.launch
import app.network.AlertResult
import app.network.OkResponse
import app.res.StringRes
import app.route.WalletRouter
import ui.util.AppContextHolder
import wallet.WithdrawApi

@Keep
class WithdrawRouterCheck {

    @Keep
    fun routerWithdrawPage(args: WalletRouter.WithdrawArgs) {
        args.scope.launch {
            val dialog = MessageDialog(args.context).also {
                it.show()
            }
            // Suspends until the permission request returns, while the message dialog stays
            // visible.
            when (val response = WithdrawApi.getWithdrawPermission()) {
                is OkResponse -> {
                    val personal = response.data!!.permission.personal
                    val company = response.data!!.permission.company
                    val overseas = response.data!!.permission.overseas
                    // 没有任何提现权限时，弹窗展示权限关闭说明
                    if (!personal && !company && !overseas) {
                        BasicAlertDialogFragment.FACTORY.create(response.data!!.permissionCloseMsg, AppContextHolder.appContext.getString(StringRes.dialogConfirm), cancelable = true).show(args.fragmentManager)
                    } else {
                        CompanyOrderWithdrawActivity.start(args.context,personal,company,overseas)
                    }
                }

                is AlertResult -> {
                    args.context.showToast(response.message)
                }
            }
            // Reached after either branch, so the message dialog closes whatever the outcome.
            dialog.dismiss()
        }
    }
}
