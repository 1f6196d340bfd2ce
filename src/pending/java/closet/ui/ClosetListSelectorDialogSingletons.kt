/*
 * Supplies one composable BoxScope lambda, created once with the object, for a bottom sheet: a box
 * sized to its parent and filled with the page background color, with an image pinned to the top
 * and stretched to the box width.
 */
package closet.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import closet.ui2.ClosetUIUtil
import images.ImageResources

internal object ClosetListSelectorDialogSingletons {

    val bottomSheetContent: @Composable BoxScope.() -> Unit = buildBottomSheetDialog()

    /**
     * BoxScope is the receiver because matchParentSize exists only there; it sizes the box to the
     * parent without changing the parent's measurement.
     */
    private fun buildBottomSheetDialog(): @Composable BoxScope.() -> Unit = {
        Box(
            modifier = Modifier.matchParentSize().background(ClosetUIUtil.getPageBackgroundColor()),
        ) {
            // FillBounds scales width and height independently, so the image spans the full width
            // without keeping its aspect ratio.
            Image(
                painter = painterResource(ImageResources.DrawableResLowerW0),
                contentDescription = "",
                modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter),
                contentScale = ContentScale.FillBounds,
            )
        }
    }


}
