/*
 * Draws the home screen's search button, which can show either a default icon or a skin-provided
 * image. SearchButton wraps the content in AppTheme. SearchButtonRow picks the default icon or the
 * skin path. On the skin path, the skin cache is read as state and the image path is resolved for
 * dark or light mode. That image fades in and out with isGray, and SearchButtonLabel falls back to
 * the default icon when no file path resolves.
 */
package home.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import app.theming.ui.SkinAsyncImage
import app.interaction.appClickable
import app.modifier.paddingAll
import app.res2.DrawableRes
import app.theme.AppTheme
import app.theme.AppThemeValues
import app.theme.isSystemInDarkMode
import app.theme4.SkinLoader

@Composable
fun SearchButton(
    isGray: Boolean,
    showSkinSearchIcon: Boolean,
    onclick: () -> Unit
) {
    SearchButtonBody(isGray, showSkinSearchIcon, onclick)
}

@Composable
private fun DefaultSearchIcon(onclick: () -> Unit) {
    AppIconButton(
        res = DrawableRes.searchIcon,
        onClick = onclick,
        contentPadding = PaddingValues(6.dp),
        tint = MaterialTheme.colors.i().copy(alpha = AppThemeValues.alphas.icon)
    )
}

@Composable
private fun SearchButtonBody(
    isGray: Boolean,
    showSkinSearchIcon: Boolean,
    onclick: () -> Unit
) {
    AppTheme {
        // showSkinSearchIcon is passed as useDefaultIcon, so a true value draws the default icon.
        SearchButtonRow(showSkinSearchIcon, onclick, isGray)
    }
}

@Composable
private fun SearchButtonRow(
    useDefaultIcon: Boolean,
    onClick: () -> Unit,
    isGray: Boolean
) {
    when {
        // This branch ignores isGray, so the default icon is always visible here.
        useDefaultIcon -> DefaultSearchIcon(onClick)

        else -> {
            // Collecting as state recomposes this branch when the skin cache changes.
            val skinCacheData = SkinLoader.cacheDataState.collectAsState().value
            val imageURL = when {
                isSystemInDarkMode() -> skinCacheData?.homeSearchIcon?.bgDarkUrl
                else -> skinCacheData?.homeSearchIcon?.bgUrl
            }
            val iconPath = SkinLoader.getFilePath(imageURL)
            // The icon is drawn only while isGray is true; switching it fades the icon in or out,
            // and when it is false nothing is shown.
            AnimatedVisibility(isGray, enter = fadeIn(), exit = fadeOut()) {
                SearchButtonLabel(iconPath, onClick)
            }
        }
    }
}

@Composable
private fun SearchButtonLabel(iconPath: String?, onClick: () -> Unit) {
    if (iconPath != null) {
        // The 6-unit padding matches the 6dp content padding of the default icon button.
        Box(
            modifier = Modifier
                .appClickable("", onClick = onClick)
                .paddingAll(6),
            content = {
                val density = LocalDensity.current.density
                SkinAsyncImage(
                    url = iconPath,
                    width = (24.dp.value * density).toInt(),
                    height = (24.dp.value * density).toInt()
                )
            }
        )
    } else {
        DefaultSearchIcon(onClick)
    }
}
