/*
 * Holds one shared lazy-list item composable that draws a full-width spacer one pixel high. It is
 * stored as a property, so every caller reuses that instance.
 */
package search.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.px2DpFloat

object ProjectSearchPageSingletons {
    @Composable
    private fun LazyItemScope.ProjectSearchItemSection() {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1f.px2DpFloat())
        )
    }
    /**
     * Callers pass this lambda to a lazy list item; the private helper is reachable only through
     * it.
     */
    val ProjectSearchItem: @Composable LazyItemScope.() -> Unit =
        {
            ProjectSearchItemSection()
        }
}
