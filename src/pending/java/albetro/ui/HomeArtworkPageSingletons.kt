/*
 * Holds one shared lazy-list item lambda that draws a full-width spacer one pixel high, converted
 * to dp, so callers can pass the same lambda instance.
 */
package albetro.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.pxToDp

object HomeArtworkPageSingletons {
    val ItemLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.fillMaxWidth().height(pxToDp(1.0f)),
        )
    }
}
