package home_mine.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.R
import com.netease.huajia.R as CommonR
import app.interaction.clickableHuajia
import utils.pxToDp
import compose.withAlpha

private val cornerShape = RoundedCornerShape(8.dp)

@Composable
fun VipGuideBlock(
    icon: Painter?,
    title: String?,
    operationButtonText: String,
    onCloseClicked: () -> Unit,
    onClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Measured height of the block in pixels, used to size the watermark canvas
    val scrollValue = remember { mutableIntStateOf(0) }

    Box(
        modifier =
            modifier
                .clip(cornerShape)
                .clickableHuajia("", onClick = onClicked)
                .border(
                    width = 0.5.dp,
                    brush = Brush.verticalGradient(
                        0f to AppTheme.colors.secondary.withAlpha(0.5f),
                        1f to Color.Transparent,
                    ),
                    shape = cornerShape,
                )
                .onSizeChanged { scrollValue.intValue = it.height }
    ) {
        Image(
            painter = painterResource(R.drawable.bg_vip_guide_block),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
        )
        Box {
            val watermark = painterResource(CommonR.drawable.vip_watermark)
            Canvas(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .height(pxToDp(scrollValue.intValue))
                    .aspectRatio(1.1875f)
                    .alpha(0.1f)
            ) {
                // Draws the watermark as a square anchored to the bottom of the canvas
                val width = size.width
                translate(left = 0f, top = size.height - width) {
                    with(watermark) {
                        draw(size = Size(width, width))
                    }
                }
            }
            Row(
                modifier = Modifier.padding(start = 12.dp, top = 12.5.dp, end = 16.dp, bottom = 12.5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (icon != null) {
                            Image(painter = icon, contentDescription = null)
                        }
                        Icon(
                            painter = painterResource(CommonR.drawable.ic_vip_badge),
                            contentDescription = null,
                            modifier = Modifier.padding(start = 1.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            tint = Color.Unspecified,
                        )
                    }
                    if (!title.isNullOrBlank()) {
                        Text(
                            text = title,
                            modifier = Modifier.padding(start = 0.dp, top = 6.dp, end = 0.dp, bottom = 0.dp),
                            color = AppTheme.colors.primary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.text.subtitle1,
                        )
                    }
                }
                if (operationButtonText.isNotBlank()) {
                    Text(
                        text = operationButtonText,
                        modifier = Modifier
                            .clip(RoundedCornerShape(100))
                            .background(AppTheme.colors.primary)
                            .padding(horizontal = 16.dp, vertical = 6.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = AppTheme.text.button,
                    )
                }
            }
            Icon(
                painter = painterResource(CommonR.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clickableHuajia("", onClick = onCloseClicked)
                    .padding(4.dp),
                tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            )
        }
    }
}
