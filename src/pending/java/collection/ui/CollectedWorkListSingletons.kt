/*
 * Provides one shared list-item lambda, a full-width spacer whose height comes from
 * px2DpFloat(1f); the getter hands back that same stored instance.
 */
package collection.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.px2DpFloat

object CollectedWorkListSingletons {
    val itemComposable: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier.fillMaxWidth().height(px2DpFloat(1f)))
    }
    val getItemComposable: @Composable LazyItemScope.() -> Unit
        get() = itemComposable
}
