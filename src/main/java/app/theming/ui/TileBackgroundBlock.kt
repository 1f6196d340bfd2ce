/*
 * Draws a repeated or mirrored background by filling a rectangle with a Paint from
 * BackgroundPaintFactory, or a plain background color when no paint is made.
 */
package app.theming.ui

import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import background.BackgroundPaintFactory
import compose.px2DpFloat
import imageconfig.OverflowMode

/**
 * 循环或者镜像背景
 */
@Composable
fun TileBackgroundBlock(
    modifier: Modifier = Modifier,
    path: String?,
    bottomBarBgMode: OverflowMode,
    width: Float,
    height: Float,
) {
    val theme = LocalContext.current.theme
    // The caller's modifier comes first, then the size converted to dp by px2DpFloat.
    val modifier = Modifier.then(modifier)
        .width(px2DpFloat(width).dp)
        .height(px2DpFloat(height).dp)
    // The paint is rebuilt only when the theme, path, size or mode changes; note the factory takes
    // height before width.
    val paint = remember(theme, path, width, height, bottomBarBgMode) {
        BackgroundPaintFactory.createBackgroundPaint(
            height, width, path,bottomBarBgMode
        )
    }
    if (paint != null) {
        Canvas(modifier) {
            drawTileRect(height, paint, this)
        }
    } else {
        Spacer(
            modifier.background(AppTheme.colors.background)
        )
    }
}

private fun drawTileRect(
    height: Float,
    paint: Paint,
    drawScope: DrawScope
) {
    // The rectangle spans the native canvas width and the caller's height, not the draw scope
    // size.
    val canvas = drawScope.drawContext.canvas.nativeCanvas
    canvas.drawRect(
        0f, 0f, canvas.width.toFloat(), height, paint
    )
}
