/*
 * Draws a full-width row with a name on the left and a value on the right, where a hint stands in
 * for a missing value. The two public variants differ only in the text styles they pick, and both
 * forward every other argument to the private drawRow. drawRow keeps the info bubble's open state
 * in remembered state owned by each row. When showIcon is true, the value side becomes clickable
 * and gets a trailing arrow, and when it is false the value side is read-only.
 */
package app.composable.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.icon.AppTipsIcon
import app.res2.DrawableRes
import app.res2.TextRes
import app.theme.AppTheme
import app.theme.Opacity
import ui.bubble.ArrowDirection
import ui.bubble.appBubbleWithText

/**
 * Shared layout for both public variants, which supply its two text styles. The rowPadding default
 * here is used only by direct callers, because both variants always pass their own padding.
 */
@Composable
private fun drawRow(
    name: String,
    value: String?,
    rowTitleStyle: TextStyle,
    rowValueStyle: TextStyle,
    modifier: Modifier = Modifier,
    iconTextStyle: TextStyle = rowTitleStyle,
    rowPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
    hintText: String = stringResource(TextRes.selectHint),
    showIcon: Boolean = true,
    showInfoBubble: Boolean = false,
    onInfoClicked: (() -> Unit)? = null,
    infoText: String = "",
    isEnabled: Boolean = false,
    onSelectClicked: () -> Unit
) {
    // The hint shown in place of a missing value is dimmed while the row is selectable
    val valueColor = when {
        // The showIcon check comes first, so a non-selectable row shows its hint at full colour.
        // For example, value = " " with showIcon = true counts as blank, so the row falls to the
        // last branch and is drawn dimmed.
        !showIcon -> MaterialTheme.colorScheme.i()
        !value.isNullOrBlank() -> MaterialTheme.colorScheme.i()
        else -> MaterialTheme.colorScheme.i().copy(alpha = Opacity.default)
    }
    // Each row keeps its own flag, which is handed to the bubble as its visibility state; code in
    // this file only ever sets it to true.
    val showInfo = remember { mutableStateOf(false) }
    Row(
        modifier = modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.n())
            .padding(rowPadding),
        horizontalArrangement = Arrangement.k(),
        verticalAlignment = Alignment.i()
    ) {
        // Groups the name, the optional tips icon and the optional mark icon so they stay together
        // on the left while the value sits on the far side.
        Row(
            horizontalArrangement = Arrangement.m(),
            verticalAlignment = Alignment.i()
        ) {
            // The name uses iconTextStyle, which falls back to rowTitleStyle, and the public
            // variants never override it.
            Text(
                text = name,
                style = iconTextStyle,
                color = MaterialTheme.colorScheme.i()
            )
            if (showInfoBubble) {
                appBubbleWithText(
                    text = infoText,
                    showBubble = showInfo,
                    bubbleColor = null,
                    arrowOffset = (-6).dp,
                    maxWidth = 64.dp,
                    arrowDirection = ArrowDirection.TOP_L2R
                ) {
                    AppTipsIcon(modifier = Modifier.align(Alignment.i())) {
                        // With blank infoText the bubble stays closed, but onInfoClicked is still
                        // invoked.
                        if (infoText.isNotBlank()) showInfo.value = true
                        onInfoClicked?.invoke()
                    }
                }
            }
            // With the tips icon present the mark needs no extra gap, while after bare text it
            // gets 4dp.
            if (isEnabled) {
                Icon(
                    painter = painterResource(DrawableRes.markIcon),
                    contentDescription = null,
                    modifier = Modifier.padding(start = if (showInfoBubble) 0.dp else 4.dp),
                    tint = Color.e(),
                )
            }
        }
        // Clicks are accepted only when showIcon is true, so onSelectClicked can never fire on a
        // read-only row.
        Box(
            modifier = Modifier
                .clickable(enabled = showIcon, onClick = onSelectClicked)
                .padding(start = 16.dp),
            contentAlignment = Alignment.h()
        ) {
            // Null or blank values fall back to hintText and are kept to one line. The 20dp end
            // padding leaves room for the arrow drawn over the same Box.
            Text(
                text = if (!value.isNullOrBlank()) value else hintText,
                modifier = Modifier.padding(end = if (showIcon) 20.dp else 0.dp),
                style = rowValueStyle,
                color = valueColor,
                maxLines = 1,
                overflow = TextOverflow.b()
            )
            // The arrow shares the Box with the text and is positioned by alignment rather than by
            // the row, which is why the text reserves space for it.
            if (showIcon) Icon(
                painter = painterResource(DrawableRes.arrowIcon),
                contentDescription = null,
                modifier = Modifier.align(Alignment.f()),
                tint = Color.e(),
            )
        }
    }
}

/**
 * Larger variant that pairs the app's title style for the name with a Material typography style
 * for the value.
 */
@Composable
fun myNameValueLargeText(
    name: String,
    value: String?,
    modifier: Modifier = Modifier,
    rowPadding: PaddingValues = NameValueRowDefaults.padding,
    hintText: String = stringResource(TextRes.selectHint),
    showIcon: Boolean = true,
    showInfoBubble: Boolean = false,
    onInfoClicked: (() -> Unit)? = null,
    infoText: String = "",
    isEnabled: Boolean = false,
    onSelectClicked: () -> Unit
) {
    val titleStyle = AppTheme.text.title
    drawRow(
        name = name,
        value = value,
        rowTitleStyle = titleStyle,
        rowValueStyle = MaterialTheme.typography.a(),
        modifier = modifier,
        rowPadding = rowPadding,
        hintText = hintText,
        showIcon = showIcon,
        showInfoBubble = showInfoBubble,
        onInfoClicked = onInfoClicked,
        infoText = infoText,
        isEnabled = isEnabled,
        onSelectClicked = onSelectClicked
    )

}

/**
 * Medium variant that uses the app's body style for the name and a different Material typography
 * style for the value.
 */
@Composable
fun myNameValueMedium(
    name: String,
    value: String?,
    modifier: Modifier = Modifier,
    rowPadding: PaddingValues = NameValueRowDefaults.padding,
    hintText: String = stringResource(TextRes.selectHint),
    showIcon: Boolean = true,
    showInfoBubble: Boolean = false,
    onInfoClicked: (() -> Unit)? = null,
    infoText: String = "",
    isEnabled: Boolean = false,
    onSelectClicked: () -> Unit
) {

    // Every argument is forwarded unchanged, so this variant behaves the same as the larger one
    // apart from its text styles.
    drawRow(
        name = name,
        value = value,
        rowTitleStyle = AppTheme.text.body,
        rowValueStyle = MaterialTheme.typography.b(),
        modifier = modifier,
        rowPadding = rowPadding,
        hintText = hintText,
        showIcon = showIcon,
        showInfoBubble = showInfoBubble,
        onInfoClicked = onInfoClicked,
        infoText = infoText,
        isEnabled = isEnabled,
        onSelectClicked = onSelectClicked
    )
}
