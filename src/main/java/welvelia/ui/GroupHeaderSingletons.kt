/*
 * Holds shared row content for the followed button in the group header. It shows the localized
 * followed label, centered, in caption style with the onSurface color at the secondary text alpha.
 */
package welvelia.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.material3.Text
import app.theme.AppTheme
import compose.withAlpha
import com.netease.huajia.R

internal object GroupHeaderSingletons {
    val lambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.followed),
            textAlign = TextAlign.Center,
            style = AppTheme.text.caption.copy(
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            ),
        )
    }
}
