package app.floating

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * A floating pill button over a list: [icon] then [text] on the primary colour, [badge] (when not
 * null) at its top end. Written from its caller (the commission detail's invitation list).
 */
@Composable
fun FloatingTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: (@Composable () -> Unit)? = null,
    badge: String? = null,
) {
    Box(modifier.padding(bottom = 24.dp)) {
        Surface(
            modifier = Modifier.clickable(onClick = onClick),
            shape = RoundedCornerShape(50),
            color = AppTheme.colors.primary,
            contentColor = AppTheme.colors.onPrimary,
            elevation = 4.dp,
        ) {
            Row(Modifier.padding(horizontal = 20.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                icon?.invoke()
                Text(text, Modifier.padding(start = 4.dp), style = AppTheme.text.subtitle2)
            }
        }
        if (badge != null) {
            Text(badge, Modifier.align(Alignment.TopEnd), color = AppTheme.colors.error, style = AppTheme.text.caption)
        }
    }
}
