/*
 * Supplies one stored composable lambda for top bar content in a RowScope, which renders the
 * supplement title with the app's default top bar title.
 */
package app.artworks.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.artworks.StringIds
import appbar.AppTopBarDefaultTitle

internal object SupplementTopBarSingletons {
    val topBarLambda: @Composable (RowScope.() -> Unit) = { TopBarContent() }

    @Composable
    private fun RowScope.TopBarContent(
    ) {
        AppTopBarDefaultTitle(stringResource(StringIds.supplementTitle))
    }
}
