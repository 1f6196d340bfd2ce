/*
 * Draws one day cell of a buyer's schedule calendar: the day number, an optional mark icon, and a
 * small order-count line to its right. BuyerDateItem builds the clipped, clickable container and
 * picks the selection colours. It then hands the day state and display mode to
 * BuyerDescriptionBlock, which shows the pending-order block, the accepted-order block or an
 * invisible placeholder. Both count blocks share the same label-plus-number row layout. Every path
 * reads itemState.data as BuyerScheduleCalendarData and treats a null count as zero.
 */
package app.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import compose.withAlpha
import time.TimeUtils
import com.netease.huajia.R
import app.theme.AppTheme
import app.schedule.OrderInfoShownMode as ConfigHolder
import app.schedule.DayItem as DateItemState

/**
 * Shows the accepted-order label and its formatted count in one row. The label takes weight(1f,
 * fill = false), so it can shrink and ellipsize while the count keeps its full width.
 */
@Composable
private fun AcceptedArtworkOrderCountBlock(
    count: Int,
    color: Color,
    modifier: Modifier = Modifier,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        Text(
            text = "已收稿",
            style = AppTheme.text.caption,
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.weight(1f, fill = false)
        )
        Text(
            text = formatCount(count),
            style = AppTheme.text.caption,
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.padding(top = 0.dp, bottom = 0.dp, start = 2.dp, end = 0.dp)
        )
    }
}

/**
 * The four colours are used only when the day is selected. color1 and color2 are the normal border
 * and fill. color3 and color4 are the border and fill for a day with pending-accept orders in
 * SHOW_COUNT mode. A null onClick disables both the click and its ripple.
 */
@Composable
fun BuyerDateItem(
    itemState: DateItemState,
    orderInfoShownMode: ConfigHolder,
    color1: Color,
    color2: Color,
    color3: Color,
    color4: Color,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)?
) {
    val shape = RoundedCornerShape(4.dp)
    // The cast throws if the day carries any other data type.
    val data = itemState.data as BuyerScheduleCalendarData
    // Keyed on the pending-accept count, which the SHOW_COUNT branch reads, so a change to the
    // accept count recomputes this state.
    val state = remember(key1 = orderInfoShownMode, key2 = data.waitAcceptArtworkOrderCount) {
        mutableStateOf(
            when (orderInfoShownMode) {
                ConfigHolder.SHOW_PRICE -> false
                ConfigHolder.SHOW_COUNT -> (data.waitAcceptArtworkOrderCount ?: 0) > 0
                ConfigHolder.SHOW_NOTHING -> false
            }
        )
    }
    // isChecked is recreated whenever the computed state flips, so it always starts equal to that
    // state.
    val isChecked = remember(key1 = state.value) { mutableStateOf(state.value) }
    var containerModifier = modifier.clip(shape)
    // An unselected day gets only the clip, so no border or fill is drawn.
    if (itemState.isSelected) {
        containerModifier = containerModifier
            .border(
                1.dp,
                if (isChecked.value) color3 else color1,
                shape
            )
            .background(
                if (isChecked.value) color4 else color2,
                shape
            )
    }
    // A checked day uses a faint primary ripple that matches its primary-toned fill; other days
    // use a neutral onSurface ripple.
    val rippleColor =
        if (isChecked.value) AppTheme.colors.primary.withAlpha(0.04f) else AppTheme.colors.onSurface.copy(alpha = 0.1f)
    ConstraintLayout(
        modifier = containerModifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(color = rippleColor),
            enabled = onClick != null,
            onClick = { onClick?.invoke() }
        )
    ) {
        val dayRef = createRef()
        val markRef = createRef()
        val descriptionRef = createRef()
        if (itemState.hasMark) {
            // Tint Unspecified keeps the drawable's own colours. The icon sits 2dp from the
            // top-start corner, layered over the day number.
            Icon(
                painter = painterResource(R.drawable.ic_date_mark),
                contentDescription = null,
                modifier = Modifier.constrainAs(markRef) {
                    top.linkTo(parent.top, 2.dp)
                    start.linkTo(parent.start, 2.dp)
                },
                tint = Color.Unspecified
            )
        }
        // Days outside the current month or disabled days are greyed out
        val dayColor = if (itemState.isCurrentMonth && !itemState.isDisabled) {
            MaterialTheme.colorScheme.onSurface
        } else {
            MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.disabled)
                .compositeOver(MaterialTheme.colorScheme.surface)
        }
        // The day number and the description link to each other's edges, forming a horizontal
        // chain between the parent's start and end.
        Text(
            text = TimeUtils.getDayOfMonth(data.tsMillis).toString(),
            modifier = Modifier.constrainAs(dayRef) {
                start.linkTo(parent.start, 4.dp)
                top.linkTo(parent.top, 4.dp)
                bottom.linkTo(parent.bottom, 4.dp)
                end.linkTo(descriptionRef.start)
            },
            color = dayColor,
            style = AppTheme.text.body2
        )
        BuyerDescriptionBlock(
            itemState = itemState,
            orderInfoShownMode = orderInfoShownMode,
            modifier = Modifier.constrainAs(descriptionRef) {
                start.linkTo(dayRef.end)
                top.linkTo(parent.top, 4.dp)
                bottom.linkTo(parent.bottom, 4.dp)
                end.linkTo(parent.end, 6.dp)
            }
        )
    }
}

/**
 * Picks the cell's secondary line from the display mode and the day's order counts. Every branch
 * emits a block with the same modifier, so the chained layout keeps its size even when nothing is
 * visible.
 */
@Composable
private fun BuyerDescriptionBlock(
    itemState: DateItemState,
    orderInfoShownMode: ConfigHolder,
    modifier: Modifier = Modifier
) {
    val data = itemState.data as BuyerScheduleCalendarData
    val textColor = if (itemState.isCurrentMonth && !itemState.isDisabled) {
        MaterialTheme.colorScheme.onSurface
    } else {
        MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.disabled)
            .compositeOver(MaterialTheme.colorScheme.surface)
    }
    when (orderInfoShownMode) {
        ConfigHolder.SHOW_COUNT -> {
            // Pending means waiting to submit plus waiting to accept. Example: 2 waiting to submit
            // and 0 waiting to accept gives count 2 in the secondary colour, not highlighted. 0
            // and 1 gives count 1 in primary, highlighted unless the day is selected.
            if (((data.waitToSubmitArtworkOrderCount ?: 0) +
                        (data.waitAcceptArtworkOrderCount ?: 0)) > 0
            ) {
                WaitAcceptArtworkOrderCountBlock(
                    count = (data.waitToSubmitArtworkOrderCount ?: 0) +
                            (data.waitAcceptArtworkOrderCount ?: 0),
                    modifier = modifier,
                    color = if ((data.waitAcceptArtworkOrderCount ?: 0) > 0) AppTheme.colors.primary
                        else AppTheme.colors.secondary,
                    highlighted = (data.waitAcceptArtworkOrderCount ?: 0) > 0 && !itemState.isSelected
                )
            } else if ((data.acceptedArtworkOrderCount ?: 0) > 0) {
                // Accepted orders show only when nothing is pending.
                AcceptedArtworkOrderCountBlock(
                    count = data.acceptedArtworkOrderCount ?: 0,
                    color = textColor,
                    modifier = modifier
                )
            } else {
                // An invisible placeholder with the same layout as a pending block.
                WaitAcceptArtworkOrderCountBlock(
                    modifier = modifier,
                    color = textColor,
                    count = null,
                    highlighted = false
                )
            }
        }

        // Neither price mode nor nothing mode shows counts here; both reserve the space with an
        // invisible block.
        ConfigHolder.SHOW_PRICE,
        ConfigHolder.SHOW_NOTHING -> {
            WaitAcceptArtworkOrderCountBlock(
                modifier = modifier,
                color = textColor,
                count = null,
                highlighted = false
            )
        }
    }
}

/**
 * A row holding the pending label and its count. A null count hides the row with alpha 0, but it
 * is still measured and takes space.
 */
@Composable
private fun WaitAcceptArtworkOrderCountBlock(
    count: Int?,
    modifier: Modifier = Modifier,
    color: Color,
    highlighted: Boolean = false
) {
    // A percent-based corner of 100 rounds the ends fully, giving a pill-shaped highlight.
    val shape = RoundedCornerShape(100)
    // Without a count the block keeps its space but stays invisible
    var blockModifier = modifier.alpha(if (count == null) 0f else 1f)
    // The highlight draws a thin translucent primary border and a faint primary fill behind the
    // padded row.
    if (highlighted) {
        blockModifier = blockModifier
            .border(0.5.dp, AppTheme.colors.primary.withAlpha(0.1f), shape)
            .background(AppTheme.colors.primary.withAlpha(0.04f), shape)
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = blockModifier
            .padding(horizontal = 3.dp, vertical = 0.dp)
    ) {
        Text(
            text = "待收稿",
            style = AppTheme.text.caption,
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.weight(1f, fill = false)
        )
        // With a null count the text becomes "0", which is laid out but not seen.
        Text(
            text = (count?.let { formatCount(it) } ?: 0).toString(),
            style = AppTheme.text.caption,
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.padding(top = 0.dp, bottom = 0.dp, start = 2.dp, end = 0.dp)
        )
    }
}
