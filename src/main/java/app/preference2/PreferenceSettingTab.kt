/*
 * Draws one selectable settings tab: an icon and a title in a row, inside a rounded box whose
 * fill, outline and text color depend on isSelected. The caller owns the selection state. A tap
 * only calls onClicked, so the tab's look changes only when the caller passes a new isSelected.
 */
package app.preference2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import compose.withAlpha

@Composable
fun PreferenceSettingTab(
    iconRes: Int,
    title: String,
    isSelected: Boolean,
    onClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same shape is used for both the fill and the outline, so their 4dp corners line up.
    val shape = RoundedCornerShape(4.dp)

    val backgroundColor = if (isSelected) {
        MaterialTheme.colors.primary.withAlpha(0.1f)
    } else {
        AppTheme.colors.surface
    }

    val borderColor = if (isSelected) {
        MaterialTheme.colors.primary.withAlpha(0.4f)
    } else {
        AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.placeholder)
    }

    // Modifier order matters here. clickable comes first, so the whole tab, padding included,
    // takes taps. padding comes last, so it insets the content inside the outline.
    Row(
        modifier = modifier
            .clickable(onClick = onClicked)
            .background(backgroundColor, shape)
            .border(BorderStroke(0.5.dp, borderColor), shape)
            .padding(8.dp, 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        // Unselected tabs dim the text color with the theme's alpha
        var textColor = MaterialTheme.colors.onSurface
        if (!isSelected) {
            textColor = textColor.withAlpha(AppTheme.textAlphaOnBackground.secondary)
        }
        Text(
            text = title,
            color = textColor,
            style = AppTheme.text.body1,
        )
    }
}
