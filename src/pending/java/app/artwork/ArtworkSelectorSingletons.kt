/*
 * Holds a reusable top-bar row lambda that shows the artwork selector title string in the theme's
 * top-bar title style.
 */
package app.artwork

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.strings.FilterConfig
import app.theme.AppTheme

object ArtworkSelectorSingletons {


    /**
     * As a val in an object, one lambda instance is shared by every caller.
     */
    val topBarContent: @Composable RowScope.() -> Unit =
        {
            Text(
                stringResource(FilterConfig.artworkSelectorTitle),
                color = MaterialTheme.colors.i(),
                style = AppTheme.text.topBarTitle,
            )
        }
}
