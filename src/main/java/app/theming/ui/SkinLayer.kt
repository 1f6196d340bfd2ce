/*
 * Renders one skin layer in a box as wide as its parent and as tall as the given height, choosing
 * one image from the layer's candidates by aspect ratio. Each candidate's dark or light URL is
 * resolved through SkinLoader to a file path and a pre-decoded size, then scored against the view
 * ratio by crop direction. The winning ratio sizes the image, which is then placed by an anchor or
 * by center-ratio offsets and drawn tiled, filled or cropped.
 */
package app.theming.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.BottomCenter
import androidx.compose.ui.Alignment.Companion.BottomEnd
import androidx.compose.ui.Alignment.Companion.BottomStart
import androidx.compose.ui.Alignment.Companion.Center
import androidx.compose.ui.Alignment.Companion.CenterEnd
import androidx.compose.ui.Alignment.Companion.CenterStart
import androidx.compose.ui.Alignment.Companion.TopCenter
import androidx.compose.ui.Alignment.Companion.TopEnd
import androidx.compose.ui.Alignment.Companion.TopStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.theme.isSystemInDarkMode
import app.theme4.SkinLoader
import com.netease.huajia.theming.model.SkinLayerItem
import compose.px2DpFloat
import imageconfig.Anchor
import imageconfig.Gravity
import imageconfig.OverflowMode
import imageconfig.ScaleDirection
import kotlin.math.abs

@Composable
fun SkinLayer(
    modifier: Modifier = Modifier,
    width: Float,
    height: Float,
    layerItem: SkinLayerItem,
) {
    // A null or empty candidate list emits nothing, so the layer takes no space.
    if (layerItem.urlList.isNullOrEmpty()) {
        return
    }
    // Both chosen ratios start at the view ratio, so without a replacement the image keeps the
    // view's shape.
    val ratio = width / height
    var bestRatio = ratio
    var resultRatio = ratio
    var resultFilePath: String? = null
    var minRatioFilePath: String? = null
    // bestThemeRatio holds the smallest score by absolute value and minThemeRatio the smallest
    // non-negative score; each tracker keeps its own file path and image ratio.
    var bestThemeRatio: Float? = null
    var minThemeRatio: Float? = null
    layerItem.urlList.forEach { item ->
        val url = if (isSystemInDarkMode()) item.darkUrl else item.lightUrl
        val filePath = SkinLoader.getFilePath(url)
        val predecodedInfo = SkinLoader.getLayerPreDecodedInfo(url)
        // Without pre-decoded info the candidate takes the view's ratio, which scores zero under
        // every direction.
        val themeRatio = predecodedInfo?.run {
            imageWidth.toFloat() / imageHeight
        } ?: ratio
        // Score per candidate: HORIZONTAL is positive when the image is wider than the view,
        // VERTICAL is positive when it is relatively taller. Example, view 2.0 and image 2.5:
        // HORIZONTAL gives 0.5, VERTICAL gives 0.4 - 0.5 = -0.1.
        val newBestRatio = when (layerItem.cropDirection) {
            ScaleDirection.HORIZONTAL -> {
                val newRatio = themeRatio - ratio
                newRatio
            }

            // Inverse ratios compare height over width: view 2.0 and image 1.6 give 0.625 - 0.5 =
            // 0.125.
            ScaleDirection.VERTICAL -> 1 / themeRatio - 1 / ratio
            // An absolute difference is never negative, so here both trackers end on the same
            // candidate.
            ScaleDirection.NEAREST_RATIO, null -> {
                abs(ratio - themeRatio)
            }

        }.let { newValue ->
            if (bestThemeRatio == null || abs(newValue) < abs(bestThemeRatio!!)) {
                bestThemeRatio = newValue
                bestRatio = themeRatio
                resultFilePath = filePath
            }
            if (newValue >= 0 && (minThemeRatio == null || newValue < minThemeRatio!!)) {
                minThemeRatio = newValue
                resultRatio = themeRatio
                minRatioFilePath = filePath
            }
        }
    }
    // a non-negative match is preferred over the closest absolute one
    if (minThemeRatio != null) {
        // When every score is negative, the closest absolute match from the loop stands instead.
        bestRatio = resultRatio
        resultFilePath = minRatioFilePath
    }
    val filePath = resultFilePath
    var realWidth = width
    var realHeight = height
    // With only widthRatio set, the height follows the chosen ratio: width 400, widthRatio 0.5 and
    // ratio 2.0 give 200 by 100. With only heightRatio set, the width follows the same way. With
    // both set, each side scales on its own. With neither set, the image keeps the view size.
    layerItem.apply {
        if (widthRatio != null && heightRatio == null) {
            realWidth = widthRatio * width
            realHeight = realWidth / bestRatio
        } else if (widthRatio == null && heightRatio != null) {
            realHeight = heightRatio * height
            realWidth = realHeight * bestRatio
        } else if (widthRatio != null && heightRatio != null) {
            realWidth = widthRatio * width
            realHeight = heightRatio * height
        }
        //以view的左上角为初始值计算图片绘制位置
        val offsetX = px2DpFloat(width).dp * centerXRatio - px2DpFloat(realWidth).dp / 2
        val offSetY = px2DpFloat(height).dp * centerYRatio - px2DpFloat(realHeight).dp / 2
        val anchor = this.alignment
        val mode = this.drawMode

        // Top-start alignment makes the offsets below measure from the view's top-left corner.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(px2DpFloat(height).dp),
            contentAlignment = Alignment.TopStart
        ) {
            val imageModifier = if (anchor != null) {
                //皮肤设置中提供了align属性 以align优先
                Modifier.align(
                    when (anchor) {
                        Anchor.TOP_START -> TopStart
                        Anchor.TOP_CENTER -> TopCenter
                        Anchor.TOP_END -> TopEnd
                        Anchor.CENTER_START -> CenterStart
                        Anchor.CENTER -> Center
                        Anchor.CENTER_END -> CenterEnd
                        Anchor.BOTTOM_START -> BottomStart
                        Anchor.BOTTOM_CENTER -> BottomCenter
                        Anchor.BOTTOM_END -> BottomEnd
                    }
                )
            } else {
                // This branch is reached only without an anchor, so the center ratios matter only
                // here.
                Modifier.offset(x = offsetX, y = offSetY)
            }
            when (mode) {
                // Repeat and mirror both go to the tiling block, which takes the mode to build its
                // paint.
                OverflowMode.REPEAT, OverflowMode.MIRROR -> {
                    TileBackgroundBlock(
                        modifier = imageModifier,
                        path = filePath,
                        bottomBarBgMode = mode,
                        width = realWidth,
                        height = realHeight
                    )
                }

                // The image is cropped to the computed size with the default alignment, while CROP
                // takes its alignment from cropMode.
                OverflowMode.FILL_BOUNDS -> {
                    SkinAsyncImage(
                        data = filePath,
                        modifier = imageModifier,
                        overrideWidth = realWidth.toInt(),
                        overrideHeight = realHeight.toInt(),
                        contentScale = ContentScale.Crop,
                    )
                }

                OverflowMode.CROP -> {
                    //按照cropMode进行裁切
                    SkinAsyncImage(
                        data = filePath,
                        modifier = imageModifier,
                        overrideWidth = realWidth.toInt(),
                        overrideHeight = realHeight.toInt(),
                        contentScale = ContentScale.Crop,
                        alignment = when (cropMode) {
                            Gravity.TOP_START -> TopStart
                            Gravity.TOP_CENTER -> TopCenter
                            Gravity.TOP_END -> TopEnd
                            Gravity.CENTER_START -> CenterStart
                            Gravity.CENTER -> Center
                            Gravity.CENTER_END -> CenterEnd
                            Gravity.BOTTOM_START -> BottomStart
                            Gravity.BOTTOM_CENTER -> BottomCenter
                            Gravity.BOTTOM_END -> BottomEnd
                            null -> Center
                        }
                    )
                }

                // With no draw mode the box is still laid out but shows no image.
                null -> {}
            }
        }
    }
}
