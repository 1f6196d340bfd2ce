/*
 * Checks whether the pay account's e-pay balance covers an amount in cents, and shows a toast from
 * a configured string resource when it does not.
 */
package app.pay2

import android.content.Context
import app.common.showToast
import com.netease.huajia.core.model.pay.PayAccountForOrder

object BalanceChecker {
    fun checkBalance(
        context: Context,
        payAccount: PayAccountForOrder?,
        amountCents: Long,
    ): Boolean {
        // A missing account or a null balance counts as enough, so the check returns true without
        // a toast.
        val balanceCents = payAccount?.ePayBalanceCents ?: return true
        if (balanceCents >= amountCents) {
            return true
        }

        val string = context.getString(ConfigHolder.insufficientBalanceRes)
        showToast(context, string)
        return false
    }
}
