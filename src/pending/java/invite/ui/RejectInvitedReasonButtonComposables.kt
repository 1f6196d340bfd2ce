/*
 * Provides two row-scoped lambdas for button content slots, each showing one text resource: a
 * label for a secondary button and one for the main button.
 */
package invite.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res2.TextRes

internal object RejectInvitedReasonButtonComposables {
    val secondaryButtonComposable: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = TextRes.secondary_button_text))
    }
    val buttonComposable: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = TextRes.button_text))
    }
}
