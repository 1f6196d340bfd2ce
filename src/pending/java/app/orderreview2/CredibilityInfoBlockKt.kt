/*
 * Shows three credibility figures taken from a CredibilityInfo (punctual rate, completion rate and
 * average accept time) in one rounded row, each as a value above a label. The public composable
 * draws the row's background and padding. It then passes each figure to the private item
 * composable along with that figure's own enabled flag and click callback. An item reacts to taps
 * only when its flag is true, and every flag defaults to false, so by default the row is
 * display-only.
 */
package app.orderreview2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import compose.paddingAllInt
import app.credibilityres.Res
import app.res2.DrawableRes
import app.theme.AppTheme
import com.netease.huajia.orders_base.model.credibility.CredibilityInfo

/**
 * Each callback takes effect only when its matching enabled flag is true; the default background
 * colour is read from the theme when the composable runs.
 */
@Composable
fun CredibilityInfoBlock(
    credibilityInfo: CredibilityInfo,
    modifier: Modifier = Modifier,
    backgroundColor: Color = AppTheme.colors.background().card(),
    punctualEnabled: Boolean = false,
    completionEnabled: Boolean = false,
    averageEnabled: Boolean = false,
    onPunctualClick: () -> Unit = {},
    onCompletionClick: () -> Unit = {},
    onAverageClick: () -> Unit = {},
) {
    // Background comes before padding in the chain, so the rounded colour covers the 8-unit inner
    // padding too.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(4.dp)
            )
            .paddingAllInt(8)
    ) {
        // All three items use weight(1f), so each gets an equal third of the padded width; value
        // strings come from CredibilityInfo's own formatting methods.
        DataItem(
            value = credibilityInfo.getPunctualRateText(),
            label = stringResource(Res.string.credibility_punctual_rate),
            modifier = Modifier.weight(1f),
            enabled = punctualEnabled,
            onClick = onPunctualClick
        )

        DataItem(
            value = credibilityInfo.getCompletionRateText(),
            label = stringResource(Res.string.credibility_completion_rate),
            modifier = Modifier.weight(1f),
            enabled = completionEnabled,
            onClick = onCompletionClick
        )

        DataItem(
            value = credibilityInfo.formatAverageAcceptTime(),
            label = stringResource(Res.string.credibility_average_accept_time),
            modifier = Modifier.weight(1f),
            enabled = averageEnabled,
            onClick = onAverageClick
        )
    }
}

@Composable
private fun DataItem(
    value: String,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    onClick: () -> Unit = {},
) {
    // When enabled is false, clickable handles no taps and onClick is never invoked, even if one
    // is passed.
    Column(
        modifier = modifier.clickable(
            enabled = enabled,
            onClick = onClick
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = value,
            style = AppTheme.text.title(),
            color = MaterialTheme.colorScheme.onSurface
        )
        Row(
            modifier = Modifier.padding(top = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label uses the theme's secondary text alpha, while the indicator below uses
            // tertiary, so the icon is drawn fainter than the label.
            Text(
                text = label,
                style = AppTheme.text.caption(),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary())
            )

            // The indicator icon is only shown for clickable items
            if (enabled) {
                // The 10dp icon is decorative (null content description) and is nudged 1dp down
                // and 2dp away from the label.
                Icon(
                    modifier = Modifier.padding(top = 1.dp, start = 2.dp).size(10.dp),
                    painter = painterResource(DrawableRes.labelIndicator),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary())
                )
            }
        }
    }
}
