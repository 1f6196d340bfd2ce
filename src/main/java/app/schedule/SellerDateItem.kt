package app.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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
import com.netease.huajia.R
import app.theme.AppTheme
import app.schedule.DayItem as CalendarItemState
import time.TimeUtils

/**
 * Renders one seller calendar cell as a rounded, clipped box. A ConstraintLayout stacks the day
 * number above SellerDescriptionBlock, and an optional check icon sits in the top-right corner.
 * The cell is clickable only when onClick is non-null. itemState.data must be a
 * SellerScheduleCalendarData, or the cast below throws ClassCastException.
 */
@Composable
fun SellerDateItem(
    itemState: CalendarItemState,
    orderInfoShownMode: OrderInfoShownMode,
    borderColor: Color,
    backgroundColor: Color,
    disabledBorderColor: Color,
    disabledBackgroundColor: Color,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)?
) {
    val cornerRadiusDp = 4.dp
    val shape = RoundedCornerShape(cornerRadiusDp)

    // This is an unchecked `as` cast, so any other data type throws here. SellerDescriptionBlock
    // repeats the same cast.
    val calendarData = itemState.data as SellerScheduleCalendarData

    // 显示数量模式下有待交稿订单时，按选中样式显示
    val showedAsSelected by remember(orderInfoShownMode, calendarData.orderCountWaitToSubmitArtwork) {
        // Because of the remember keys, a new state is built only when the mode or the waiting
        // count changes. The when covers all three modes, so adding a mode forces a new branch
        // here.
        when (orderInfoShownMode) {
            OrderInfoShownMode.SHOW_COUNT -> {
                // A null count counts as zero. For example, null or 0 gives false and 3 gives
                // true.
                if ((calendarData.orderCountWaitToSubmitArtwork ?: 0) > 0) {
                    mutableStateOf(true)
                } else {
                    mutableStateOf(false)
                }
            }

            OrderInfoShownMode.SHOW_PRICE, OrderInfoShownMode.SHOW_NOTHING -> {
                mutableStateOf(false)
            }
        }
    }

    // 已勾选且未禁用，或按选中样式显示时，认为已选中
    val isSelected by remember(calendarData.isBusyDay, itemState.isDisabled, showedAsSelected) {
        // && binds tighter than ||, so this reads as (busy and not disabled) or showedAsSelected.
        // For example, a disabled busy day in SHOW_COUNT mode with 2 waiting orders still counts
        // as selected.
        mutableStateOf(calendarData.isBusyDay && !itemState.isDisabled || showedAsSelected)
    }

    // With showBorder false, no border or background is drawn, whatever isSelected is. With it
    // true, selected cells take the disabled colour pair and the rest take the normal pair.
    val bgModifier = if (itemState.showBorder) {
        Modifier
            .border(
                1.dp,
                if (isSelected) disabledBorderColor else borderColor,
                shape
            )
            .background(if (isSelected) disabledBackgroundColor else backgroundColor, shape)
    } else {
        Modifier
    }

    // This only records whether a click handler exists. It drives clickable's enabled flag, so
    // cells without onClick get neither clicks nor a ripple.
    val selected = onClick != null
    // The ripple on selected cells is fainter (primary at 4%) than on other cells (onSurface at
    // 10%).
    val rippleColor = if (isSelected) {
        AppTheme.colors.primary.copy(alpha = 0.04f)
    } else {
        AppTheme.colors.onSurface.copy(alpha = 0.1f)
    }

    // clip comes first, so the background, the border and the ripple all stay inside the rounded
    // shape. The remembered interaction source lasts across recompositions.
    val dateItemModifier = modifier.clip(shape).then(bgModifier).clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = ripple(color = rippleColor),
        enabled = selected
    ) {
        // Clicks are enabled only when onClick is non-null, so the safe call here only guards the
        // nullable type.
        onClick?.invoke()
    }

    ConstraintLayout(modifier = dateItemModifier) {
        val desc = createRef()
        val checked = createRef()
        val count = createRef()
        // The icon picks checked or unchecked art from isBusyDay alone, not from isDisabled. Tint
        // Unspecified keeps the drawable's own colours.
        if (itemState.showCheckIcon) {
            Icon(
                painter = painterResource(
                    id = if (calendarData.isBusyDay)
                        R.drawable.ic_checkbox_checked
                    else
                        R.drawable.ic_checkbox_unchecked
                ),
                contentDescription = null,
                modifier = Modifier.constrainAs(checked) {
                    end.linkTo(parent.end, 2.dp)
                    top.linkTo(parent.top, 2.dp)
                },
                tint = Color.Unspecified
            )
        }
        // The top, start and end are linked to the parent, and the bottom to the description
        // block's top. The two texts therefore form a vertical chain inside the cell.
        Text(
            text = TimeUtils.getDayOfMonth(calendarData.tsMillis).toString(),
            modifier = Modifier.constrainAs(desc) {
                top.linkTo(parent.top, 4.dp)
                end.linkTo(parent.end, 4.dp)
                start.linkTo(parent.start, 4.dp)
                bottom.linkTo(count.top)
            },
            color = if (itemState.isInCurrentMonth && calendarData.isBusyDay && !itemState.isDisabled) {
                AppTheme.colors.primary
            } else if (itemState.isInCurrentMonth && !itemState.isDisabled) {
                MaterialTheme.colors.onSurface
            } else {
                MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.disabled).compositeOver(MaterialTheme.colors.surface)
            },
            style = AppTheme.text.body2
        )
        SellerDescriptionBlock(
            itemState = itemState,
            orderInfoShownMode = orderInfoShownMode,
            modifier = Modifier.constrainAs(count) {
                top.linkTo(desc.bottom)
                end.linkTo(parent.end, 4.dp)
                start.linkTo(parent.start, 4.dp)
                bottom.linkTo(parent.bottom, 6.dp)
            }
        )
    }
}

/**
 * Draws at most one of four things: a waiting-count badge, a submitted-count row, a price text, or
 * a transparent placeholder. Each branch that draws returns early, so only the cases with nothing
 * to show reach the placeholder at the end.
 */
@Composable
private fun SellerDescriptionBlock(
    itemState: CalendarItemState,
    orderInfoShownMode: OrderInfoShownMode,
    modifier: Modifier = Modifier
) {
    val calendarData = itemState.data as SellerScheduleCalendarData
    when (orderInfoShownMode) {
        OrderInfoShownMode.SHOW_COUNT -> {
            val waitSubmitArtworkOrderCount = calendarData.orderCountWaitToSubmitArtwork ?: 0
            // Waiting orders take priority. For example, 2 waiting and 5 submitted shows only the
            // waiting badge with 2.
            if (waitSubmitArtworkOrderCount > 0) {
                WaitSubmitArtworkOrderCountBlock(
                    waitSubmitArtworkOrderCount,
                    modifier,
                    selected = !itemState.showBorder
                )
                return
            }
            val submittedArtworkOrderCount = calendarData.orderCountSubmittedArtwork ?: 0
            if (submittedArtworkOrderCount > 0) {
                // This is the same three-way colour rule as the day number, so the row matches it.
                val color = if (itemState.isInCurrentMonth && calendarData.isBusyDay && !itemState.isDisabled) {
                    AppTheme.colors.primary
                } else if (itemState.isInCurrentMonth && !itemState.isDisabled) {
                    MaterialTheme.colors.onSurface
                } else {
                    MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.disabled)
                        .compositeOver(MaterialTheme.colors.surface)
                }
                SubmittedArtworkOrderCountBlock(
                    submittedArtworkOrderCount,
                    color,
                    modifier
                )
                return
            }
        }

        OrderInfoShownMode.SHOW_PRICE -> {
            // If the first price is positive, it wins and isSubmitted is true for formatPrice.
            // Otherwise the second price is used. For example, null and 1500 gives 1500 with
            // isSubmitted false. If both are zero or null, nothing is drawn and control falls
            // through to the placeholder.
            val submittedArtworkOrderPrice = calendarData.ovsOrderPriceCentsWaitToSubmitArtwork ?: 0L
            val waitSubmitArtworkOrderPrice = calendarData.orderPriceCentsWaitToSubmitArtwork ?: 0L
            val isSubmitted = submittedArtworkOrderPrice > 0
            val price = if (isSubmitted) {
                submittedArtworkOrderPrice
            } else {
                waitSubmitArtworkOrderPrice
            }
            if (price > 0) {
                val text = formatPrice(price, isSubmitted)
                val color = if (itemState.isInCurrentMonth && calendarData.isBusyDay && !itemState.isDisabled) {
                    AppTheme.colors.primary
                } else if (itemState.isInCurrentMonth && !itemState.isDisabled) {
                    MaterialTheme.colors.onSurface
                } else {
                    MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.disabled)
                        .compositeOver(MaterialTheme.colors.surface)
                }
                Text(
                    text = text,
                    modifier = modifier,
                    color = color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.caption
                )
                return
            }
        }

        // This mode draws nothing inside the when, so it always ends at the placeholder.
        OrderInfoShownMode.SHOW_NOTHING -> {
        }
    }
    // 没有可显示的内容时放一个透明占位，保留间距
    WaitSubmitArtworkOrderCountBlock(null, modifier)
}

/**
 * A centred row showing a label and a count, both in the colour the caller passes in.
 */
@Composable
private fun SubmittedArtworkOrderCountBlock(
    submittedArtworkOrderCount: Int,
    color: Color,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f, fill = false) lets the label shrink and ellipsize in narrow cells. The
        // unweighted count is measured first, so it keeps its full width.
        Text(
            text = "已交稿",
            modifier = Modifier.weight(1f, fill = false),
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.caption
        )
        Text(
            text = formatCount(submittedArtworkOrderCount),
            modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.caption
        )
    }
}

/**
 * A primary-coloured label and count. A null count turns the whole row into an invisible spacer of
 * the same size.
 */
@Composable
private fun WaitSubmitArtworkOrderCountBlock(
    waitSubmitArtworkOrderCount: Int?,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
) {
    // The Int overload takes a percentage, so 100 gives fully rounded pill ends.
    val shape = RoundedCornerShape(100)
    // 没有数量时整体透明，只占位
    val dotVisibility = if (waitSubmitArtworkOrderCount == null) 0f else 1f
    val selectedModifier = if (selected) {
        Modifier
            .border(0.5.dp, AppTheme.colors.primary.copy(alpha = 0.1f), shape)
            .background(AppTheme.colors.primary.copy(alpha = 0.04f), shape)
    } else {
        Modifier
    }
    Row(
        modifier = modifier.alpha(dotVisibility).then(selectedModifier).padding(horizontal = 3.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "待交稿",
            modifier = Modifier.weight(1f, fill = false),
            color = AppTheme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.caption
        )
        Text(
            text = waitSubmitArtworkOrderCount?.let { formatCount(it) } ?: "0",
            modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = AppTheme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.caption
        )
    }
}
