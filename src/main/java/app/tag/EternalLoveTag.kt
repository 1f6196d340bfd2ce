/*
 * Renders a rounded tag of an icon and a description, colored by a numeric level. The icon and
 * text share one color, and the background is a faint wash of it. The caller's modifier is applied
 * first, so it sits outside the background and padding.
 */
package app.tag

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.theme.AppTheme

@Composable
fun EternalLoveTag(level: Int?, description: String, modifier: Modifier = Modifier) {
    // Null and any level up to 1 use primary, exactly 2 uses secondary, and 3 or more uses error;
    // for example, level 0 gives primary and level 5 gives error.
    val textColor =
        if (level == null || level <= 1) AppTheme.colors.primary
            else if (level == 2) AppTheme.colors.secondary else AppTheme.colors.error
    val backgroundColor = textColor.copy(alpha = 0.08f)
    Row(
        modifier = modifier
            .background(backgroundColor, RoundedCornerShape(2.dp))
            .padding(horizontal = 4.dp, vertical = 1.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_eternal_love),
            contentDescription = null,
            tint = textColor
        )
        Text(
            text = description,
            modifier = Modifier.padding(start = 2.dp),
            color = textColor,
            style = AppTheme.text.caption,
        )
    }
}
