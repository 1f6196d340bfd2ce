package home.norbera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import compose.DimensionExt

internal object ComposableSingletons {
    /**
     * Holds one lambda instance so every use shares it; it draws a full-width divider one physical
     * pixel tall in the theme background color.
     */
    val contentLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DimensionExt.px2DpFloat(1f))
                .background(AppTheme.colors.background)
        )
    }
}
