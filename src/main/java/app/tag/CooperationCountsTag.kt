/*
 * Draws a small rounded label: a fixed icon followed by caller-supplied text, tinted from the
 * theme's primary color. One 2dp-cornered shape is shared by the clip, border and background so
 * their edges match. Padding is applied last, so the 15%-alpha border and 5%-alpha fill surround
 * the content.
 */
package app.tag

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.theme.AppTheme

@Composable
fun CooperationCountsTag(text: String) {
    val shape = RoundedCornerShape(2.dp)
    Row(
        modifier = Modifier
            .clip(shape)
            .border(0.5.dp, AppTheme.colors.primary.copy(alpha = 0.15f), shape)
            .background(AppTheme.colors.primary.copy(alpha = 0.05f), shape)
            .padding(horizontal = 4.dp, vertical = 1.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified keeps the drawable's own colors rather than tinting it primary like
        // the text.
        Icon(
            painter = painterResource(R.drawable.ic_cooperation_counts),
            contentDescription = "",
            modifier = Modifier.padding(end = 2.dp),
            tint = Color.Unspecified
        )
        Text(text = text, color = AppTheme.colors.primary, style = AppTheme.text.caption)
    }
}
