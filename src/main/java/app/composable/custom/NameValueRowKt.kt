package app.composable.custom

import androidx.compose.foundation.clickable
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
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.R

/**
 * A form row: [label] at the start, [value] at the end and, when [clickable], an arrow and
 * [onClick] on a tap (written from its caller, the feedback edit page's category row).
 */
@Composable
fun NameValueRow(
    label: String,
    value: String?,
    modifier: Modifier = Modifier,
    clickable: Boolean = true,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = modifier.fillMaxWidth().clickable(enabled = clickable, onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, modifier = Modifier.weight(1f), color = MaterialTheme.colors.onSurface, style = AppTheme.text.body1)
        Text(
            text = value.orEmpty(),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.body2,
        )
        if (clickable) {
            Icon(painter = painterResource(R.drawable.ic_arrow_right), contentDescription = null, tint = Color.Unspecified)
        }
    }
}
