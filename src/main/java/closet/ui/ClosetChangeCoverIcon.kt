/*
 * Draws a small clickable chip made of a white icon followed by primary-colored text, and forwards
 * every tap to the caller's onClicked callback. The row is clipped to a rounded shape before the
 * background and click handling are applied, so both the tinted fill and the touch ripple stay
 * inside the 4 dp corners.
 */
package closet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.R

@Composable
fun ClosetChangeCoverIcon(onClicked: () -> Unit) {
    Row(
        modifier =
            Modifier
                .clip(RoundedCornerShape(4.dp))
                .background(
                    MaterialTheme.colors.primary.copy(alpha = if (!AppTheme.colors.isLight) 0.04f else 0.15f),
                ).clickable { onClicked() }
                .padding(horizontal = 6.dp, vertical = 4.5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has a null contentDescription, so accessibility services skip it and rely on
        // the text beside it.
        Icon(
            painter = painterResource(R.drawable.asset_svg_change_cover_image),
            contentDescription = null,
            tint = Color.White,
        )
        Text(
            text = "",
            modifier = Modifier.padding(start = 2.dp),
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.body2,
        )
    }
}
