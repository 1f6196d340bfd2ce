/*
 * Shows a bottom-sheet dialog with a title bar and one scrollable, full-width image taken from a
 * capacity delivery description. Nothing is composed unless `show` is true and `desc` is non-null.
 * The image URL is picked by dark mode. A height for a fixed 1440-pixel request width is worked
 * out from the image's own dimensions. That height is then scaled to the screen width so the space
 * is set aside before the image loads. Both the close button and dismissing the sheet call
 * `setShouldShowToFalse`.
 */
package ralvotro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.image.Thumbnail
import app.image2.ImageUrlBuilder
import app.theme.isSystemInDarkMode
import com.netease.huajia.physical_base.model.GoodsCapacityDeliveryDesc

@Composable
fun CapacityDeliveryDialog(
    show: Boolean,
    desc: GoodsCapacityDeliveryDesc?,
    setShouldShowToFalse: () -> Unit,
) {
    // Returning here skips the whole sheet, so the caller must set `show` back to true to reopen
    // it.
    if (!show) return
    // A null description also shows nothing, even when `show` is true.
    val capacityDesc = desc ?: return

    BottomSheetDialog(
        show = true,
        onDismiss = setShouldShowToFalse,
    ) {
        BottomSheetDialogScaffold(
            topBar = {
                dialogDefaultTopBar(
                    title = capacityDesc.dialogTitle,
                    onClose = setShouldShowToFalse,
                )
            }
        ) {
            val media = capacityDesc.dialogImage
            val screenWidth = LocalConfiguration.current.screenWidthDp.dp
            // In dark mode `darkUrl` is used when present, and the normal `url` otherwise.
            val displayImageUrl = if (isSystemInDarkMode()) {
                media.darkUrl ?: media.url
            } else {
                media.url
            }
            // The image is requested at a fixed pixel width; its height keeps the original aspect ratio.
            val fullWidth = 1440
            // Uses integer math, e.g. 1080×1920 gives 1920*1440/1080 = 2560. A missing or zero
            // width or height falls back to 1440, which is a square.
            val fullHeight = media.imageHeight
                ?.takeIf { it != 0 }
                ?.let { height ->
                    media.imageWidth?.takeIf { it != 0 }?.let { width ->
                        height * fullWidth / width
                    }
                }
                ?: fullWidth
            // On a 360dp-wide screen a fullHeight of 2560 gives 360*2560/1440 = 640dp. A
            // non-positive height reserves 0dp.
            val displayHeight = if (fullHeight > 0) {
                screenWidth * fullHeight.toFloat() / fullWidth.toFloat()
            } else {
                0.dp
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                // The request asks for 1440 by fullHeight pixels, but the image is shown at screen
                // width with FillWidth scaling.
                Thumbnail(
                    url = ImageUrlBuilder.buildUrl(
                        url = displayImageUrl,
                        width = fullWidth,
                        height = fullHeight,
                    ),
                    width = screenWidth,
                    defaultHeight = displayHeight,
                    cornerRadius = 0.dp,
                    contentScale = ContentScale.FillWidth,
                    loadingAlignment = Alignment.TopCenter
                )
            }
        }
    }
}
