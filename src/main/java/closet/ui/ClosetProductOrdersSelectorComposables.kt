/*
 * Supplies ready-made composable lambdas for two slots: a lazy grid item and a box trailing area.
 * Each lambda passes its receiver scope into a named composable, which then runs inside that scope
 * through apply.
 */
package closet.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ClosetProductOrdersSelectorComposables {

    /**
     * Each grid item is a full-width 6 dp spacer, so it works as a vertical gap.
     */
    val itemLambda: @Composable (LazyGridItemScope.() -> Unit) = {ItemLambdaContent(this)}

    @Composable
    fun ItemLambdaContent(lazyItemScope: LazyGridItemScope) {
        lazyItemScope.apply {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp),
            )
        }
    }

    /**
     * The trailing slot lambda has the same shape, but its body draws nothing.
     */
    val trailLambda: @Composable (BoxScope.() -> Unit) = {TrailContent(this)}

    @Composable
    fun TrailContent(boxScope: BoxScope) {
        boxScope.apply {

        }
    }
}
