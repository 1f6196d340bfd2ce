/*
 * Provides a single shared divider lambda that buildLazyColumn passes on every build, so the same
 * instance is reused. It draws a full-width Spacer whose height is px2DpFloat(1.0f) in dp.
 */
package projectlist.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.px2DpFloat

internal object ReceivedProjectListSingletons {
    val dividerLambda: @Composable LazyItemScope.() -> Unit = {
        renderDivider(this)
    }

    @Composable
    private fun renderDivider(itemScope: LazyItemScope) {
        Spacer(Modifier.fillMaxWidth().height(px2DpFloat(1.0f).dp))
    }
}
