/*
 * Holds a top-bar title lambda and a private editor-page content lambda; the title reads its
 * string resource at composition time.
 */
package pritenex.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import appbar.AppTopBarDefaultTitle
import strings.BaseMessageData

internal object PriteNexEditorLambdas {
    /**
     * The RowScope receiver limits this lambda to row-shaped slots such as top bars.
     */
    val topBarLambda: @Composable (RowScope.() -> Unit) = {
        AppTopBarDefaultTitle(title = stringResource(BaseMessageData.editorPageTitle))
    }

    // Editor page with no-op callbacks
    private val contentLambda: @Composable (() -> Unit) = {
        PriteNexEditorPage(
            onDismiss = {},
            onConfirm = {},
        )
    }
}
