package app.layout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.badge2.AppBadgeDefaults
import app.badge2.AppCountBadgeSmall
import com.netease.huajia.R
import app.theme.AppTheme
import compose.withAlpha

/**
 * This value is not used in this file.
 */
private val DefaultTabSpacing = 4.dp

/**
 * 主标签页组件
 */
@Composable
fun mainPagerTabs(
    tabs: List<Tab>,
    selectedTab: Tab?,
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    tabOffset: Dp = 10.dp,
    onTabChanged: (Tab) -> Unit = {}
) {
    // Padding is applied after the background, so contentPadding is drawn in containerColor.
    AppTabRow(
        tabs = tabs,
        selectedTab = selectedTab,
        modifier = modifier
            .background(containerColor)
            .padding(contentPadding),
        edgePadding = 16.dp
    ) { tab, _ ->
        mainPagerTabContent(
            text = tab.name,
            trailingIconRes = tab.trailingIconRes,
            selected = selectedTab?.id == tab.id,
            tabTextStyle = AppTheme.text.h6,
            tabOffset = tabOffset,
            badgeCount = tab.badgeCount,
            badgeColor = tab.badgeColor,
            onClick = { onTabChanged(tab) }
        )
    }
}
/**
 * 二级标签页组件
 */
@Composable
fun secondaryPagerTabs(
    modifier: Modifier = Modifier,
    tabs: List<Tab>,
    tabPadding: Dp = 20.dp,
    scrollable: Boolean = false,
    selectedTab: Tab,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    indicatorColor: Color = Color.Unspecified,
    tabCustomContent: (@Composable (Tab) -> Unit)? = null,
    onTabChanged: (Tab) -> Unit = {}
) {
    AppTabRow(
        tabs = tabs,
        selectedTab = selectedTab,
        scrollable = scrollable,
        modifier = modifier.background(containerColor),
        edgePadding = tabPadding,
        verticalAlignment = Alignment.Top
    ) { tab, _ ->
        secondaryTabContent(
            tab = tab,
            selected = selectedTab.id == tab.id,
            customContent = {
                tabCustomContent?.invoke(tab)
            },
            contentColor = contentColor,
            indicatorColor = indicatorColor,
            onClick = { onTabChanged(tab) }
        )
    }
}
/**
 * 首页顶部Tabs
 */
@Composable
fun homeTopPagerTabs(
    modifier: Modifier = Modifier,
    tabs: List<Tab>,
    selectedTab: Tab,
    onTabChanged: (Tab) -> Unit = {}
) {
    AppTabRow(
        tabs = tabs,
        selectedTab = selectedTab,
        modifier = modifier,
        edgePadding = 16.dp
    ) { tab, _ ->
        homeTopTabContent(
            text = tab.name,
            trailingIconRes = tab.trailingIconRes,
            selected = selectedTab.id == tab.id,
            tabTextStyle = AppTheme.text.h6,
            badgeCount = tab.badgeCount,
            showNewTag = tab.showNewTag,
            onClick = { onTabChanged(tab) }
        )
    }
}
/**
 * Tab内容组件
 */
@Composable
private fun mainPagerTabContent(
    text: String,
    trailingIconRes: Int? = null,
    selected: Boolean,
    tabTextStyle: TextStyle,
    tabOffset: Dp,
    badgeCount: Int,
    badgeColor: Color?,
    onClick: () -> Unit = {}
) {
    // A selected tab uses the caller's tabTextStyle with onSurface. Unselected tabs ignore
    // tabTextStyle and use bodyLarge at the inactive alpha, so a custom style only affects the
    // selected tab.
    val textStyle = if (selected) {
        tabTextStyle.copy(color = MaterialTheme.colorScheme.onSurface)
    } else {
        MaterialTheme.typography.bodyLarge.copy(
            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
        )
    }
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.padding(
                if (selected) PaddingValues(vertical = tabOffset) else PaddingValues(vertical = 2.dp + tabOffset)
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                style = textStyle
            )
            if (trailingIconRes != null) {
                Image(
                    painterResource(trailingIconRes),
                    "",
                    Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                )
            }
            // The badge is always composed, whatever the count. Hiding it for a zero count is left
            // to AppCountBadgeSmall.
            AppCountBadgeSmall(
                badgeCount,
                Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                backgroundColor = badgeColor ?: AppBadgeDefaults.getBackgroundColor()
            )
        }
    }
}
@Composable
private fun secondaryTabContent(
    tab: Tab,
    selected: Boolean,
    customContent: (@Composable () -> Unit)? = null,
    contentColor: Color,
    indicatorColor: Color,
    selectedTextStyle: TextStyle = AppTheme.text.subtitle1.copy(color = contentColor),
    unselectedTextStyle: TextStyle = MaterialTheme.typography.bodyMedium.copy(
        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
    ),
    onClick: () -> Unit = {}
) {
    val textPadding = PaddingValues(vertical = 2.dp)
    val textStyle = if (selected) selectedTextStyle else unselectedTextStyle
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = tab.name,
                modifier = Modifier.padding(textPadding),
                style = textStyle
            )
            // The subtitle style tracks the selection state the same way the title style does:
            // onSurface when selected, the inactive alpha otherwise.
            if (tab.subtitle != null) {
                val subtitleStyle = if (selected) {
                    AppTheme.text.caption.copy(color = MaterialTheme.colorScheme.onSurface)
                } else {
                    AppTheme.text.caption.copy(
                        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
                    )
                }
                Text(
                    text = tab.subtitle,
                    modifier = Modifier.padding(start = 4.dp, top = 2.dp, bottom = 2.dp),
                    style = subtitleStyle
                )
            }
            // secondaryPagerTabs always passes a lambda here, even when tabCustomContent is null,
            // so the null check here only matters for other callers.
            customContent?.invoke()
        }
        // Only the selected tab draws the indicator and its 6dp gap, so unselected tabs are
        // shorter. The row uses Alignment.Top so that the labels stay level anyway.
        if (selected) {
            TabIndicator(Modifier, indicatorColor)
            Spacer(modifier = Modifier.height(6.dp))
        }
    }
}
@Composable
private fun homeTopTabContent(
    text: String,
    trailingIconRes: Int? = null,
    selected: Boolean,
    tabTextStyle: TextStyle,
    badgeCount: Int,
    showNewTag: Boolean = false,
    onClick: () -> Unit = {}
) {
    val textStyle = if (selected) {
        tabTextStyle.copy(color = MaterialTheme.colorScheme.onSurface)
    } else {
        MaterialTheme.typography.bodyLarge.copy(
            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
        )
    }
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // TopEnd alignment anchors the "new" tag to the right edge of the title, icon and badge
        // row, not to the text alone.
        Box(
            modifier = Modifier.padding(PaddingValues(top = 12.dp, bottom = 2.dp)),
            contentAlignment = Alignment.TopEnd
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = text,
                    style = textStyle
                )
                if (trailingIconRes != null) {
                    Image(
                        painterResource(trailingIconRes),
                        "",
                        Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    )
                }
                AppCountBadgeSmall(
                    badgeCount,
                    Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                )
            }
            if (showNewTag) {
                // "new" tag pinned slightly past the top-end corner of the tab
                Image(
                    painterResource(R.drawable.ic_tab_new),
                    "",
                    Modifier.offset(13.dp, (-2).dp)
                )
            }
        }
        // Every home tab reserves the same 6dp bottom space whether or not it is selected, so the
        // row height does not change with the selection.
        Spacer(modifier = Modifier.height(6.dp))
    }
}
