/*
 * Holds the bottom slot passed to the custom channel text dialog: a spacer as tall as the
 * navigation bar inset, so the dialog's content ends above the system navigation bar.
 */
package app.closet.dialog2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object PurchaseChannelSelectorDialogComposables {
    // Bottom spacer placed under the text input dialog content
    val lambda: @Composable (ColumnScope.() -> Unit) = {
        Spacer(
            Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars)
        )
    }
}
