/*
 * Draws one pay method row with an icon, a title, an optional recommend tag and a trailing slot.
 * The trailing slot shows either a selection indicator or an unavailability hint. Availability
 * comes from the method's valid flag and controls whether the row can be clicked, how faded the
 * icon and title are, and which trailing content appears. Clicks report the row's own method back
 * through onItemClicked.
 */
package pay.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import app.image.thumbnail
import app.pay3.PayChannel
import app.theme.GreyAlphaRelatedToOnSurface
import com.netease.huajia.core.model.pay.PayMethod

@Composable
fun MethodItemLayout(
    method: PayMethod,
    selected: Boolean,
    padding: PaddingValues = PaddingValues(16.dp),
    onItemClicked: (PayMethod) -> Unit,
) {
    // A null valid flag counts as unavailable, so only an explicit true enables the row.
    val available = method.valid ?: false
    // Because clickable is applied before padding, the padded area is part of the touch target.
    // When enabled is false, the row ignores taps.
    Row(
        modifier = Modifier.clickable(
            enabled = available,
        ) {
            onItemClicked.invoke(method)
        }.padding(padding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val iconSize = 20.dp
        // The icon is drawn as a fixed 20dp square whatever the source image size.
        thumbnail(
            url = method.icon,
            width = iconSize,
            height = iconSize,
            modifier = Modifier.alpha(1f.takeIf { available } ?: 0.4f),
        )
        // The title alpha follows the same availability switch, using the grey alpha levels
        // relative to onSurface.
        Text(
            text = method.title,
            color = MaterialTheme.colors.onSurface.copy(
                alpha = if (available) GreyAlphaRelatedToOnSurface.high else GreyAlphaRelatedToOnSurface.disabled
            ),
            style = MaterialTheme.typography.body1,
            modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
        )
        // Comparing with true treats a null recommend flag as not recommended.
        if (method.recommend == true){
            payMethodRecommendTag(modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp))
        }
        // Trailing slot: hint when unavailable, selection indicator otherwise
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterEnd,
        ) {
            // Only Alipay has a hint string here, so every other channel passes null to
            // renderText.
            if (!available){
                renderText(
                    when (method.methodType) {
                        PayChannel.ALIPAY -> stringResource(app.pay2.ConfigHolder.alipayUnavailableHint)
                        else -> null
                    }
                )
            }
            // The selector appears only for available methods, so an unavailable row never shows a
            // selection indicator even when selected is true.
            if (available) {
                payMethodSelectorIcon(
                    selected = selected
                )
            }
        }
    }
}
