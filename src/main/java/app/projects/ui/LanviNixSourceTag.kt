/*
 * Shows a small icon-and-text badge for targeted and price-list projects, and nothing for normal
 * or missing types.
 */
package app.projects.ui

import androidx.compose.foundation.background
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.order.status.ProjectType
import app.theme.AppTheme
import com.netease.huajia.R

/**
 * 用于展示项目的发布来源标签, 例如价目表、定向; 普通项目不展示
 */
@Composable
fun LanviNixSourceTag(type: ProjectType?, modifier: Modifier = Modifier) {
    // Text and icon come from separate exhaustive whens; NORMAL and null yield null in both, which
    // the check below turns into no output.
    val typeText = when (type) {
        ProjectType.TARGETED -> {
            stringResource(R.string.commission_targeted)
        }

        ProjectType.PRICE_LIST -> {
            stringResource(R.string.commission_price_list)
        }

        ProjectType.NORMAL, null -> {
            null
        }
    }
    val typeIcon = when (type) {
        ProjectType.TARGETED -> {
            painterResource(R.drawable.ic_targeted)
        }

        ProjectType.PRICE_LIST -> {
            painterResource(R.drawable.ic_price_list)
        }

        ProjectType.NORMAL, null -> null
    }
    if (typeText != null && typeIcon != null) {
        // The background is the primary color at 10% alpha, a light tint behind the
        // secondary-colored text.
        val color = AppTheme.colors.primary.copy(alpha = 0.1f)
        // Caller modifiers come before the background, so any padding they add lies outside the
        // tinted area.
        Row(
            modifier = modifier
                .background(
                    color = color,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 4.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Unspecified tint keeps the drawable's own colors; the icon has no content
            // description because the text beside it names the type.
            Icon(painter = typeIcon, contentDescription = null, tint = Color.Unspecified)
            Text(
                text = typeText,
                color = MaterialTheme.colors.secondary,
                style = AppTheme.text.caption
            )
        }
    }
}
