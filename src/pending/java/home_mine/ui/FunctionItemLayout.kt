package home_mine.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import com.netease.huajia.R
import app.theme.AppTheme

/**
 * Renders one menu entry: an icon with an optional corner marker, a title, and an optional content
 * line beneath.
 */
@Composable
fun FunctionItemLayout(
    icon: Int,
    title: String,
    content: String,
    iconTintColor: @Composable () -> Color,
    titleColor:@Composable () -> Color = { MaterialTheme.colors.onSurface },
    highlightForContent: Boolean = false,
    showNewTag: Boolean = false,          // 显示新标记图标
    unreadBadgesWithoutCount: Boolean = false,   // 只显示小红点
    unreadBadgesCount: Int = 0,
    onItemClicked: () -> Unit
) {
    // The whole entry is one click target, and its title is passed along with the click handler.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickableHuajia(title, onClick = onItemClicked)
            .padding(horizontal = 0.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            ) {
            // The icon and its marker share this Box, so the marker is drawn over the icon's
            // corner.
            Box (
            ){
                Icon(
                    painterResource(icon), contentDescription = "", tint= iconTintColor()
                )
                // Alignment.End 是水平对齐，这里用的是外层 Column 的 align
                if (showNewTag) {
                    // Only one marker ever shows. The new tag wins over the plain dot, and the dot
                    // wins over the count.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_new_tag),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 4.dp, y = -4.dp),
                        tint = Color.Unspecified,
                    )
                } else if (unreadBadgesWithoutCount) {
                    app.badge2.AppBadgeMedium(
                        modifier = Modifier.align(Alignment.TopEnd)
                    )
                } else if (unreadBadgesCount>0) {
                    // A count of zero or below shows no badge. The 4.dp right and 4.dp up offset
                    // pushes the badge past the icon's top-right edge.
                    app.badge2.AppCountBadgeMedium(
                        unreadBadgesCount,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 4.dp, y = -4.dp),
                        maxCount = 9999,
                    )
                }
            }

            Text(
                text = title,
                modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                color = titleColor(),
                textAlign = TextAlign.Center,
                style = AppTheme.text.subtitle1,
            )

            // An empty string drops the content line and its 2.dp top padding entirely.
            if (content.isNotEmpty()) {
                Text(
                    text = content,
                    modifier = Modifier.padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
                    color = if (highlightForContent) {
                        MaterialTheme.colors.primary
                    } else {
                        // When not highlighted, the content uses onSurface at the secondary alpha,
                        // so it reads dimmer than the title.
                        MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                    },
                    style = AppTheme.text.body2,
                )
            }
        }
    }
}
