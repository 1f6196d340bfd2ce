/*
 * Provides ready-made composable lambdas for a dialog: two button-label lambdas that render a
 * localized string within a RowScope, and a selector lambda that stacks two checkbox items in a
 * Column, wiring their clicks to private functions of this object.
 */
package app.invite.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res2.TextRes

/**
 * Composable lambdas used by the invitation demander whitelist selector dialog.
 */
object InvitationWhitelistComposables {

    /**
     * Reads the label through stringResource, so the text follows the current locale's resources.
     */
    val secondaryButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(TextRes.secondaryButtonLabel))
    }

    val buttonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(TextRes.buttonLabel))
    }

    val selectorLambda: @Composable () -> Unit = {
        Column {
            showBaseCheckBoxItem(
                text = "标签1",
                count = 10,
                checked = true,
                onFirstTagClick = ::onFirstTagClick,
            )

            // Unlike the item above, this one receives two click callbacks.
            showBaseCheckBoxItem(
                text = "标签1",
                count = 10,
                checked = true,
                onFirstTagClick = ::onSecondTagClick,
                onSecondTagClick = ::onThirdTagClick,
            )
        }
    }

    private fun onFirstTagClick() {
    }

    private fun onSecondTagClick() {
    }

    private fun onThirdTagClick() {
    }
}
