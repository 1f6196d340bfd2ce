package tabbar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.nav.HomeNavigator
import com.netease.huajia.R
import home.ui.BottomTabUnreadBadge

/**
 * The home bottom bar: one item per home tab, the IM tab carrying the unread badge. With
 * [publishOnly] only the publish button is drawn (the add menu's closing button over the bar).
 */
@Composable
fun HomeTabBar(
    selectedTab: HomeNavigator.HomeTab?,
    badge: BottomTabUnreadBadge?,
    navigationBarInsetPx: Int,
    publishOnly: Boolean,
    addMenuExpanded: Boolean,
    onPublishClick: () -> Unit,
    onTabSelected: ((HomeNavigator.HomeTab) -> Unit)?,
) {
    val bottomInset = with(LocalDensity.current) { navigationBarInsetPx.toDp() }
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colors.surface)) {
        Row(
            Modifier.fillMaxWidth().height(56.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (publishOnly || addMenuExpanded) {
                Text("+", Modifier.clickable { onPublishClick() }.padding(8.dp), fontSize = 28.sp)
            } else {
                for (tab in HomeNavigator.HomeTab.values()) {
                    HomeTabItem(tab, tab == selectedTab, if (tab == HomeNavigator.HomeTab.IM) badge else null) {
                        onTabSelected?.invoke(tab)
                    }
                }
            }
        }
        Spacer(Modifier.height(bottomInset))
    }
}

@Composable
private fun HomeTabItem(
    tab: HomeNavigator.HomeTab,
    selected: Boolean,
    badge: BottomTabUnreadBadge?,
    onClick: () -> Unit,
) {
    val label = stringResource(
        when (tab) {
            HomeNavigator.HomeTab.TRADES -> R.string.home_tab_trades
            HomeNavigator.HomeTab.DISCOVERY -> R.string.home_tab_discovery
            HomeNavigator.HomeTab.ARTISTS -> R.string.home_tab_artists
            HomeNavigator.HomeTab.IM -> R.string.home_tab_im
            HomeNavigator.HomeTab.MINE -> R.string.home_tab_mine
        },
    )
    Box(Modifier.clickable(onClick = onClick).padding(8.dp), contentAlignment = Alignment.Center) {
        Text(
            label,
            color = if (selected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
        )
        // A numbered badge shows the unread count; otherwise a dot marks unread notifications.
        val badgeText = when {
            badge == null -> null
            badge.numbered > 0 -> badge.numbered.toString()
            badge.unnumbered -> "•"
            else -> null
        }
        if (badgeText != null) {
            Text(badgeText, Modifier.align(Alignment.TopEnd), color = MaterialTheme.colors.error)
        }
    }
}
