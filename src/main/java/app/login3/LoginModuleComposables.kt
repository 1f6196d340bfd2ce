/*
 * Holds a composable lambda that unpacks EulaDialogArgs into the positional arguments of
 * showUserLicenseAgreementDialog.
 */
package app.login3

import androidx.compose.runtime.Composable
import login.popup.LoginPopupsHelper
import login.ui.showUserLicenseAgreementDialog

object LoginModuleComposables {
    /**
     * Arguments go in the order shouldShow, agreementConfig, positiveCallback, negativeCallback,
     * and this order must keep matching the dialog function's parameters.
     */
    val loginComposables: @Composable (LoginPopupsHelper.EulaDialogArgs) -> Unit = { args ->
        showUserLicenseAgreementDialog(
            args.shouldShow,
            args.agreementConfig,
            args.positiveCallback,
            args.negativeCallback,
        )
    }
}
