/*
 * Draws one selectable payment-method row in Jetpack Compose: icon, title, an optional
 * recommendation tag and tooltip icon, then a right-aligned area. The method's valid flag drives
 * the whole row. When it is false or null, the icon and title are dimmed, clicks are disabled, and
 * the unsupported notice replaces the balance and selector. Row clicks pass through
 * notifyItemClicked to the caller's callback. The tooltip keeps its own remembered visibility
 * state, which only the info icon changes.
 */
package pay.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import app.image.thumbnail
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import app.widget.Tooltip
import app.widget.TooltipPosition
import com.netease.huajia.core.model.pay.PayMethod

@Composable
fun BalancePayMethodItemLayout(
    method: PayMethod,
    balance: Long?,
    showTooltip: Boolean = false,
    tooltipText: String = "",
    contentPadding: PaddingValues = PaddingValues(16.dp),
    selected: Boolean,
    onItemClicked: (PayMethod) -> Unit
) {
    // A null flag counts as invalid, so a method with no valid value can never be clicked or
    // selected.
    val valid = method.valid ?: false
    Row(
        modifier = Modifier
            .clickable(enabled = valid) {
                // Runs only for valid methods, because clickable is enabled only then.
                notifyItemClicked(onItemClicked, method)
            }
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An invalid method's icon drops to 0.4 opacity, while its title uses the disabled alpha.
        thumbnail(
            url = method.icon,
            width = 20.dp,
            height = 20.dp,
            modifier = Modifier.alpha(if (valid) 1.0f else 0.4f)
        )
        Text(
            text = method.title,
            modifier = Modifier.padding(start = 8.dp),
            color = MaterialTheme.colors.onSurface.copy(
                alpha = if (valid) GreyAlphaRelatedToOnSurface.high else GreyAlphaRelatedToOnSurface.disabled
            ),
            style = MaterialTheme.typography.body1
        )
        // Comparing with true means a null recommend flag shows no tag.
        if (method.recommend == true) {
            PayMethodRecommendTag(Modifier.padding(start = 8.dp, end = 4.dp))
        }
        // Remembered across recompositions and shared with Tooltip; in this file, only showWarning
        // writes it, and it always sets it to true.
        val tooltipVisible = remember { mutableStateOf(false) }
        if (showTooltip) {
            Tooltip(tooltipText, tooltipVisible, TooltipPosition.BOTTOM_L2R, null, (-6).dp, 20.dp) {
                // Tapping the icon opens the tooltip
                Image(
                    painter = painterResource(com.netease.huajia.core.R.drawable.ic_tooltip),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable { showWarning(tooltipVisible) }
                        .padding(horizontal = 4.dp, vertical = 0.dp),
                )
            }
        }
        // weight(1f) gives the box the row's remaining width, so CenterEnd pushes its content to
        // the far end.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterEnd
        ) {
            // Invalid takes precedence: the unsupported text shows even if a balance is given. A
            // valid method with a null balance shows only the selector.
            if (!valid) {
                UnsupportedPayMethodText()
            } else if (balance != null) {
                // Both Box children align CenterEnd, so the 24.dp end padding keeps the amount out
                // from under the selector icon stacked after it.
                Text(
                    text = formatCurrency(balance),
                    modifier = Modifier.padding(start = 8.dp, end = 24.dp),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.typography.bodyLarge,
                )
            }
            if (valid) {
                PayMethodSelectorIcon(selected)
            }
        }
    }
}

/**
 * Only ever sets the tooltip to visible and never hides it.
 */
private fun showWarning(showWarning: MutableState<Boolean>) {
    showWarning.value = true
}

/**
 * Hands the row's PayMethod to the caller's callback unchanged.
 */
private fun notifyItemClicked(onClick: (PayMethod) -> Unit, method: PayMethod) {
    onClick(method)
}
