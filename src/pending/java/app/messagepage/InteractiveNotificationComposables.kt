/*
 * Supplies a lazy-list item with no content. It is only a full-width spacer whose height comes
 * from px2DpInt(1).
 */
package app.messagepage

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.LazyItemScope
import compose.px2DpInt

object InteractiveNotificationComposables{

    val contentLambda: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(Modifier.fillMaxWidth().height(px2DpInt(1)))
    }
}
