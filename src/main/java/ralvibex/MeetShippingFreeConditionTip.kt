/*
 * Renders a full-width strip that announces free shipping. On the left are a title and an icon,
 * then a thin divider, then one line of condition text made of a prefix string and, when an amount
 * is given, a formatted currency amount. Every element is tinted from the theme's primary color:
 * the background uses 10% alpha and the divider 15%.
 */
package ralvibex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyWithoutSpacing
import compose.withAlpha
import com.netease.huajia.R
import com.netease.huajia.R as CommonR
import app.ui.spacer.LineSpacer
import app.theme.AppTheme

/**满足免邮条件提示 */
@Composable
fun MeetShippingFreeConditionTip(
    value: Long?,
    modifier: Modifier = Modifier,
) {
    // Background comes before padding, so the tinted area also covers the 12dp by 3.5dp padding.
    Row (
        modifier = modifier.fillMaxWidth()
            .background(MaterialTheme.colors.primary.withAlpha(0.1f))
            .padding(horizontal = 12.dp, vertical = 3.5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val title = stringResource(R.string.shipping_free_tip_title)
        Text(
            text = title,
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.subtitle2,
        )
        // Color.Unspecified keeps the drawable's own colors instead of tinting it primary.
        Icon(
            painter = painterResource(CommonR.drawable.ic_shipping_free_tip),
            contentDescription = "",
            modifier = Modifier.padding(start = 2.dp),
            tint = Color.Unspecified
        )
        LineSpacer(
            Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
            MaterialTheme.colors.primary.withAlpha(0.15f)
        )
        val prefix = stringResource(R.string.shipping_free_condition_prefix)
        // A null value drops the amount, so only the prefix shows. A non-null value is formatted
        // by formatCurrencyWithoutSpacing and passed as the format argument of the amount string
        // resource.
        val content = if (value != null) {
            stringResource(R.string.shipping_free_condition_amount, "${value.formatCurrencyWithoutSpacing()}")
        } else {
            ""
        }
        val conditionText = "$prefix$content"
        // weight(1f, fill = false) lets the text use the width left after the title, icon and
        // divider without stretching beyond its own size. Together with maxLines 1 and Ellipsis, a
        // long condition is cut short instead of pushing past the row.
        Text(
            text = conditionText,
            modifier = Modifier.weight(1f, fill = false),
            color = MaterialTheme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.body2,
        )
    }
}
