/*
 * Draws a row of sort tabs that scroll sideways within the width left over, followed by an
 * optional filter entry at the right end. The caller owns the selection: a tap only reports the
 * tab through onTabClicked, and the highlight moves when a new selectedTab is passed in.
 */
package ralvotro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.filter.ui.TabForFilter
import app.interaction.clickableWithLabel
import app.layout.Tab as HomeTab
import app.theme.AppTheme
import compose.withAlpha

// 排序标签栏：左侧为可横向滚动的标签，右侧为可选的筛选入口。
@Composable
fun NorbeRaFilterBar(
    modifier: Modifier = Modifier,
    tabs: List<HomeTab>,
    selectedTab: HomeTab?,
    onTabClicked: (HomeTab) -> Unit,
    showFilterBadge: Boolean?,
    onFilterClicked: () -> Unit,
    contentPadding: PaddingValues = PaddingValues(horizontal = 0.dp)
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the strip only the width the filter entry leaves, so a long tab list
        // scrolls instead of pushing the filter off screen; padding sits before the scroll
        // modifier, so it stays fixed while the tabs scroll.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(contentPadding)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Selection matches by id rather than by object, so a tab from another list with the
            // same id still shows as selected; a null selectedTab leaves every tab unselected.
            tabs.forEach { tab ->
                val selected = selectedTab?.id == tab.id
                SortTabItem(
                    tab = tab,
                    padding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                    selected = selected,
                    onClick = { onTabClicked(tab) }
                )
            }
        }
        // A null flag hides the filter entry; true marks it unsatisfied and uses the highlighted
        // text style, false uses the regular one.
        if (showFilterBadge != null) {
            TabForFilter(
                isUnsatisfied = showFilterBadge,
                onClick = onFilterClicked,
                text = if (showFilterBadge == true) {
                    AppTheme.text.highlighted()
                } else {
                    AppTheme.text.regular()
                },
                padding = PaddingValues(start = 8.dp, top = 8.dp, end = 0.dp, bottom = 8.dp)
            )
        }
    }
}

/**
 * Clip comes before background so the faint selected tint, primary at 4% alpha, follows the 4dp
 * rounded corners; the click modifier comes before padding, so taps on the padded area also count.
 */
@Composable
private fun SortTabItem(
    tab: HomeTab,
    padding: PaddingValues,
    selected: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(
                if (selected) {
                    MaterialTheme.colors.primary.withAlpha(0.04f)
                } else {
                    Color.Transparent
                }
            )
            .clickableWithLabel(
                "",
                onClick = onClick
            )
            .padding(padding)
    ) {
        Text(
            text = tab.name,
            color = if (selected) {
                MaterialTheme.colors.primary
            } else {
                MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary())
            },
            style = AppTheme.text.regular()
        )
    }
}
