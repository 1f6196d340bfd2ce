/*
 * Draws speech-bubble popups beside an anchor composable with Jetpack Compose. BubbleLayout paints
 * a shaped, optionally bordered background and pads its row content. AppBubbleLayout fixes that
 * layout's colors and sizes, and the two AppBubble overloads pass it, or themed Text, into
 * CustomBubble. CustomBubble measures the bubble within screen bounds and turns the anchor point
 * and arrow offset into a pixel offset for a Popup aligned by the arrow type. It then lays out the
 * anchor together with a host for that Popup, while the shared shouldShow state decides whether
 * the Popup exists.
 */
package ui.bubble

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import app.theme.AppTheme
import ui.util.dpToPx

/**
 * The shape is used only to paint the background and border; the extra room beside the triangle
 * comes from contentPadding, not from the shape.
 */
@Composable
fun BubbleLayout(
    modifier: Modifier = Modifier,
    bubbleType: ArrowDirection = ArrowDirection.TOP_L2R,
    background: Color = Color.Unspecified,
    padding: PaddingValues = PaddingValues(0.dp),
    cornerRadius: Dp = 0.dp,
    borderWidth: Dp = 0.dp,
    borderColor: Color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
    triangleBaseLen: Dp = Dp.Unspecified,
    triangleHeight: Dp = Dp.Unspecified,
    arrowOffset: Dp = Dp.Unspecified,
    content: @Composable RowScope.() -> Unit,
) {
    // Rebuilt only when one of these five keys changes, so recompositions with the same arrow
    // geometry reuse one BubbleShape for both background and border.
    val shape by remember(bubbleType, cornerRadius, triangleBaseLen, triangleHeight, arrowOffset) {
        mutableStateOf(BubbleShape(bubbleType, cornerRadius, triangleBaseLen, triangleHeight, arrowOffset))
    }
    // 在箭头所在的一侧追加三角形高度作为内边距
    val contentPadding by remember(bubbleType, triangleHeight, padding) {
        // Padding sides are resolved with a fixed LayoutDirection.Ltr, so start and end act as
        // left and right even in a right-to-left layout.
        mutableStateOf(
            when (bubbleType) {
                // Both TOP variants grow the bottom inset; for example, padding of 8.dp on every
                // side with a 6.dp triangleHeight gives 8, 8, 8 and 14 dp for start, top, end and
                // bottom.
                ArrowDirection.TOP_L2R, ArrowDirection.TOP_R2L -> PaddingValues(
                    start = padding.calculateStartPadding(LayoutDirection.Ltr),
                    top = padding.calculateTopPadding(),
                    end = padding.calculateEndPadding(LayoutDirection.Ltr),
                    bottom = padding.calculateBottomPadding() + triangleHeight,
                )

                // BOTTOM variants grow the top inset instead.
                ArrowDirection.BOTTOM_L2R, ArrowDirection.BOTTOM_R2L -> PaddingValues(
                    start = padding.calculateStartPadding(LayoutDirection.Ltr),
                    top = padding.calculateTopPadding() + triangleHeight,
                    end = padding.calculateEndPadding(LayoutDirection.Ltr),
                    bottom = padding.calculateBottomPadding(),
                )

                // LEFT variants add triangleHeight to the end (right) inset.
                ArrowDirection.LEFT_T2B, ArrowDirection.LEFT_B2T -> PaddingValues(
                    start = padding.calculateStartPadding(LayoutDirection.Ltr),
                    top = padding.calculateTopPadding(),
                    end = padding.calculateEndPadding(LayoutDirection.Ltr) + triangleHeight,
                    bottom = padding.calculateBottomPadding(),
                )

                // RIGHT variants add triangleHeight to the start (left) inset.
                ArrowDirection.RIGHT_T2B, ArrowDirection.RIGHT_B2T -> PaddingValues(
                    start = padding.calculateStartPadding(LayoutDirection.Ltr) + triangleHeight,
                    top = padding.calculateTopPadding(),
                    end = padding.calculateEndPadding(LayoutDirection.Ltr),
                    bottom = padding.calculateBottomPadding(),
                )
            }
        )
    }
    // The background comes after the caller's modifier, so size limits such as AppBubbleLayout's
    // sizeIn also bound the painted shape.
    val backgroundModifier = modifier.background(background, shape)
    Box(
        modifier = if (borderWidth != 0.dp) {
            // A zero borderWidth skips the border modifier, so borderColor has no effect in that
            // case.
            backgroundModifier.border(borderWidth, borderColor, shape)
        } else {
            backgroundModifier
        }
    ) {
        // Padding is applied inside the shaped Box, so the background also covers the padded strip
        // that holds the triangle.
        Row(modifier = Modifier.padding(contentPadding), content = content)
    }
}

// 核心气泡显示逻辑
@Composable
fun CustomBubble(
    shouldShow: MutableState<Boolean>,
    bubbleType: ArrowDirection,
    anchorX: Dp?,
    anchorY: Dp?,
    arrowOffset: Dp,
    customBubble: @Composable () -> Unit,
    anchor: @Composable () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // 锚点坐标均未指定时不显示: the bubble, while its anchor (an agreement row's check box) still shows
    if (anchorX == null && anchorY == null) return anchor()

    // A missing coordinate counts as 0.dp for the offset math, while placement below still checks
    // the original nulls to centre the host on that axis.
    val anchorOffset = DpOffset(anchorX ?: 0.dp, anchorY ?: 0.dp)
    // These pixel offsets for the Popup are remembered state that the measure pass below updates.
    var bubbleOffsetX by remember { mutableStateOf(0) }
    var bubbleOffsetY by remember { mutableStateOf(0) }

    // When this is null, only the anchor is subcomposed and laid out.
    val bubble: (@Composable () -> Unit)? = if (shouldShow.value) {
        {
            Box {
                Popup(
                    alignment = bubbleType.alignment,
                    offset = IntOffset(bubbleOffsetX, bubbleOffsetY),
                    onDismissRequest = { onDismissRequest() },
                ) {
                    // This is the same content that is measured under the "bubbleLayout" slot, so
                    // the offsets are based on the size that is shown.
                    customBubble()
                }
            }
        }
    } else {
        null
    }

    val configuration = LocalConfiguration.current
    // Screen size in pixels caps the measuring constraints, so the bubble is measured no wider or
    // taller than the configured screen.
    val screenWidthPx = dpToPx(configuration.screenWidthDp.dp)
    val screenHeightPx = dpToPx(configuration.screenHeightDp.dp)

    // Subcomposition lets the bubble be measured first, because the popup offset depends on its
    // size.
    SubcomposeLayout { constraints ->
        // 先在屏幕范围内测量气泡本身，用于计算弹窗偏移量
        val bubbleLayoutPlaceable = subcompose("bubbleLayout") { customBubble() }
            .first()
            .measure(Constraints(minWidth = 0, maxWidth = screenWidthPx, minHeight = 0, maxHeight = screenHeightPx))

        // Offsets are recomputed only while the bubble is shown; when it is hidden they keep their
        // last values.
        if (bubble != null) {
            when (bubbleType) {
                ArrowDirection.TOP_L2R, ArrowDirection.BOTTOM_L2R -> {
                    // An unspecified arrowOffset means half the bubble width. At density 2, a 200
                    // px wide bubble gives 50.dp; with anchorX 40.dp, bubbleOffsetX = (40 − 50).dp
                    // = −10.dp, which is −20 px.
                    val offset = if (arrowOffset == Dp.Unspecified) (bubbleLayoutPlaceable.width / 2).toDp() else arrowOffset
                    bubbleOffsetX = (anchorOffset.x - offset).toPx().toInt()
                    bubbleOffsetY = anchorOffset.y.toPx().toInt()
                }

                ArrowDirection.TOP_R2L, ArrowDirection.BOTTOM_R2L -> {
                    val offset = if (arrowOffset == Dp.Unspecified) (bubbleLayoutPlaceable.width / 2).toDp() else arrowOffset
                    // Right-to-left types flip the horizontal sign to offset minus anchorX, so the
                    // same numbers give +20 px; y is used as is.
                    bubbleOffsetX = (-anchorOffset.x + offset).toPx().toInt()
                    bubbleOffsetY = anchorOffset.y.toPx().toInt()
                }

                ArrowDirection.LEFT_T2B, ArrowDirection.RIGHT_T2B -> {
                    // For side arrows, half the measured height replaces half the width when
                    // arrowOffset is unspecified.
                    val offset = if (arrowOffset == Dp.Unspecified) (bubbleLayoutPlaceable.height / 2).toDp() else arrowOffset
                    bubbleOffsetX = anchorOffset.x.toPx().toInt()
                    bubbleOffsetY = (anchorOffset.y - offset).toPx().toInt()
                }

                ArrowDirection.LEFT_B2T, ArrowDirection.RIGHT_B2T -> {
                    val offset = if (arrowOffset == Dp.Unspecified) (bubbleLayoutPlaceable.height / 2).toDp() else arrowOffset
                    bubbleOffsetX = anchorOffset.x.toPx().toInt()
                    // B2T types flip the vertical term in the same way, to offset minus anchorY.
                    bubbleOffsetY = (-anchorOffset.y + offset).toPx().toInt()
                }
            }
        }

        // 第一个是锚点，第二个是承载弹窗的容器
        val placeables = subcompose("bubble") {
            // Index 0 is treated as the anchor and any later node as the popup host, so anchor
            // should emit a single layout node.
            anchor()
            bubble?.invoke()
        }.mapIndexed { index, measurable ->
            if (index == 0) {
                // The anchor gets the incoming constraints unchanged, so it sizes itself as if it
                // were placed directly in the parent.
                measurable.measure(constraints)
            } else {
                // The host drops its minimum sizes so it is not stretched by the parent's
                // minimums.
                measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
            }
        }

        // If the bubble is shown but the node count is not two, the layout takes zero size;
        // otherwise it takes the anchor's size, or zero if nothing was emitted.
        val size = if (bubble != null && placeables.size != 2) {
            IntSize(0, 0)
        } else {
            val anchorPlaceable = placeables.firstOrNull()
            IntSize(anchorPlaceable?.width ?: 0, anchorPlaceable?.height ?: 0)
        }

        // Only the anchor decides the size, so the popup host never enlarges the space this layout
        // takes.
        layout(size.width, size.height) {
            placeables.forEachIndexed { index, placeable ->
                if (index == 0) {
                    placeable.place(0, 0)
                } else {
                    // Both coordinates can't be null here because of the early return. A null
                    // anchorX centres the host horizontally; otherwise L2R and LEFT types use the
                    // left edge, and R2L and RIGHT types use the right edge.
                    val x = if (anchorX == null) {
                        size.width / 2
                    } else {
                        when (bubbleType) {
                            ArrowDirection.TOP_L2R, ArrowDirection.BOTTOM_L2R,
                            ArrowDirection.LEFT_T2B, ArrowDirection.LEFT_B2T -> 0

                            ArrowDirection.TOP_R2L, ArrowDirection.BOTTOM_R2L,
                            ArrowDirection.RIGHT_T2B, ArrowDirection.RIGHT_B2T -> size.width
                        }
                    }
                    // The same rule applies vertically: TOP and T2B types use the top edge, BOTTOM
                    // and B2T types use the bottom edge, and a null anchorY centres the host.
                    val y = if (anchorY == null) {
                        size.height / 2
                    } else {
                        when (bubbleType) {
                            ArrowDirection.TOP_L2R, ArrowDirection.TOP_R2L,
                            ArrowDirection.LEFT_T2B, ArrowDirection.RIGHT_T2B -> 0

                            ArrowDirection.BOTTOM_L2R, ArrowDirection.BOTTOM_R2L,
                            ArrowDirection.LEFT_B2T, ArrowDirection.RIGHT_B2T -> size.height
                        }
                    }
                    // This host position is the reference point that the Popup's alignment and
                    // offset are measured from.
                    placeable.place(x, y)
                }
            }
        }
    }
}

// 应用气泡：自定义气泡内容
@Composable
fun AppBubble(
    shouldShow: MutableState<Boolean>,
    bubbleType: ArrowDirection,
    anchorX: Dp?,
    anchorY: Dp?,
    arrowOffset: Dp = Dp.Unspecified,
    maxWidth: Dp = AppBubbleDefaults.maxWidth,
    padding: PaddingValues = AppBubbleDefaults.padding,
    bubbleContent: @Composable () -> Unit,
    onDismissRequest: () -> Unit = { shouldShow.value = false },
    anchor: @Composable () -> Unit,
) {
    // The same arrowOffset goes to both the drawn shape and the popup offset math, so the arrow
    // and the placement use one value.
    CustomBubble(
        shouldShow = shouldShow,
        bubbleType = bubbleType,
        anchorX = anchorX,
        anchorY = anchorY,
        arrowOffset = arrowOffset,
        customBubble = {
            AppBubbleLayout(
                type = bubbleType,
                maxWidth = maxWidth,
                padding = padding,
                arrowOffset = arrowOffset,
                bubbleContent = bubbleContent,
            )
        },
        anchor = anchor,
        onDismissRequest = onDismissRequest,
    )
}

// 应用气泡：文本内容
@Composable
fun AppBubble(
    text: String,
    shouldShow: MutableState<Boolean>,
    bubbleType: ArrowDirection,
    anchorX: Dp?,
    anchorY: Dp?,
    arrowOffset: Dp,
    onDismissRequest: () -> Unit = { shouldShow.value = false },
    anchor: @Composable () -> Unit,
) {
    // This text variant requires arrowOffset but takes the content overload's defaults for
    // maxWidth and padding.
    AppBubble(
        shouldShow = shouldShow,
        bubbleType = bubbleType,
        anchorX = anchorX,
        anchorY = anchorY,
        arrowOffset = arrowOffset,
        bubbleContent = {
            Text(
                text = text,
                color = MaterialTheme.colorScheme.onSurface,
                style = AppTheme.text.body2
            )
        },
        onDismissRequest = onDismissRequest,
        anchor = anchor,
    )
}

// 使用应用默认样式的气泡布局
@Composable
fun AppBubbleLayout(
    type: ArrowDirection,
    maxWidth: Dp = AppBubbleDefaults.maxWidth,
    padding: PaddingValues = AppBubbleDefaults.padding,
    arrowOffset: Dp = Dp.Unspecified,
    bubbleContent: @Composable () -> Unit,
) {
    // sizeIn caps only the width at maxWidth; the height follows the content.
    BubbleLayout(
        modifier = Modifier.sizeIn(maxWidth = maxWidth),
        bubbleType = type,
        background = AppTheme.colors.surface,
        padding = padding,
        cornerRadius = AppBubbleDefaults.cornerRadius,
        triangleBaseLen = AppBubbleDefaults.triangleBaseLen,
        triangleHeight = AppBubbleDefaults.triangleHeight,
        arrowOffset = arrowOffset,
    ) {
        bubbleContent()
    }
}
