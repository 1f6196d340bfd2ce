/*
 * Shows a full-screen dimmed popup with a card where the user picks one of several block reasons.
 * The card grows out of a given screen point. ProductBlockReasonSelectPopup is the entry point:
 * while shouldShow is true, it places an ExpandablePopup at a pixel offset and picks a PopupOrigin
 * from the FlowDirection. PopupContent stacks an arrow made by QuoteBlock against the card, and
 * SelectorBlock lists the reasons and passes taps to onItemClicked. The same shouldShow state goes
 * to ExpandablePopup, and a back press calls onDismissRequest only while that state is true.
 */
package products.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.netease.huajia.R
import app.theme.AppTheme
import app.ui.popup.ExpandablePopup
import app.ui.popup.PopupOrigin
import utils.pxToDp
import compose.withAlpha
import com.netease.huajia.products.model.ProductBlockReason

/**
 * The arrow and the card both use this color, so the two read as one shape.
 */
private val popupBackgroundColor: Color
    @Composable get() = MaterialTheme.colors.onSurface

@Composable
private fun PopupContent(
    direction: FlowDirection,
    reasons: List<ProductBlockReason>,
    onItemClicked: (ProductBlockReason) -> Unit,
    modifier: Modifier = Modifier,
) {
    // size holds the arrow's measured size in pixels and starts at zero. On the first frame the
    // card gets no room for the arrow; onSizeChanged then sets size and a recomposition adds the
    // padding.
    Box(modifier = modifier) {
        var size by remember { mutableStateOf(IntSize.Zero) }

        // Arrow pointing at the anchor; flipped when the popup opens downward
        QuoteBlock(
            modifier = Modifier
                .onSizeChanged { size = it }
                .padding(
                    when (direction) {
                        // Moves the arrow 8dp in from the side it sits on, away from the card's
                        // rounded corner.
                        FlowDirection.B2T_L2R, FlowDirection.T2B_L2R -> PaddingValues(start = 8.dp)
                        FlowDirection.B2T_R2L, FlowDirection.T2B_R2L -> PaddingValues(end = 8.dp)
                    }
                )
                .align(
                    when (direction) {
                        // B2T directions put the arrow on the bottom edge and T2B directions on
                        // the top edge. The card padding below takes the matching side.
                        FlowDirection.B2T_L2R -> Alignment.BottomStart
                        FlowDirection.B2T_R2L -> Alignment.BottomEnd
                        FlowDirection.T2B_L2R -> Alignment.TopStart
                        FlowDirection.T2B_R2L -> Alignment.TopEnd
                    }
                )
                .rotate(
                    when (direction) {
                        // Only the vertical flow decides the rotation; left-to-right and
                        // right-to-left share an angle.
                        FlowDirection.B2T_L2R, FlowDirection.B2T_R2L -> 0f
                        FlowDirection.T2B_L2R, FlowDirection.T2B_R2L -> 180f
                    }
                )
        )

        // Leave room for the arrow below or above the card
        Box(
            modifier = Modifier
                .padding(
                    when (direction) {
                        // Pads the card by exactly the arrow's height on the arrow's side, so the
                        // two touch without overlapping. The height is converted from pixels with
                        // pxToDp.
                        FlowDirection.B2T_L2R, FlowDirection.B2T_R2L -> PaddingValues(bottom = pxToDp(size.height))
                        FlowDirection.T2B_L2R, FlowDirection.T2B_R2L -> PaddingValues(top = pxToDp(size.height))
                    }
                )
                .background(color = popupBackgroundColor, shape = RoundedCornerShape(6.dp))
        ) {
            // Faint decorative icon drawn behind the card content at 10% alpha. It is composed
            // before SelectorBlock, so the selector draws on top of it.
            Icon(
                painter = painterResource(R.drawable.ic_block),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 0.dp)
                    .alpha(0.1f)
                    .size(56.dp)
                    .graphicsLayer {
                        clip = true
                        // A graphicsLayer translation shifts only the drawing up 14dp; the layout
                        // keeps its place, so the selector is not pushed.
                        translationY = -14.dp.toPx()
                    },
                tint = MaterialTheme.colors.surface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
            )
            SelectorBlock(
                reasons = reasons,
                onItemClicked = onItemClicked
            )
        }
    }
}

/**
 * The offset is in pixels, while onItemClicked and onDismissRequest come from the caller. This
 * function never sets shouldShow itself.
 */
@Composable
fun ProductBlockReasonSelectPopup(
    shouldShow: MutableState<Boolean>,
    offset: Offset,
    popupType: FlowDirection,
    reasons: List<ProductBlockReason>,
    onItemClicked: (ProductBlockReason) -> Unit,
    onDismissRequest: () -> Unit
) {

        // When shouldShow is false, neither the Popup nor its scrim is composed.
        if (shouldShow.value) {
            Popup {
                // Full-screen scrim in onSurface at the placeholder alpha, drawn behind the
                // positioned card.
                Box(
                    modifier = Modifier.fillMaxSize().background(color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder))
                ) {
                    // Places the popup's top-left at the offset. toInt() truncates fractions, so
                    // 120.7px becomes 120 before pxToDp.
                    Box(
                        modifier = Modifier.offset(pxToDp(offset.x.toInt()), pxToDp(offset.y.toInt()))
                    ) {
                        // B2T directions map to TOP origins and T2B directions map to BOTTOM
                        // origins, keeping the horizontal order.
                        val origin = when (popupType) {
                            FlowDirection.B2T_L2R -> PopupOrigin.TOP_L2R
                            FlowDirection.B2T_R2L -> PopupOrigin.TOP_R2L
                            FlowDirection.T2B_L2R -> PopupOrigin.BOTTOM_L2R
                            FlowDirection.T2B_R2L -> PopupOrigin.BOTTOM_R2L
                        }
                        // Gets the same shouldShow state and origin. The content lambda uses
                        // popupType as its direction, so the arrow's side matches the origin
                        // chosen above.
                        ExpandablePopup(
                            shouldShow,
                            origin,
                            0.dp,
                            0.dp,
                            18.dp,
                            {
                                PopupContent(
                                    direction = popupType,
                                    reasons = reasons,
                                    onItemClicked = onItemClicked
                                )
                            },
                            {},
                            onDismissRequest
                        )
                    }
                }
            }
        }

        // Sits outside the if, but enabled follows shouldShow, so back is caught only while the
        // popup shows. It calls onDismissRequest and leaves shouldShow as it is.
        BackHandler(enabled = shouldShow.value) { onDismissRequest() }

}

@Composable
private fun QuoteBlock(modifier: Modifier = Modifier) {
    // Centers the arrow icon across the width the PopupContent modifiers give it.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(
                painter = painterResource(R.drawable.ic_popup_arrow),
                contentDescription = null,
                modifier = Modifier,
                tint = popupBackgroundColor
            )
        AppTheme {}
    }
}

/**
 * A header row with the block icon and fixed title, then a scrollable column with one tappable
 * entry per reason.
 */
@Composable
private fun SelectorBlock(
    reasons: List<ProductBlockReason>,
    onItemClicked: (ProductBlockReason) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Row(
            modifier = Modifier.padding(start = 14.dp, top = 16.dp, end = 14.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_block),
                contentDescription = null,
                tint = MaterialTheme.colors.surface
            )
            Text(
                text = "屏蔽该橱窗",
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.surface,
                style = AppTheme.text.subtitle1
            )
        }
        // Lets a long reason list scroll instead of growing the card without limit.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // The spacing keeps gaps only between entries plus a bottom margin. With three
            // reasons, entry 0 gets top 0, entries 1 and 2 get top 10dp, and entry 2 also gets
            // bottom 18dp. A single reason gets top 0 and bottom 18dp. An empty list shows only
            // the header.
            reasons.forEachIndexed { index, reason ->
                val top = if (index == 0) 0.dp else 10.dp
                val bottom = if (index == reasons.size - 1) 18.dp else 0.dp
                // Modifier order matters here. The first padding is a margin outside the rounded
                // background, and clickable covers the background area. The 9dp vertical padding
                // inside the background makes the tap target taller than the text. widthIn gives
                // each entry at least 156dp width.
                Text(
                    text = reason.title,
                    modifier = Modifier
                        .padding(start = 14.dp, top = top, end = 14.dp, bottom = bottom)
                        .widthIn(min = 156.dp)
                        .background(color = MaterialTheme.colors.surface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), shape = RoundedCornerShape(4.dp))
                        .clickable { onItemClicked(reason) }
                        .padding(vertical = 9.dp),
                    color = MaterialTheme.colors.surface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                    textAlign = TextAlign.Center,
                    style = AppTheme.text.body2
                )
            }
        }
    }
}
