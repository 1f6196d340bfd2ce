/*
 * Draws a single-line tip banner on a faint primary-tinted background. The left side holds an icon
 * and the tip text. The right side holds the sub-text and an arrow, and it appears only when
 * sub-text is given. Tapping it calls onActionClicked. The left row takes the leftover width by
 * weight, so the optional action keeps its natural size.
 */
package app.orders.buyerguide

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import app.theme.AppTheme

@Composable
fun BuyerNotHandleGuideTips(
    showIcon: Boolean,
    tipsText: String,
    tipsSubText: String?,
    onActionClicked: () -> Unit,
) {
    // The outer row tints the whole banner with primary at 4% alpha and uses SpaceBetween to push
    // its two children to opposite ends.
    Row(
        modifier = Modifier
            .background(
                color = MaterialTheme.colors.primary.copy(alpha = 0.04f),
            ).padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // weight(1f) gives this row only the width left after the action row is measured, so long
        // tip text is cut off instead of pushing the action off screen.
        Row(
            modifier = Modifier.weight(1f).padding(horizontal = 12.dp, vertical = 0.dp),
            horizontalArrangement = spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When showIcon is true this uses tipsIcon, otherwise tipIcon. Color.Unspecified keeps
            // the drawable's own colors rather than tinting it.
            Icon(
                painter = painterResource(if (showIcon) DrawableRes.tipsIcon else DrawableRes.tipIcon),
                contentDescription = "",
                tint = Color.Unspecified,
            )
            // maxLines 1 with Ellipsis keeps the banner one line tall whatever the length of
            // tipsText.
            Text(
                text = tipsText,
                color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.body2,
            )
        }

        // A null tipsSubText draws no action row, so onActionClicked can never fire in that case.
        if (tipsSubText != null) {
            // clickable comes before padding, so the 12dp end padding is part of the touch area.
            Row(
                modifier = Modifier
                    .clickable(onClick = onActionClicked)
                    .padding(bottom = 0.dp, top = 0.dp, start = 0.dp, end = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = tipsSubText,
                    color = MaterialTheme.colors.primary,
                    style = AppTheme.text.body2,
                )

                Icon(
                    painter = painterResource(DrawableRes.iconArrowRight),
                    contentDescription = "",
                    tint = Color.Unspecified,
                )
            }
        }

    }
}
