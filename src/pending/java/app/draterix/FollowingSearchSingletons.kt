/*
 * Holds one composable lambda that draws the leading search icon 12 dp from the start, with no
 * content description, tinted with the theme's icon tint at ExtendedTheme's icon alpha. As a
 * stored val, every caller reuses the same lambda instance.
 */
package app.draterix

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import app.style.ExtendedTheme
import app.theme.AppTheme

/**
 * Composable lambda singletons used by the following search page.
 */
object FollowingSearchSingletons {
    val content: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = DrawableRes.searchLeadingIcon),
            contentDescription = null,
            modifier = Modifier.padding(start = 12.dp),
            tint = AppTheme.colors.iconTint.copy(alpha = ExtendedTheme.alphas.iconAlpha),
        )
    }
}
