/*
 * Lays out a row holding a report text button that is always shown, followed by one bordered
 * button for each optional callback that is not null. The optional buttons split the remaining
 * width equally through weight. Their taps go through a debounce wrapper before reaching the
 * caller.
 */
package app.norrinor.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.interaction.onDebouncedClick
import app.ui.ext.padding
import common.CommonStrings
import app.theme.AppTheme
import androidx.compose.material3.TextButton

@Composable
fun ChannelOperationBar(
    onReportClicked: () -> Unit,
    modifier: Modifier = Modifier,
    onSecondaryClick: (() -> Unit)? = null,
    onPrimaryClick: (() -> Unit)? = null,
) {
    // Items are separated by 12 dp gaps; if both optional callbacks are null, only the report
    // button appears and the rest of the row stays empty.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // This button is sized by its own content padding rather than by weight, so it keeps its
        // width while the others stretch.
        TextButton(
            onClick = onReportClicked,
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 9.dp),
        ) { Text(text = "举报", color = AppTheme.colors.onSurface) }

        // A null callback removes its button entirely instead of disabling it; this one pairs the
        // primary callback with the disagree label.
        if (onPrimaryClick != null) {
            OperationButton(
                text = stringResource(CommonStrings.disagree),
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.weight(1f),
                onClick = onPrimaryClick,
            )
        }

        // With both buttons present, each weight of 1 takes half of the width left after the
        // report button and the two gaps.
        if (onSecondaryClick != null) {
            OperationButton(
                text = stringResource(CommonStrings.agree),
                color = AppTheme.colors.primary,
                modifier = Modifier.weight(1f),
                onClick = onSecondaryClick,
            )
        }
    }
}

@Composable
private fun OperationButton(
    text: String,
    color: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Clipping and the border share one shape, so the 1 dp outline follows the 4 dp corners and
    // the click ripple stays inside them.
    val backgroundShape = RoundedCornerShape(4.dp)
    Box(
        modifier = modifier
            .clip(backgroundShape)
            .border(1.dp, color, backgroundShape)
            // 点击经过防抖包装
            .clickable(onClick = onDebouncedClick { onClick() }),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(8),
            color = color,
            style = AppTheme.text.body2,
        )
    }
}
