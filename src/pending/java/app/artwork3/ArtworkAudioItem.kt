/*
 * Renders one audio attachment as a bordered card with the file name, a label from
 * formatOrderFileLabel, a play/pause toggle, optional download and delete buttons, and a bar along
 * the bottom edge that shows playback progress. The caller owns the playback state (isPlaying,
 * progress) and handles every click through callbacks. The card keeps only its own measured width
 * and the bar length. The width comes from onSizeChanged, pxToDp converts it, and a LaunchedEffect
 * multiplies it by progress to size the bar.
 */
package app.artwork3

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextOverflow
import com.netease.huajia.orders_base.model.OrderFile
import app.res2.DrawableRes
import app.theme.AppTheme
import app.utils.pxToDp

/**
 * progress is the fraction of the card width the bar covers, so 0.25 on a 320dp card gives an 80dp
 * bar, and null counts as 0. isPlaying picks both the icon and the callback the icon fires.
 */
@Composable
fun ArtworkAudioItem(
    modifier: Modifier = Modifier,
    progress:Float?,
    isPlaying : Boolean,
    orderFile: OrderFile,
    downloadProgress: Double? = null,
    showDelete: Boolean? = false,
    showDownload: Boolean? = true,
    onDelete: () -> Unit = {},
    onDownload: () -> Unit = {},
    onStartPlayClicked: () -> Unit,
    onPausePlayClicked: () -> Unit
    ) {
    val formattedName = formatOrderFileLabel(orderFile)

    // Stays null until the first layout pass reports a size, so the bar cannot be sized before
    // then.
    var rootWidthPx by remember { mutableStateOf<Int?>(null) }
    val rootWidth = rootWidthPx?.let { pxToDp(it) }
    var progressLength by remember{ mutableStateOf(0.dp)}
    // Re-runs whenever the measured width or progress changes. While the width is still unknown
    // the assignment is skipped and the bar keeps its last length, which starts at 0dp.
    LaunchedEffect(rootWidth, progress) {
        if (rootWidth!=null) {
            progressLength = rootWidth * (progress?: 0f)
        }
    }
    Box(modifier = modifier
        .fillMaxWidth()
        .onSizeChanged {
            // Placed before clip and the Row padding, so this is the full outer width the bar is
            // measured against.
            rootWidthPx = it.width
        }
        .clip(RoundedCornerShape(4.dp))
        .background(AppTheme.colors.background.secondary)
        .border(
            0.5.dp,
            AppTheme.colors.border.primary,
            RoundedCornerShape(4.dp)))
    {

        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text only the space left after the icon and buttons, so a long
            // file name is cut off with an ellipsis instead of pushing the buttons out.
            Column(modifier = Modifier
                .weight(1f)
                .padding(0.dp, 0.dp, 14.dp, 0.dp)) {
                Text(text = orderFile.fileName, maxLines = 1,
                    overflow = TextOverflow.Ellipsis, color = MaterialTheme.colors.onSurface,
                    style = AppTheme.typography.body)
                Text(text =  formattedName,
                    modifier = Modifier.padding(0.dp, 2.dp, 0.dp, 0.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.secondary),
                    style = AppTheme.typography.caption)
            }

            // While playing, the same icon shows pause and calls onPausePlayClicked. Otherwise it
            // shows play and calls onStartPlayClicked.
            Icon(painter = painterResource(if(isPlaying) DrawableRes.icPause else DrawableRes.icPlay), contentDescription = "",
                modifier = Modifier
                    .padding(0.dp, 0.dp, 8.dp, 0.dp)
                    .clickable(onClick = if (isPlaying) onPausePlayClicked else onStartPlayClicked)
            )
            // Both flags are nullable, so the button shows only for an explicit true and null
            // hides it.
            if (showDownload == true) {
                drawDownloadButton(
                    modifier = Modifier
                        .padding(8.dp, 0.dp, 0.dp, 0.dp)
                        .size(42.dp, 32.dp)
                        .clickable(onClick = onDownload),
                    progress = downloadProgress
                )
            }
            // The same rule as the download flag applies: a null showDelete hides the button.
            if (showDelete == true) {
                drawDeletionButton(

                    modifier = Modifier
                        .padding(8.dp, 0.dp, 0.dp, 0.dp)
                        .size(42.dp, 32.dp)
                        .clickable(onClick = onDelete)
                )
            }
        }

        // Playback progress bar along the bottom edge
        Spacer(modifier = Modifier
            .align(Alignment.BottomStart)
            .width(progressLength)
            .height(4.dp)
            .animateContentSize()
            .background(MaterialTheme.colors.primary)
        )
    }

}
