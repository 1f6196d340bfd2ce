/*
 * Supplies a lazy-list item lambda that draws a full-width Spacer whose height is px2DpFloat(1.0f)
 * used as a dp value.
 */
package app.peltadex.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.px2DpFloat

object PeltaDexPageComposables {

    /**
     * Held as a lambda value so it can be passed directly where LazyItemScope item content is
     * expected.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Item()
    }

    @Composable
    private fun LazyItemScope.Item() {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(px2DpFloat(1.0f).dp)
        )
    }
}
