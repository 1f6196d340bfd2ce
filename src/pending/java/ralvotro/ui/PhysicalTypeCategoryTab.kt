/*
 * Draws a framed, rounded group of equal-width category tabs in which the given selectedTab is
 * filled and outlined while the others stay transparent. Taps only call onTabClicked, and the
 * caller passes the new selection back in. The shared thickness and shape at the end of the file
 * serve both the outer frame and each tab, so their borders and corners line up.
 */
package ralvotro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.interaction.clickableWithLabel
import app.layout.Tab as HomeTab
import app.theme.AppTheme
import compose.withAlpha

// 实体商品类别标签：等分宽度的圆角标签组，只有一个标签时外框使用另一种颜色。
@Composable
fun PhysicalTypeCategoryTab(
    modifier: Modifier = Modifier,
    tabs: List<HomeTab>,
    selectedTab: HomeTab,
    onTabClicked: (HomeTab) -> Unit
) {
    // With exactly one tab the outer frame takes the same faint primary tint as a selected tab's
    // outline; otherwise it uses the theme's light border colour.
    val borderColor = if (tabs.size == 1) {
        MaterialTheme.colors.primary.withAlpha(0.1f)
    } else {
        AppTheme.colors.borders().light()
    }
    Row(
        modifier = modifier
            .clip(tabShape)
            .border(
                width = dividerThickness,
                color = borderColor,
                shape = tabShape
            )
            .background(Color.Transparent, tabShape),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Selection compares whole tabs by equality, not by id; each box has weight 1f, so three
        // tabs each get a third of the row, and an empty list leaves only the empty frame.
        tabs.forEach { tab ->
            val selected = tab == selectedTab
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(tabShape)
                    .background(
                        if (selected) {
                            AppTheme.colors.fills().selected()
                        } else {
                            Color.Transparent
                        },
                        tabShape
                    )
                    .border(
                        width = dividerThickness,
                        color = if (selected) {
                            MaterialTheme.colors.primary.withAlpha(0.1f)
                        } else {
                            Color.Transparent
                        },
                        shape = tabShape
                    )
                    .clickableWithLabel(
                        "",
                        onClick = {
                            onTabClicked(tab)
                        }
                    )
                    .padding(horizontal = 0.dp, vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // Selected text switches to the primary colour and the emphasized style; the
                // others use onSurface dimmed to the secondary alpha with body2.
                Text(
                    text = tab.name,
                    color = if (selected) {
                        MaterialTheme.colors.primary
                    } else {
                        MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary())
                    },
                    style = if (selected) {
                        AppTheme.text.emphasized()
                    } else {
                        MaterialTheme.typography.body2
                    }
                )
            }
        }
    }
}

/**
 * Half a dp, used for the outer frame and for each selected tab's outline.
 */
private val dividerThickness = 0.5.dp
/**
 * 8dp corners shared by frame and tabs, so a selected tab's fill fits inside the frame's rounded
 * ends.
 */
private val tabShape = RoundedCornerShape(8.dp)
