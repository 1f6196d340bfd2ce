/*
 * Draws a two-segment strip for the product listing steps and highlights the segment equal to
 * currentManagerStep. Each segment gets equal width through weight. The current segment has a
 * primary fill, a faint primary border and onPrimary subtitle text; the others are transparent
 * with dimmed body text. Tapping either segment calls the same argument-free onStepClick, so the
 * caller must decide which step to switch to.
 */
package product.management.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import app.theme.AppTheme
import product.listing.ProductListingStep

@Composable
fun ProductManagementGuideBar(
    modifier: Modifier = Modifier,
    currentManagerStep: ProductListingStep,
    onStepClick: () -> Unit = { },
) {
    // This list sets the left-to-right segment order, and only steps in it are rendered.
    val stepList = listOf(ProductListingStep.STEP_ONE, ProductListingStep.STEP_TWO)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.onSurface.copy(alpha = 0.04f), RoundedCornerShape(4.dp))
            .padding(2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        stepList.forEach { item ->
            val isCurrent = currentManagerStep == item
            // The when has no else branch, so as an expression it compiles only if these two cases
            // cover every ProductListingStep value.
            val tipText = when (item) {
                ProductListingStep.STEP_ONE -> "商品信息"
                ProductListingStep.STEP_TWO -> "更多设置"
            }
            // Clip comes before clickable and background, so the ripple and fill follow the
            // rounded corners. Padding comes last, so it sits inside the fill and border.
            Text(
                text = tipText,
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(4.dp))
                    .clickable { onStepClick() }
                    .background(if (isCurrent) AppTheme.colors.primary else Color.Transparent)
                    .let {
                        // Only the current segment gets a border; otherwise let returns the
                        // modifier unchanged to keep the chain going.
                        if (isCurrent) it.border(
                            width = 0.5.dp,
                            color = AppTheme.colors.primary.copy(alpha = 0.4f),
                            shape = RoundedCornerShape(4.dp)
                        ) else it
                    }
                    .padding(6.dp),
                textAlign = TextAlign.Center,
                style = if (isCurrent) {
                    AppTheme.text.subtitle2.copy(color = AppTheme.colors.onPrimary)
                } else {
                    AppTheme.text.body2.copy(
                        color = AppTheme.colors.onSurface.copy(
                            alpha = AppTheme.textAlphaOnBackground.secondary
                        )
                    )
                }
            )
        }
    }
}
