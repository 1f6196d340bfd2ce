/*
 * Draws a horizontally scrolling row of community tabs with a layout-mode switch laid over its
 * right end. The tab whose type equals selectedType is highlighted, and it is scrolled into view
 * whenever selectedType changes. The row writes its measured height into remembered state, and the
 * overlay reads that height so its fading background is exactly as tall as the row. Tab clicks and
 * mode switches are only passed up through the callbacks, so the caller owns selectedType and
 * currentShowMode.
 */
package user_detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.content.ContentType
import app.homefollow.vm.LayoutMode
import app.res2.DrawableRes
import app.tag.QuicklyFilterTag
import app.interaction.clickableHuajia
import app.ui.ext.pxToDp
import com.netease.huajia.user_detail.model.UserDetail

@Composable
fun UserCommunitySelectorBar(
    currentShowMode: LayoutMode,
    communityTabs: List<UserDetail.CommunityTab>,
    selectedType: ContentType?,
    onTabClicked: (UserDetail.CommunityTab) -> Unit,
    onShowModeSwitch: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val scrollState = rememberLazyListState()
    // Holds the tab row's measured height in pixels, not a scroll position. It is 0 until the
    // first measurement, after which the overlay recomposes at the real height.
    val scrollTo = remember {
        mutableIntStateOf(0)
    }
    // Keyed only on selectedType, so a change in communityTabs while the type stays the same does
    // not scroll again. A type with no matching tab gives index -1 and is ignored.
    LaunchedEffect(selectedType) {
        if (selectedType == null) {
            return@LaunchedEffect
        }
        // 自动滚动到默认的位置去
        communityTabs.indexOfFirst { it.type == selectedType }.let {
            if (it >= 0) {
                scrollState.scrollToItem(it)
            }
        }
    }

    Box(
        modifier = modifier.fillMaxWidth(),
    ) {
        LazyRow(
            modifier = Modifier
                .onSizeChanged {
                    scrollTo.intValue = it.height
                }
                .background(MaterialTheme.colorScheme.surface),
            state = scrollState,
            contentPadding = PaddingValues(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            buildTabRow(
                communityTabs,
                selectedType,
                onTabClicked,
                this
            )
        }
        // Show mode switch at the end, fading over the tabs, as tall as the tab row
        Box(
            modifier = Modifier
                .height(scrollTo.intValue.pxToDp())
                .align(Alignment.CenterEnd)
                .background(
                    Brush.horizontalGradient(
                        0f to Color.Transparent,
                        0.6f to MaterialTheme.colorScheme.surface,
                        1f to MaterialTheme.colorScheme.surface,
                    )
                )
                .padding(start = 24.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                .clickableHuajia(
                    label = "个人主页动态筛选",
                    onClick = onShowModeSwitch,
                )
                .padding(horizontal = 12.dp, vertical = 0.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The when is used as a value, so it must cover every LayoutMode. The clickable area
            // includes the 12dp inner padding around this icon but not the 24dp start padding
            // where the gradient fades in over the tabs.
            Icon(
                painter = painterResource(
                    when(currentShowMode){
                        LayoutMode.BIG -> DrawableRes.showModeBig
                        LayoutMode.COMPACT -> DrawableRes.showModeCompact
                    }
                ),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}

/**
 * Adds one item per tab. The key is the tab type's id, or the index when the tab has no type, and
 * keys must be unique within the lazy row. A tab is highlighted when its type equals selectedType,
 * so a null selectedType highlights any tab whose type is null.
 */
private fun buildTabRow(
    communityTabs: List<UserDetail.CommunityTab>,
    selectedType: ContentType?,
    onTabClicked: (UserDetail.CommunityTab) -> Unit,
    scope: LazyListScope
) {
    scope.items(
        communityTabs.size,
        key = {
            communityTabs[it].type?.id ?: it
        }
    ) {
        communityTabs[it].let { tab ->
            QuicklyFilterTag(
                enabled = selectedType == tab.type,
                title = tab.name,
                style = null,
                paddingHorizontal = 8.dp,
                paddingVertical = 2.5.dp,
                cornerRadius = 4.dp,
                borderWidth = 0.6.dp,
                onClick = {
                    onTabClicked(tab)
                }
            )
        }
    }
}
