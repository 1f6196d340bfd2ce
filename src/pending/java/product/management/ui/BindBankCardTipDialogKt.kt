/*
 * Shows an alert that asks the user to bind a settlement card, and opens the wallet binding screen
 * on confirm.
 */
package product.management.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import app.route.WalletRouter
import product.manage.StringResources
import resources.CommonStrings

/**
 * 呈现绑定结算卡的提示窗口
 *
 */
@Composable
fun BindBankCardTipDialog(
    message: String?,
    shouldShown: Boolean,
    setShouldShownToFalse: () -> Unit
) {
    // Nothing is shown when the flag is false or the message is null, empty or only whitespace.
    if (shouldShown.not() || message.isNullOrBlank()) {
        return
    }

    val context = LocalContext.current

    val confirmText = stringResource(CommonStrings.bind_bank_card_confirm)
    val title = stringResource(StringResources.bind_bank_card_tip_title)

    // Dismiss and confirm both clear the flag through the callback; confirm opens the binding
    // screen first.
    basicAlertDialog(
        contentText = message,
        titleText = title,
        onDismissRequest = {
            setShouldShownToFalse()
        },
        onConfirmRequest = {
            WalletRouter.openBindBankCard(context)
            setShouldShownToFalse()
        },
        confirmText = confirmText
    )
}
