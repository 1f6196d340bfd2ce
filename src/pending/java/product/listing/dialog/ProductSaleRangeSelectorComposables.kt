/*
 * Holds two fixed button labels as RowScope composable lambdas, each a single Text read from
 * string resources.
 */
package product.listing.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res2.TextRes

/**
 * Product listing sale range selector composables.
 */
object ProductSaleRangeSelectorComposables {

    /**
     * Shows only the secondary label text.
     */
    val secondaryButton: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(TextRes.secondaryButtonLabel)
        )
    }

    /**
     * Shows only the primary label text.
     */
    val saleRangeSelectorButton: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(TextRes.primaryButtonLabel),
        )
    }

}
