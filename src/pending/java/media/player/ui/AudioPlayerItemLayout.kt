/*
 * Draws an audio file row with a one-line title, a formatted file size, a play or stop icon, and a
 * progress bar along the bottom edge. Playback is driven from outside: isPlaying picks the icon
 * and which callback a tap fires, and progress sets the bar length. The box reports its measured
 * pixel width into state. An effect turns that width and the progress into a bar width whenever
 * either changes, and the bar animates between sizes.
 */
package media.player.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.download.FileSizes
import app.theme.AppTheme
import compose.px2DpInt
import media.player.R

@Composable
fun AudioPlayerItemLayout(
    modifier: Modifier = Modifier,
    progress: Float?,
    isPlaying: Boolean,
    title: String?,
    fileSize: Long?,
    onStartClicked: () -> Unit,
    onStopClicked: () -> Unit,
) {
    // Measured box width in pixels; it stays null until the first layout, so until then the bar
    // keeps its 0.dp width.
    val size = remember { mutableStateOf<Int?>(null) }
    val progressWidth = remember { mutableStateOf(0.dp) }
    val sizeDp = size.value?.px2DpInt
    // Scale the progress bar to the measured width
    LaunchedEffect(sizeDp, progress) {
        if (sizeDp != null) {
            // For example, a measured width of 300 and progress 0.25 give a 75.dp bar, and a null
            // progress counts as 0 and gives an empty bar.
            progressWidth.value = (sizeDp.value * (progress ?: 0F)).dp
        }
    }

    val text = title ?: ""
    // Null title or size becomes an empty string, so both Text lines are still laid out and the
    // row height does not depend on which metadata is present.
    val sizeText = fileSize?.let { FileSizes.format(it) } ?: ""
    Box(
        modifier = modifier
            .fillMaxWidth()
            .onSizeChanged { size.value = it.width }
            .clip(RoundedCornerShape(4.dp))
            .background(
                color = AppTheme.colors.a().g()
            )
            .border(0.5.dp, AppTheme.colors.i().a(), RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        // Content
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 makes the text column take all space the icon leaves, so a long title is
            // cut with an ellipsis instead of pushing the icon out.
            Column(
                modifier = Modifier
                    .weight(1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = text,
                    color = MaterialTheme.colors.i(),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = AppTheme.text.h()
                )

                Text(
                    modifier = Modifier.padding(top = 2.dp),
                    text = sizeText,
                    color = MaterialTheme.colors.i().copy(alpha = AppTheme.textAlphaOnBackground.e()),
                    style = AppTheme.text.c(),
                )
            }

            Icon(
                painter = painterResource(
                    if (isPlaying) R.drawable.ic_audio_stop else R.drawable.ic_audio_play
                ),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 12.dp)
                    .clickable { if (isPlaying) onStopClicked() else onStartClicked() }
            )
        }

        // Drawn after the Row inside the Box and pinned to the bottom start, so the 4.dp bar
        // overlays the row's bottom edge; animateContentSize animates each width change.
        Spacer(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .width(progressWidth.value)
                .height(4.dp)
                .animateContentSize()
                .background(MaterialTheme.colors.j())
        )
    }
}
