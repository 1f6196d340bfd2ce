/*
 * Holds shared composable lambdas for the block-reason popup: an empty slot, a round divider, and
 * a private sample hosting ProductBlockReasonSelectPopup with two fixed reasons. Because they live
 * in an object, each lambda is created once and then reused.
 */
package products.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import com.netease.huajia.products.model.ProductBlockReason
import compose.paddingAllInt
import compose.withAlpha

object ProductBlockReasonPopupSingletons {

    /**
     * A no-op slot. As a single stored instance, it stays the same object on every use.
     */
    val emptyContent: @Composable (() -> Unit) = {}

    /**
     * Modifier order shapes the divider. The first background fills the 16dp-tall area with the
     * popup color at half alpha. paddingAllInt(5) then insets 5 on each side before the opaque
     * background, leaving a translucent ring around a solid center.
     */
    val dividerContent: @Composable (() -> Unit) = {
        Spacer(
            modifier = Modifier
                .padding(start = 0.dp, end = 0.dp, top = 5.dp, bottom = 0.dp)
                .height(16.dp)
                .background(
                    color = getPopupBackgroundColor().withAlpha(0.5f),
                    shape = CircleShape,
                )
                .paddingAllInt(5)
                .background(
                    color = getPopupBackgroundColor(),
                    shape = CircleShape,
                ),
        )
    }

    private val popupContent: @Composable (() -> Unit) = {
        Box(
            modifier = Modifier
                .height(500.dp)
                .background(MaterialTheme.colorScheme.n()),
            contentAlignment = Alignment.TopStart,
        ) {
            // showPopup is remembered inside the Box, so it survives recomposition. The button
            // only sets it back to true and shows its current value as text.
            val showPopup = remember { mutableStateOf(true) }

            AppButtonLarge(
                text = showPopup.value.toString(),
                onClick = { showPopup.value = true },
            )

            val reasons = listOf(
                ProductBlockReason(
                    name = "原因1",
                    reason = ProductBlockReason.ProductBlockReasonType.Value("1")
                ),
                ProductBlockReason(
                    name = "原因2",
                    reason = ProductBlockReason.ProductBlockReasonType.Value("2")
                ),
            )

            // The same state object is passed to the popup, which can change it, while the button
            // can only reopen it.
            ProductBlockReasonSelectPopup(
                shouldShow = showPopup,
                offset = y0.e_2.b.c(),
                flowDirection = FlowDirection.B2T_L2R,
                reasonsList = reasons,
                onSelect = {},
                onAllUnUsedReasonsPresent = {},
            )
        }
    }
}
