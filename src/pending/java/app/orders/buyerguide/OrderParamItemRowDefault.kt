/*
 * Supplies shared styling for order parameter rows: one fixed padding and three text styles built
 * from the theme's base style. The styles differ only in color: title and description use theme
 * alphas on onSurface, and value uses onSurface at full strength. They are composable getters, so
 * each read takes the current theme and must happen during composition.
 */
package app.orders.buyerguide

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import compose.withAlpha

object OrderParamItemRowDefault {

    /**
     * Built once, so getRowPadding returns the same instance every time.
     */
    private val rowPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)
    fun getRowPadding(): PaddingValues = rowPadding

    private val baseTextStyle: TextStyle
        @Composable get() = AppTheme.text.baseStyle

    val titleTextStyle: TextStyle
        @Composable get() = baseTextStyle.copy(
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.title)
        )

    val valueTextStyle: TextStyle
        @Composable get() = baseTextStyle.copy(
            color = MaterialTheme.colors.onSurface
        )

    val descriptionTextStyle: TextStyle
        @Composable get() = baseTextStyle.copy(
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.description)
        )
}
