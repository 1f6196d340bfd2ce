/*
 * Supplies one shared composable that draws a 16 dp sort-handle icon at the centre-right of its
 * Box. It needs the BoxScope receiver for align. The tint is onSurface at the theme's tertiary
 * text alpha, and the null content description leaves the icon without an accessibility label.
 */
package character.card.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import compose.withAlpha
import designsystem.R

internal object CharacterCardAlbumSortPageSingletons {

    val itemLayoutLambda: @Composable BoxScope.() -> Unit = {
        Icon(
            painterResource(R.drawable.ic_sort_handle),
            null,
            Modifier
                .size(16.dp)
                .align(Alignment.CenterEnd),
            tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
        )
    }
}
