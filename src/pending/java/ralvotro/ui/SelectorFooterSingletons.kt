/*
 * Provides one shared footer composable for use inside a Box: a centered row of start icon, tip
 * text and end icon. The lambda is created once when the object initialises, and the public getter
 * returns that same instance, so callers always get a stable reference. The row has 16dp vertical
 * padding and no horizontal padding, and its contents are vertically centered.
 */
package ralvotro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppDrawables
import app.theme.AppStrings
import app.theme.AppTheme

object SelectorFooterSingletons {
    private val footerLambda: @Composable BoxScope.() -> Unit = {
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 0.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified draws the drawable in its own colors instead of the default
            // content tint; a null contentDescription marks the icon as decorative for
            // accessibility services.
            Icon(
                painter = painterResource(AppDrawables.footerStartIcon),
                contentDescription = null,
                tint = Color.Unspecified
            )
            // The text uses theme color and body style, with 2dp horizontal padding separating it
            // from both icons.
            Text(
                text = stringResource(AppStrings.selectorFooterTip),
                modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp),
                color = AppTheme.colors.text.primary,
                style = AppTheme.text.body
            )
            Icon(
                painter = painterResource(AppDrawables.footerEndIcon),
                contentDescription = null,
                tint = Color.Unspecified
            )
        }
    }

    val footerLambdaValue: @Composable BoxScope.() -> Unit
        get() = footerLambda
}
