/*
 * Renders a tappable card that leads to the product data entry. A rounded, tinted box stacks a
 * faint oversized icon behind a padded column, and the column holds a title row and a description
 * row. The whole card forwards taps to the caller's onClicked callback. It keeps no state of its
 * own. Colours and text styles come from MaterialTheme and AppTheme, so the card follows the
 * active theme.
 */
package product.management.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.interaction.clickableHuajia
import com.netease.huajia.R
import product.manage.ProductIcons
import app.theme.AppTheme
import product.manage.StringResources

/**
 * Sizing beyond full width comes from the caller's modifier, which is applied before the card's
 * own modifiers.
 */
@Composable
fun OvsProductManagementEntry(
    modifier: Modifier = Modifier,
    onClicked: () -> Unit
) {
    // Clip runs before background so the tint fills only the 4dp rounded shape. The primary colour
    // at 4% alpha is composited over surface to give an opaque fill. For example, a channel of 255
    // over 0 becomes about 10, since 0.04 × 255 ≈ 10.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(
                MaterialTheme.colors.primary
                    .copy(alpha = 0.04f)
                    .compositeOver(MaterialTheme.colors.surface)
            )
            .clickableHuajia(
                "",
                onClick = onClicked
            )
    ) {
        // Faint decorative icon in the top-end corner
        Icon(
            painter = painterResource(ProductIcons.dataEntrance),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(y = (-6).dp)
                .alpha(0.05f),
            tint = Color.Gray
        )
        // Only the column is padded, so the corner icon still sits against the card's edge.
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is 14dp and the spacer is 4dp, which places the title 18dp from the
                // column's start.
                Icon(
                    painter = painterResource(ProductIcons.dataEntrance),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color.Gray
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = stringResource(StringResources.ovsEntryTitle),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary),
                    style = AppTheme.text.body2
                )
            }

            // The start padding of 18dp equals the 14dp icon plus the 4dp spacer, so the
            // description lines up under the title text rather than under the icon.
            Row(
                modifier = Modifier.padding(start = 18.dp, top = 3.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both spans sit in one Text, so the description and the link wrap together as a
                // single paragraph.
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            AppTheme.text.caption.toSpanStyle().copy(
                                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                            )
                        ) {
                            append(stringResource(StringResources.ovsEntryDescription))
                            append("")
                        }
                        // The link span uses the primary colour, which marks it as the actionable
                        // part, unlike the muted secondary-alpha description.
                        withStyle(
                            AppTheme.text.caption.toSpanStyle().copy(
                                color = MaterialTheme.colors.primary
                            )
                        ) {
                            append(stringResource(StringResources.ovsEntryLink))
                        }
                    }
                )

                // The arrow takes the same primary tint as the link text, so it reads as part of
                // the link.
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = MaterialTheme.colors.primary
                )
            }
        }
    }
}
