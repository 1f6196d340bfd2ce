/*
 * Supplies ready-made composable row-content lambdas for button labels and a top-bar icon, each
 * drawing a single Text or Icon. Callers pass them into RowScope content slots. They read only
 * string resources and theme values, so they hold no state and need no call order. Primary labels
 * share one theme color. Secondary labels share another color with the theme's secondary alpha
 * applied.
 */
package pritenex.ui

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.res2.DrawableRes
import strings.BaseMessageData
import app.theme.AppTheme
import app.theme.ThemeDefaults

internal object PriteNexDetailLambdas {
    /**
     * Unlike the wide, small and alt variants, this label reads its own primary string rather than
     * the common one.
     */
    val primaryButton: @Composable (RowScope.() -> Unit) =
        {
            Text(
                stringResource(BaseMessageData.primaryButtonText),
                color = MaterialTheme.a.g,
                style = AppTheme.text.button,
            )
        }

    /**
     * copy keeps the base color's channels and replaces only its alpha, so secondary labels appear
     * dimmer than primary ones in the same theme.
     */
    val secondaryButtonTrailing: @Composable (RowScope.() -> Unit) =
        {
            Text(
                stringResource(BaseMessageData.secondaryButtonTrailingText),
                color = MaterialTheme.a.i.copy(alpha = ThemeDefaults.alpha.secondary),
                style = AppTheme.text.button,
            )
        }

    /**
     * primaryButtonWide, primaryButtonSmall and primaryButtonAlt render identical content from the
     * common primary string, so a change to one label needs the same change in the other two.
     */
    val primaryButtonWide: @Composable (RowScope.() -> Unit) =
        {
            Text(
                stringResource(BaseMessageData.commonPrimaryButtonText),
                color = MaterialTheme.a.g,
                style = AppTheme.text.button,
            )
        }

    val primaryButtonSmall: @Composable (RowScope.() -> Unit) =
        {
            Text(
                stringResource(BaseMessageData.commonPrimaryButtonText),
                color = MaterialTheme.a.g,
                style = AppTheme.text.button,
            )
        }

    val secondaryButtonLeading: @Composable (RowScope.() -> Unit) =
        {
            Text(
                stringResource(BaseMessageData.secondaryButtonLeadingText),
                color = MaterialTheme.a.i.copy(alpha = ThemeDefaults.alpha.secondary),
                style = AppTheme.text.button,
            )
        }

    val primaryButtonAlt: @Composable (RowScope.() -> Unit) =
        {
            Text(
                stringResource(BaseMessageData.commonPrimaryButtonText),
                color = MaterialTheme.a.g,
                style = AppTheme.text.button,
            )
        }

    val secondaryButtonCentered: @Composable (RowScope.() -> Unit) =
        {
            Text(
                stringResource(BaseMessageData.secondaryButtonCenteredText),
                color = MaterialTheme.a.i.copy(alpha = ThemeDefaults.alpha.secondary),
                style = AppTheme.text.button,
            )
        }

    /**
     * With contentDescription set to null, accessibility services treat the icon as decorative and
     * announce nothing for it.
     */
    val topBar: @Composable (RowScope.() -> Unit) =
        {
            Icon(
                painter = painterResource(DrawableRes.topBarIcon),
                contentDescription = null,
                tint = Color.e,
            )
        }
}
