/*
 * Renders a fixed-size square button: a rounded, bordered surface that centers an icon and, when a
 * non-blank caption is given, one line of text under it. Clicks go through appClickable with the
 * supplied label, and colors come from AppTheme.
 */
package app.button2

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.interaction.appClickable
import app.theme.AppTheme

/**
 * One 4dp rounded shape serves both the border and the background, so their corners match.
 */
private val shape = RoundedCornerShape(4.dp)

@Composable
fun AppSquareIconButtonDM(
    clickLabel: String,
    @DrawableRes drawableId: Int,
    modifier: Modifier = Modifier,
    iconModifier: Modifier = Modifier,
    shapeSize: Dp = 48.dp,
    contentColor: Color = Color.Unspecified,
    text: String? = null,
    textColor: Color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.medium),
    onClick: () -> Unit
) {
    val shapeBorderWidth: Dp = 1.dp
    val shapeBorderColor = AppTheme.colors.structure.strokeStrong

    // The box is fixed at shapeSize (48dp by default) and the whole square is clickable. Border
    // comes before background, so the stroke is drawn over the fill.
    Column(
        modifier = modifier
            .size(shapeSize)
            .appClickable(clickLabel, onClick = onClick)
            .border(width = shapeBorderWidth, color = shapeBorderColor, shape = shape)
            .background(
                color = AppTheme.colors.structure.surface,
                shape = shape
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            // 图标，图标含用法说明
            painter = painterResource(id = drawableId),
            contentDescription = null,
            modifier = iconModifier,
            tint = contentColor
        )
        // Null, empty or whitespace-only text ends the column after the icon, so no caption space
        // is used, and text is non-null below.
        if (text.isNullOrBlank()) {
            return@Column
        }
        Text(
            // 图标下面用文字说明用法
            text = text,
            modifier = Modifier.padding(top = 2.dp),
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.caption1
        )
    }
}
