/*
 * Holds a reusable lazy-list item lambda that draws a full-width spacer one pixel tall, converted
 * with px2DpFloat, for use as a thin list anchor.
 */
package search.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.px2DpFloat

internal object AdvancedSearchResultComposables {
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.Companion.fillMaxWidth().height(1f.px2DpFloat())
        )
    }
}
