/*
 * Draws the home bottom tab's publish icon, using a skin image when one is available. The skin
 * cache is read as Compose state, so the icon redraws when skin data changes. The dark or light
 * URL is chosen by system dark mode and resolved to a file path. A resolved path is drawn as an
 * image at 36dp; otherwise the bundled plus drawable is drawn.
 */
package home.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theming.ui.SkinAsyncImage
import app.theme.isSystemInDarkMode
import app.theme4.SkinLoader

@Composable
fun AppHomeBottomTabPublishIcon(modifier: Modifier = Modifier) {
    val skinCacheData = SkinLoader.cacheDataState.collectAsState().value
    val imageURL = when {
        isSystemInDarkMode() -> skinCacheData?.homePlusTab?.iconDarkUrl
        else -> skinCacheData?.homePlusTab?.iconUrl
    }
    // When getFilePath yields null, for example with no skin data, the bundled icon below is used.
    val iconPath = SkinLoader.getFilePath(imageURL)
    Box(modifier, contentAlignment = Alignment.Center) {
        if (iconPath != null) {
            val density = LocalDensity.current.density
            // SkinAsyncImage takes pixel sizes, so 36dp is scaled by density; at density 2.75 that
            // is 99 px.
            SkinAsyncImage(
                url = iconPath,
                width = (36.dp.value * density).toInt(),
                height = (36.dp.value * density).toInt()
            )
        } else {
            // Color.Unspecified leaves the drawable's own colours untinted, and the icon has no
            // content description.
            Icon(
                painterResource(R.drawable.ic_skin_plus),
                null,
                modifier = Modifier.size(36.dp),
                tint = Color.Unspecified
            )
        }
    }
}
