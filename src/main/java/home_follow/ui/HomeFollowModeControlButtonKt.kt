/*
 * Renders a clickable button showing the icon for the current follow-feed layout mode. When
 * SkinLoader resolves a file path for that mode and the system dark setting, the icon comes from
 * the skin cache. Otherwise a bundled drawable tinted with the theme's onSurface colour is drawn.
 * The caller owns the mode and handles the click.
 */
package home_follow.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import app.theme.isSystemInDarkMode
import app.homefollow.vm.LayoutMode
import app.theming.ui.SkinAsyncImage
import com.netease.huajia.R
import app.theme4.SkinLoader
import app.interaction.clickableHuajia
import com.netease.huajia.theming.model.SkinCacheData
import compose.paddingAllInt

@Composable
fun HomeFollowModeControlButton(
    currentMode: LayoutMode,
    onClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding is applied after clickableHuajia, so the 6-unit inset on each side is part of the
    // touch area.
    Box(
        modifier = modifier
            .clickableHuajia(
                label = "发现-关注-模式切换",
                onClick = onClicked,
            )
            .paddingAllInt(6),
        contentAlignment = Alignment.Center,
    ) {
        ModeIcon(currentMode = currentMode)
    }
}

@Composable
private fun BoxScope.ModeIcon(
    currentMode: LayoutMode,
    modifier: Modifier = Modifier,
) {
    // Collecting the cache state recomposes the icon whenever SkinLoader publishes new skin data.
    val cacheData = SkinLoader.cacheDataState.collectAsState().value
    val path = getModeIconPath(cacheData, currentMode)
    // Only the current mode's path picks the fallback, so a null path for another mode is still
    // passed to SkinAsyncImage below.
    if (path == null) {
        val drawableRes = when (currentMode) {
            LayoutMode.BIG -> R.drawable.ic_follow_mode_big
            LayoutMode.COMPACT -> R.drawable.ic_follow_mode_compact
        }
        Icon(
            painter = painterResource(drawableRes),
            contentDescription = null,
            modifier = modifier,
            tint = MaterialTheme.colors.onSurface,
        )
        return
    }
    // All mode icons stay composed; only the current one is visible
    LayoutMode.entries.forEach { mode ->
        val iconPath = if (mode == currentMode) path else getModeIconPath(cacheData, mode)
        // The size is 24 dp converted to pixels: at density 2.75, (24 * 2.75).toInt() gives 66.
        SkinAsyncImage(
            data = iconPath,
            modifier = Modifier.alpha(if (currentMode == mode) 1f else 0f),
            overrideWidth = (24 * LocalDensity.current.density).toInt(),
            overrideHeight = (24 * LocalDensity.current.density).toInt(),
        )
    }
}

/**
 * Picks the dark or light URL from telriVioTab and asks SkinLoader for its file path. A null cache
 * or section yields a null URL.
 */
@Composable
private fun getModeIconPath(cacheData: SkinCacheData?, mode: LayoutMode): String? {
    val url = when (mode) {
        LayoutMode.BIG -> {
            if (isSystemInDarkMode()) {
                cacheData?.telriVioTab?.modeControlBigIconUrlDark
            } else {
                cacheData?.telriVioTab?.modeControlBigIconUrlLight
            }
        }

        LayoutMode.COMPACT -> {
            if (isSystemInDarkMode()) {
                cacheData?.telriVioTab?.modeControlCompactIconUrlDark
            } else {
                cacheData?.telriVioTab?.modeControlCompactIconUrlLight
            }
        }
    }
    return SkinLoader.getFilePath(url)
}
