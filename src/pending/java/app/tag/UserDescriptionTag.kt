/*
 * Draws a rounded tag on the given background color, with an optional leading icon and a title in
 * caption style.
 */
package app.tag

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppContentAlpha
import app.theme.AppTheme

@Composable
fun UserDescriptionTag(
    iconId: Int?,
    title: String,
    backgroundColor: Color
) {
    // The clip comes before the background so the fill follows the 12dp corners; the padding comes
    // after it so the inner space stays filled.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(backgroundColor)
            .padding(
                vertical = 4.dp,
                horizontal = 6.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null iconId shows the title alone, with no gap before it.
        if(iconId!=null){
            Icon(
                painter = painterResource(iconId),
                contentDescription = null,
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                tint = Color.Unspecified
            )
        }
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppContentAlpha.medium),
            style = AppTheme.typography.caption
        )
    }
}
