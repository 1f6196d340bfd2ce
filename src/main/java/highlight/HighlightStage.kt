/*
 * Draws a vertical list of stages: each row has a dot, a title and an optional price, tag and
 * percent, with a line drawn behind the dots. Each dot reports its centre in root coordinates
 * through onGloballyPositioned. HighlightPayStageColumn keeps the first, last and selected centres
 * in state. drawHighlightStageLine converts those centres to its own coordinates and draws a
 * primary segment up to the selected dot and a faint segment after it. StageStatus, derived from
 * each index against selectedIndex, sets the colours of dots, titles and values, and the line is
 * only placed correctly after layout has reported the centres.
 */
package highlight

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyValue
import app.layout.MeasureViewSize as MeasureComposableSize
import app.text.TimeFormatter
import app.theme.AppTheme

/**
 * Draws one row of the pay stage column: dot, title, optional price, optional bordered tag and
 * optional percent. The dot box is sized by titleSize, and the same value is passed as the
 * drawStagePoint radius, so the centre sent to onTitleCenterOffset is the midpoint of that box.
 */
@Composable
public fun HighlightPayStageItem(
    modifier: Modifier = Modifier,
    stateTitle: String,
    stateValue: String?,
    priceCents: Long?,
    statusText: String?,
    titleSize: Dp = 12.dp,
    pointSize: Dp = 6.dp,
    stagePointType: StageStatus,
    onTitleCenterOffset: (Offset) -> Unit,
) {
    val textColor = getDefaultHighlightTextColor(stagePointType)
    val valueColor = getValueColor(stagePointType)
    // The tag border and text always use the BEFORE value colour, so the status tag looks the same
    // whatever the stage status is.
    val tagColor = getValueColor(StageStatus.BEFORE)
    Column(modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(titleSize)
                    .drawStagePoint(
                        stagePointType = stagePointType,
                        beforeColor = stageBeforePointColor,
                        currentColor = stageCurrentPointColor,
                        unReachColor = stageUnReachPointColor,
                        radius = titleSize,
                        onCenter = onTitleCenterOffset,
                    )
            )
            // pointSize only sets the gap between the dot and the title; the dot's box size comes
            // from titleSize.
            Text(
                text = stateTitle, modifier = Modifier.padding(start = pointSize),
                color = textColor,
                style = AppTheme.typography.stageTitle,
            )
            if (priceCents != null) {
                Text(
                    "¥" + formatCurrencyValue(priceCents),
                    Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp),
                    color = valueColor,
                    style = AppTheme.typography.price,
                )
            }
            if (statusText != null) {
                Box(
                    Modifier
                        .padding(start = 4.dp)
                        .border(0.5.dp, tagColor, RoundedCornerShape(2.dp))
                        .padding(horizontal = 4.dp, vertical = 1.dp)
                ) {
                    Text(statusText, color = tagColor, style = AppTheme.typography.tag)
                }
            }
            // weight(1f) gives the percent all the row width that is left, and TextAlign.End
            // pushes it to the right edge; without a value, the row simply ends after the last
            // shown element.
            if (stateValue != null) {
                Text(
                    buildAnnotatedString {
                        // Only the number gets the emphasis span, and the trailing percent sign
                        // keeps the base valueSuffix style; for "30", the 30 is emphasised and the
                        // "%" is plain.
                        withStyle(AppTheme.typography.valueEmphasis.toSpanStyle()) {
                            append(stateValue)
                        }
                        append("%")
                    },
                    Modifier.weight(1f),
                    color = textColor,
                    textAlign = TextAlign.End,
                    style = AppTheme.typography.valueSuffix,
                )
            }
        }
    }
}

@Composable
public fun HighlightStageItemTime(
    modifier: Modifier = Modifier,
    time: Long,
    textAlign: TextAlign = TextAlign.Start,
) {
    // Formats the epoch-millisecond timestamp with the year always hidden and without seconds.
    val text = TimeFormatter.formatDateTime(
        tsMillis = time,
        hideLeadingZero = false,
        showSeconds = false,
        hideSameYear = false,
        alwaysHideYear = true,
    )
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.tertiary),
        textAlign = textAlign,
        style = AppTheme.typography.time,
    )
}

/**
 * Builds a larger stage row on StageHighlightItemScaffold. The icon is DefaultHighlightPointIcon
 * at titleSize. The content holds the title, an optional percent and, when priceCents is non-null,
 * that value drawn by HighlightStageItemTime, end-aligned in the width left over. bottomContent is
 * passed on as the scaffold's indented contentSpacing.
 */
@Composable
public fun StageHighlightItem(
    modifier: Modifier = Modifier,
    stateTitle: String,
    stateValue: String?,
    priceCents: Long?,
    titleSize: Dp = 24.dp,
    pointSize: Dp = 12.dp,
    labelStyle: TextStyle = AppTheme.typography.label,
    bottomContent: (@Composable ColumnScope.() -> Unit)? = null,
    stagePointType: StageStatus,
    onPointCenterOffset: (Offset) -> Unit = {},
) {
    val titleColor = getDefaultHighlightTextColor(stagePointType)
    StageHighlightItemScaffold(
        modifier = modifier.fillMaxWidth(),
        icon = { DefaultHighlightPointIcon(stagePointType, onPointCenterOffset, titleSize) },
        content = {
            Text(stateTitle, color = titleColor, style = labelStyle)
            if (stateValue != null) {
                // Same number-then-percent layout as the pay row, with valueHighlight on the
                // number and an 8.dp gap after the title.
                Text(
                    buildAnnotatedString {
                        withStyle(AppTheme.typography.valueHighlight.toSpanStyle()) {
                            append(stateValue)
                        }
                        append("%")
                    },
                    Modifier.padding(8.dp, 0.dp, 0.dp, 0.dp),
                    color = titleColor,
                    style = AppTheme.typography.valueCaption,
                )
            }
            if (priceCents != null) {
                HighlightStageItemTime(Modifier.weight(1f), priceCents, TextAlign.End)
            }
        },
        pointSize = pointSize,
        contentSpacing = bottomContent,
    )
}

@Composable
public fun StageHighlightItemScaffold(
    modifier: Modifier = Modifier,
    icon: @Composable RowScope.() -> Unit,
    content: @Composable RowScope.() -> Unit,
    pointSize: Dp,
    contentSpacing: (@Composable ColumnScope.() -> Unit)? = null,
) {
    // The icon is measured first so the bottom content can be aligned after it
    MeasureComposableSize({ Row { icon() } }) { iconSize ->
        Column(modifier = modifier) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                icon()
                Spacer(Modifier.width(pointSize))
                content()
            }
            if (contentSpacing != null) {
                // The start indent is the measured icon width plus the spacer width, so the bottom
                // content lines up under the content rather than under the icon; a 24.dp icon and
                // 12.dp pointSize give a 36.dp indent.
                Column(Modifier.padding(start = iconSize.width + pointSize)) {
                    contentSpacing()
                }
            }
        }
    }
}

/**
 * Title colour by status: primary for the current stage, full onBackground for passed stages, and
 * onBackground at secondary alpha for stages not yet reached.
 */
@Composable
public fun getDefaultHighlightTextColor(stagePointType: StageStatus): Color = when (stagePointType) {
    StageStatus.CURRENT -> MaterialTheme.colorScheme.primary
    StageStatus.BEFORE -> MaterialTheme.colorScheme.onBackground
    StageStatus.UN_REACH -> MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.secondary)
}

/**
 * Value colour by status: the same as the title colour for CURRENT, and one alpha step dimmer than
 * the title colour for BEFORE and UN_REACH.
 */
@Composable
private fun getValueColor(stagePointType: StageStatus): Color = when (stagePointType) {
    StageStatus.CURRENT -> MaterialTheme.colorScheme.primary
    StageStatus.BEFORE -> MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.secondary)
    StageStatus.UN_REACH -> MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.faint)
}

private val stagePositiveLineColor: Color
    @Composable get() = MaterialTheme.colorScheme.primary

/**
 * The faint onBackground is composited over the background colour, so the line colour already
 * includes the background instead of staying translucent.
 */
private val stageNormalLineColor: Color
    @Composable get() = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.faint)
        .compositeOver(MaterialTheme.colorScheme.background)

private val stageBeforePointColor: Color
    @Composable get() = MaterialTheme.colorScheme.primary

/**
 * Halo colour for the current dot: primary at 20% alpha, drawn on top of the solid dot.
 */
private val stageCurrentPointColor: Color
    @Composable get() = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)

private val stageUnReachPointColor: Color
    @Composable get() = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.faint)
        .compositeOver(MaterialTheme.colorScheme.background)

/**
 * Lays out the stages with spacing between them and draws the progress line behind the whole
 * column, using the dot centres the rows report.
 */
@Composable
public fun HighlightPayStageColumn(
    modifier: Modifier = Modifier,
    stages: List<Stage>,
    spacing: Dp = 17.dp,
    selectedIndex: Int,
) {
    // Root-coordinate centres of the first, last and selected dots. They start at Offset.Zero and
    // are filled in by the rows' callbacks after layout; because they are state, each write causes
    // the line to be drawn again.
    var firstStage by remember { mutableStateOf(Offset.Zero) }
    var lastStage by remember { mutableStateOf(Offset.Zero) }
    var currentStatePoint by remember { mutableStateOf(Offset.Zero) }

    Column(
        modifier = modifier.drawHighlightStageLine(
            startPointOffset = firstStage,
            endPointOffset = lastStage,
            currentPointOffset = currentStatePoint,
        )
    ) {

        stages.forEachIndexed { index, payStage ->
            if (index != 0) {
                Spacer(modifier = Modifier.fillMaxWidth().height(spacing))
            }

            // With four stages and selectedIndex 1, the statuses are BEFORE, CURRENT, UN_REACH,
            // UN_REACH.
            val stagePointType: StageStatus = when {
                index < selectedIndex -> StageStatus.BEFORE
                index == selectedIndex -> StageStatus.CURRENT
                else -> StageStatus.UN_REACH
            }

            // Index 0 is checked first, so a single stage (both first and last) sets both ends.
            // The selected index can fall on either end, which is why the nested checks exist. A
            // middle row that is not selected writes nothing.
            HighlightPayStageItem(
                stateTitle = payStage.name,
                stateValue = payStage.percent,
                priceCents = payStage.priceCents,
                statusText = payStage.status,
                stagePointType = stagePointType,
                onTitleCenterOffset = {
                    if (index == 0) {
                        firstStage = it
                        if (index == stages.lastIndex) {
                            lastStage = it
                        }
                        if (index == selectedIndex) {
                            currentStatePoint = it
                        }
                    } else if (index == stages.lastIndex) {
                        lastStage = it
                        if (index == selectedIndex) {
                            currentStatePoint = it
                        }
                    } else if (index == selectedIndex) {
                        currentStatePoint = it
                    }
                }
            )

        }
    }
}

/**
 * 高亮阶段线
 */
@Composable
public fun Modifier.drawHighlightStageLine(
    currentPointOffset: Offset,
    startPointOffset: Offset,
    endPointOffset: Offset,
    positiveLineColor: Color = stagePositiveLineColor,
    normalLineColor: Color = stageNormalLineColor,
): Modifier {
    // Last known root position of this layout. It is compared before writing, so a repeated
    // positioning at the same spot does not write state again.
    var positionInRoot by remember { mutableStateOf(Offset.Zero) }

    // The point offsets are in root coordinates; draw them relative to this layout
    fun Offset.toLocal(): Offset = this - positionInRoot

    return this
        .onGloballyPositioned {
            val position = it.positionInRoot()
            if (position != positionInRoot) {
                positionInRoot = position
            }
        }
        .drawWithContent {
            // Example: the column is at root (16, 100) and the first dot reports (22, 106), which
            // gives a local start of (6, 6).
            val start = startPointOffset.toLocal()
            val current = currentPointOffset.toLocal()
            val end = endPointOffset.toLocal()
            // The primary segment runs from the first dot to the selected dot, and the normal
            // segment from the selected dot to the last. Both are drawn before drawContent, so
            // they lie beneath the children's dots and text.
            drawLine(positiveLineColor, start, current, strokeWidth = 1.dp.toPx())
            drawLine(normalLineColor, current, end, strokeWidth = 1.dp.toPx())
            drawContent()
        }
}

/** 绘制顶点 */
@Composable
public fun Modifier.drawStagePoint(
    stagePointType: StageStatus,
    beforeColor: Color = stageBeforePointColor,
    unReachColor: Color = stageUnReachPointColor,
    currentColor: Color = stageCurrentPointColor,
    radius: Dp = 24.dp,
    lineWidth: Dp = 3.dp,
    onCenter: (Offset) -> Unit = {},
): Modifier {
    // Converts Dp to pixels by density; 12.dp at density 2.0 is 24px.
    val radiusPx = radius.value * LocalDensity.current.density
    val lineWidthPx = lineWidth.value * LocalDensity.current.density
    return this
        .onGloballyPositioned {
            val position = it.positionInRoot()
            // The box is sized to radius, so half of radius is its centre: with 24px, the reported
            // point is position + (12, 12). This runs again on every change of global position, so
            // the caller receives updated centres.
            val halfRadiusPx = radiusPx / 2f
            onCenter(position + Offset(halfRadiusPx, halfRadiusPx))
        }
        .drawBehind {
            val color = when (stagePointType) {
                StageStatus.CURRENT, StageStatus.BEFORE -> beforeColor
                StageStatus.UN_REACH -> unReachColor
            }
            // drawCircle centres on the draw area. lineWidth is the dot's radius, not a stroke
            // width, so 3.dp gives a 6.dp-wide dot. CURRENT and BEFORE share the solid colour;
            // CURRENT adds the translucent halo at twice that radius.
            drawCircle(color = color, radius = lineWidthPx)
            if (stagePointType == StageStatus.CURRENT) {
                drawCircle(color = currentColor, radius = lineWidthPx * 2)
            }
        }
}

/**
 * A box of the given size with a stage dot. size is also passed as the drawStagePoint radius, so
 * the centre sent to onPointCenterOffset is the box's midpoint.
 */
@Composable
public fun DefaultHighlightPointIcon(
    stagePointType: StageStatus,
    onPointCenterOffset: (Offset) -> Unit,
    size: Dp = 24.dp,
) {
    Box(
        modifier = Modifier
            .size(size)
            .drawStagePoint(
                stagePointType = stagePointType,
                beforeColor = stageBeforePointColor,
                currentColor = stageCurrentPointColor,
                unReachColor = stageUnReachPointColor,
                radius = size,
                onCenter = onPointCenterOffset,
            )
    )
}

/**
 * A stage dot in a box of side radius. offsetY is handed to drawStagePoint as lineWidth, so it
 * sets the radius of the drawn dot and its halo.
 */
@Composable
public fun HighlightBasePoint(
    radius: Dp = 12.dp,
    offsetY: Dp,
    stagePointType: StageStatus,
    onTitleCenterOffset: (Offset) -> Unit,
) {
    Box(
        modifier = Modifier
            .size(radius)
            .drawStagePoint(
                stagePointType = stagePointType,
                beforeColor = stageBeforePointColor,
                currentColor = stageCurrentPointColor,
                unReachColor = stageUnReachPointColor,
                radius = radius,
                lineWidth = offsetY,
                onCenter = onTitleCenterOffset,
            )
    )
}
