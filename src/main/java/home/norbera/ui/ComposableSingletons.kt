/*
 * Holds one reusable lazy-list item lambda that draws a full-width divider in the theme background
 * color, its height being one pixel converted to dp by px2DpFloat; the object keeps this one
 * lambda instance for every caller.
 */
package home.norbera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import androidx.compose.ui.unit.dp
import compose.px2DpFloat

internal object ComposableSingletons {
    val contentLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(px2DpFloat(1f).dp)
                .background(AppTheme.colors.background)
        )
    }
}
