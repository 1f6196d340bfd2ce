/*
 * Draws a selectable card for one level option, with its icon and title centred and a square
 * checkbox pinned to the top-right corner. The checked flag is owned by the caller: both click
 * paths only report the wanted new value through onCheckChanged and never store it. A tap on the
 * card body opens the option's detail when a detail handler is given, and toggles otherwise. A tap
 * on the checkbox always toggles.
 */
package app.mirilin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.thumbnail
import app.image2.ImageScene
import app.image2.ImageUrlBuilder
import app.theme.AppTheme
import app.button2.AppSquareCheckBox
import com.netease.huajia.artist_level_base.MiriLinDetail
import com.netease.huajia.artist_level_base.MiriLinOption
import com.netease.huajia.artist_level_base.MiriLinTag
import kotlin.math.roundToInt

@Composable
fun MiriLinWithCheckBox(
    level: MiriLinOption,
    checked: Boolean,
    onCheckChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 4.dp,
    onDetailClick: ((MiriLinDetail) -> Unit)? = null
) {
    // With a detail handler the card opens the level detail, otherwise it toggles the check state
    val clickHandler: () -> Unit = fun () {
        // Once a detail handler is supplied, a card tap never toggles; if the option has no tag or
        // the tag has no detail, the tap does nothing.
        if (onDetailClick != null) {
            val tag = level.tag ?: return
            val detail = tag.detail ?: return
            onDetailClick(detail)
        } else {
            onCheckChanged(!checked)
        }
    }

    // Column and checkbox are both placed in this Box and overlap, the column centred and the
    // checkbox at the top-right corner.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 96.dp)
            .background(
                color = MaterialTheme.colorScheme.background,
                shape = RoundedCornerShape(cornerRadius)
            )
            .clickable(onClick = clickHandler),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val imageSize = 40.dp
            thumbnail(
                url = ImageUrlBuilder.buildUrlWithSize(
                    level.icon,
                    width = (4 * imageSize.value).roundToInt(),
                    height = (4 * imageSize.value).roundToInt(),
                    scene = ImageScene.ARTIST_LIMIT_SELECTOR,
                ),
                modifier = Modifier.fillMaxWidth().size(imageSize),
                width = imageSize,
                height = imageSize,
                contentScale = ContentScale.Fit,
            )

            Text(
                text = level.title,
                modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.contentAlpha.medium),
                style = AppTheme.text.style,
            )
        }

        // Its own clickable handler consumes taps on it, so the card's clickable doesn't receive
        // them. The padding comes after clickable, so the 14.dp start and bottom padding enlarges
        // the tappable area around the box.
        AppSquareCheckBox(
            checked = checked,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .clickable { onCheckChanged(!checked) }
                .padding(start = 14.dp, top = 2.dp, end = 2.dp, bottom = 14.dp)
        )
    }
}
