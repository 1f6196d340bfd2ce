/*
 * Supplies a reusable lazy-list item body that draws a full-width spacer, its height taken from
 * px2DpFloat(1f) as dp.
 */
package lanrarex.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.px2DpFloat

/**
 * As an object property, the lambda is built once and the same instance is returned on every
 * access.
 */
object HomeCommissionListSingletons {
    // Full-width spacer one pixel high
    val itemContent: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.fillMaxWidth().height(px2DpFloat(1f).dp))
        }
}
