/*
 * Draws a tip chip: a rounded box with a faint primary tint over the surface color and a gradient
 * outline, holding an icon with caption text over it. Padding is applied before the background, so
 * the fill and the border cover only the area inside that padding. drawBrushBorder runs inside
 * drawWithContent. The background modifier comes earlier, so the fill lies under the stroke, and
 * the icon and text paint over both.
 */
package sortorder

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.theme.AppTheme
import compose.withAlpha

/**
 *
 *   长按拖动排序提示icon
 */
@Composable
fun LongPressDragSortTip(
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    @DrawableRes iconRes: Int = R.drawable.ic_long_press_drag_sort,
    color:Color = MaterialTheme.colors.primary,
) {
    // The outline fades from opaque surface color at the left edge to surface at half alpha at the
    // right edge.
    val brush=Brush.horizontalGradient(
        0.0f to MaterialTheme.colors.surface,
        1f to MaterialTheme.colors.surface.copy(alpha = 0.5f)
    )
    // The fill is primary at 0.04 alpha composited over surface, which gives an opaque color with
    // a slight tint. It always uses the theme primary, not the color parameter.
    Box(
        modifier = modifier
            .padding(padding)
            .background(
                color = MaterialTheme.colors.primary.withAlpha(0.04f).compositeOver(MaterialTheme.colors.surface),
                shape = RoundedCornerShape(4.dp)
            )
            .drawWithContent {
                drawBrushBorder(brush,this)
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        // The icon is 38×20 dp and shifted 1 dp right and 5 dp up, so it spans x from 1 to 39 dp
        // and sits above the center line.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(38.dp, 20.dp)
                .offset(1.dp, (-5).dp),
        )
        // The 31 dp start padding places the text at x = 31 dp, so it overlaps the last 8 dp of
        // the icon. The same 31 dp also pads the end.
        Text(
            text =  stringResource(R.string.long_press_drag_sort_tip),
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(horizontal = 31.dp, vertical = 1.dp),
            color = color,
            style = AppTheme.text.caption
        )
    }
}

// Draws a rounded gradient border, then the content on top of it.
private fun drawBrushBorder(brush: Brush, drawScope: ContentDrawScope) {
    val border = 1.dp
    // This radius matches the background's RoundedCornerShape(4.dp), so the stroke follows the
    // filled corners.
    val radius = 4.dp
    with(drawScope){
        val cornerRadius = radius.toPx()
        // The rect uses the draw scope's full size. The 1 dp stroke is centered on that path, so
        // half of it falls outside the box bounds.
        drawRoundRect(
            brush = brush,
            cornerRadius = CornerRadius(
                cornerRadius,
                radius.toPx()
            ),
            style = Stroke(border.toPx())
        )
        // Drawing the content after the stroke keeps the children on top of the border.
        drawContent()
    }
}
