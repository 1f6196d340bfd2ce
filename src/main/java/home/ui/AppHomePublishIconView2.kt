/*
 * Shows a publish button that fades in and out with visible, wrapped in AppTheme. It draws either
 * the built-in icon or a skin icon, picked for dark or light mode from SkinLoader's cached data
 * and turned into a file path. When no path results, it falls back to the built-in icon, and every
 * branch calls onClick on tap.
 */
package home.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import click.clickableWithTag
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import app.theme4.SkinLoader
import app.theming.ui.SkinAsyncImage
import compose.paddingAllInt

@Composable
fun PublishButton(
    visible: Boolean,
    showDefault: Boolean,
    onClick: () -> Unit,
) {
    AppTheme {
        // When showDefault is true the built-in icon is drawn, fading in and out with visible.
        if (showDefault) {
            AnimatedVisibility(visible = visible, enter = fadeIn(), exit = fadeOut()) {
                DefaultPublishIcon(onClick)
            }
        } else {
            // Collecting the state recomposes this button when SkinLoader's cached data changes,
            // so a skin loaded later replaces the icon without any other trigger.
            val cacheData by SkinLoader.cacheDataState.collectAsState()
            // A null cacheData or homePlusTopIcon makes iconUrl null in either mode.
            val iconUrl = if (isSystemInDarkMode()) {
                cacheData?.homePlusTopIcon?.bgDarkUrl
            } else {
                cacheData?.homePlusTopIcon?.bgUrl
            }
            val url = SkinLoader.getFilePath(iconUrl)

            AnimatedVisibility(
                visible = visible,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                if (url != null) {
                    Box(
                        modifier = Modifier
                            .clickableWithTag("首页-发布按钮") { onClick() }
                            .paddingAllInt(6),
                        contentAlignment = Alignment.Center,
                    ) {
                        with(LocalDensity.current) {
                            // The image is sized in whole pixels; for example, at a density of
                            // 2.75, 24dp becomes 66px.
                            val iconSize = 24.dp.toPx().toInt()
                            SkinAsyncImage(url, overrideWidth = iconSize, overrideHeight = iconSize)
                        }
                    }
                } else {
                    // No skin icon available: fall back to the built-in one
                    DefaultPublishIcon(onClick)
                }
            }
        }
    }
}

@Composable
private fun DefaultPublishIcon(onClick: () -> Unit) {
    // Both the default branch and the missing-skin fallback use this, so they look and behave
    // alike.
    AppIconButton(icon = PublishIconDefaults.icon, padding = PaddingValues(6.dp)) { onClick() }
}
