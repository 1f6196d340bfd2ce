/*
 * Builds clickable icon buttons in Compose. AppIconButton does the work: it wraps the click
 * handler with rememberThrottledClick, puts a Row with button semantics and a ripple around a
 * painted Icon, and lowers the content alpha when disabled. AppCloseIcon and AppUpIcon only pick a
 * drawable and the onSurface tint, then forward everything else.
 */
package app.button2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.interaction.rememberThrottledClick
import com.netease.huajia.R

@Composable
fun AppCloseIcon(
    modifier: Modifier = Modifier,
    padding: PaddingValues = AppIconButtonPaddings.endPadding,
    onClick: () -> Unit,
) {
    AppIconButton(
        icon = R.drawable.icon_close,
        modifier = modifier,
        padding = padding,
        color = MaterialTheme.colors.onSurface,
        onClick = onClick,
    )
}

/**
 * The padding is applied to the Icon inside the clickable Row, so it enlarges the touch area: with
 * the 12 dp endPadding default, that area is 24 dp wider and 24 dp taller than the icon.
 */
@Composable
fun AppIconButton(
    icon: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    padding: PaddingValues = AppIconButtonPaddings.endPadding,
    indication: Indication? = ripple(bounded = false, radius = iconSize),
    color: Color = Color.Unspecified,
    contentDescription: String? = null,
    onClick: () -> Unit,
) {
    // clickable invokes the wrapper returned here, not onClick itself.
    val throttledClick = rememberThrottledClick(onClick = onClick)
    val interactionSource = remember { MutableInteractionSource() }
    // The remembered interaction source and the indication go to clickable together. By default
    // the ripple is unbounded with a radius of iconSize, 24 dp, so it can spread past the Row's
    // bounds.
    Row(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                enabled = enabled,
                role = Role.Button,
                onClick = throttledClick,
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A disabled button provides ContentAlpha.disabled to the Icon; an enabled one keeps the
        // alpha inherited from the caller.
        CompositionLocalProvider(
            value = LocalContentAlpha provides if (enabled) {
                LocalContentAlpha.current
            } else {
                ContentAlpha.disabled
            },
        ) {
            Icon(
                painter = painterResource(id = icon),
                modifier = Modifier.padding(padding),
                tint = color,
                contentDescription = contentDescription,
            )
        }
    }
}

@Composable
fun AppUpIcon(
    modifier: Modifier = Modifier,
    padding: PaddingValues = AppIconButtonPaddings.endPadding,
    onClick: () -> Unit,
) {
    AppIconButton(
        icon = R.drawable.icon_up,
        modifier = modifier,
        padding = padding,
        color = MaterialTheme.colors.onSurface,
        onClick = onClick,
    )
}

private val iconSize = 24.dp
