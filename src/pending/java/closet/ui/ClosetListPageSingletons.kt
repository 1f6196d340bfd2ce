/*
 * Holds a top bar lambda and a lazy list item lambda, both assigned in the init block when the
 * object is first accessed, so all callers share one instance of each. The top bar shows a single
 * icon; the item is a full-width spacer used as a thin gap between entries.
 */
package closet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import compose.DimensionExt
import icons.IconResources

internal object ClosetListPageSingletons {

    val appTopBarContent: @Composable RowScope.() -> Unit

    val itemContent : @Composable LazyItemScope.() -> Unit


    /**
     * Both vals are declared without initializers, so this block must assign each exactly once
     * before the object is usable.
     */
    init {
        appTopBarContent =buildAppTopBar()
        itemContent = buildItemContent()
    }

    private fun buildAppTopBar(): @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(IconResources.GroupPicture5),
            contentDescription = null,
            tint = Color.Unspecified,
        )
    }

    private fun buildItemContent(): @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DimensionExt.px2DpInt(1)),
        )
    }
}
