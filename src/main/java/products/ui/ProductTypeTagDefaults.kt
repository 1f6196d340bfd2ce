/*
 * Holds a default auction tag text color, read from AppTheme's primary color during composition.
 */
package products.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import app.theme.AppTheme

object ProductTypeTagDefaults {
    val auctionTagTextColorDefault: Color
        @Composable
        @ReadOnlyComposable
        get() = AppTheme.colors.primary
}
