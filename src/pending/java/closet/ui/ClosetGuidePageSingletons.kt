/*
 * Holds fixed composable lambdas that each draw one decorative guide icon at set paddings, kept in
 * a single object so every caller shares the same instances. Each icon passes `Color.Unspecified`
 * as its tint, which leaves the drawable's own colours, and has no content description, so
 * accessibility services skip it. Lambdas with a `BoxScope` receiver must be called inside a
 * `Box`; the others can go in any layout.
 */
package closet.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import icons.IconResources

object ClosetGuidePageSingletons {

   /**
    * Differs from `bottomItem` only by its 12 dp top padding against 19 dp.
    */
   val topItem: @Composable BoxScope.() -> Unit = {
            Icon(
                painter = painterResource(IconResources.guideItemIcon),
                tint = Color.Unspecified,
                contentDescription = null,
                modifier = Modifier.padding(start = 4.dp, top = 12.dp)
            )  }

    /**
     * The same icon as `topItem`, set 7 dp lower.
     */
    val bottomItem: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(IconResources.guideItemIcon),
            tint = Color.Unspecified,
            contentDescription = null,
            modifier = Modifier.padding(start = 4.dp, top = 19.dp)
        )  }

    /**
     * Uses `BoxScope.align` to pin the corner icon to the top-end of the enclosing `Box`, 28 dp
     * down and 5 dp in.
     */
    val paintedItem: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(IconResources.guideCornerIcon),
            tint = Color.Unspecified,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 28.dp, end = 5.dp)
        )  }


    /**
     * The 12 dp end padding keeps a gap between this icon and whatever follows it in a row.
     */
    val iconBox:  @Composable () -> Unit = {
        Icon(
            painter = painterResource(IconResources.guideHeaderIcon),
            contentDescription = null,
            modifier = Modifier.padding(end = 12.dp),
            tint = Color.Unspecified,
        )
    }

    /**
     * Indents the start icon 16 dp from the leading edge.
     */
    val iconLeft: @Composable () -> Unit = {
        Icon(
            painter = painterResource(IconResources.guideStartIcon),
            contentDescription = null,
            modifier = Modifier.padding(start = 16.dp), tint = Color.Unspecified
        )
    }

    /**
     * The 31 dp top and bottom padding add 62 dp to the icon's height.
     */
    val spacerItem: @Composable () -> Unit = {
        Icon(
            painter = painterResource(IconResources.guideSideIcon),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier
                .padding(top = 31.dp, end = 12.dp, bottom = 31.dp)
        )
    }

    /**
     * Draws no icon and reuses `ClosetGuidePage` at a fixed 12 dp height as a gap.
     */
    val dividerSpacer: @Composable () -> Unit = {
        ClosetGuidePage(height = 12.dp)
    }

}
