/*
 * Draws the top of a price list page: a background image sized to the available width, and, unless
 * skinOnly is set, a row with a logo at one end and the user's avatar and name at the other. When
 * the skin config is null, nothing is drawn at all. The image is placed inside BoxWithConstraints
 * so that its height can be derived from the measured width and the config's proportions. Dark
 * mode selects both the logo resource and the background URL.
 */
package pricelist.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.image.drawAvatarCard
import app.image.thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.media.IconRes
import app.res2.DrawableRes
import app.text2.UserName
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import com.netease.huajia.core.model.config.PriceListConfig
import com.netease.huajia.core.model.user.BasicUser
import kotlin.math.roundToInt

@Composable
fun PriceListHeader(
    user: BasicUser?,
    skinOnly: Boolean,
    config: PriceListConfig.SkinHeaderConfig?,
) {
    // A null config hides the whole header, including the logo and user row, not only the image.
    if (config == null) {
        return
    }
    // When skinOnly is set, 16dp of vertical padding surrounds the image in place of the logo row.
    Column(
        modifier = if (skinOnly) Modifier.fillMaxWidth().padding(vertical = 16.dp) else Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {

        BoxWithConstraints {
            renderSkinText(config, this)
        }
        if (!skinOnly) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 24.dp, top = 4.dp, end = 24.dp, bottom = 1.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Image(
                    painter = painterResource(if (isSystemInDarkMode()) IconRes.headerLogoDark else DrawableRes.headerLogo),
                    contentDescription = null,
                    modifier = Modifier.height(16.dp)
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    user?.avatar.drawAvatarCard(18.dp)
                    UserName(
                        user,
                        color = MaterialTheme.colors.onSurface,
                        modifier = Modifier.padding(start = 8.dp),
                        style = AppTheme.text.bodyMedium
                    )
                }
            }
        }

    }
}

@Composable
private fun renderSkinText(
    config: PriceListConfig.SkinHeaderConfig,
    scope: BoxWithConstraintsScope
) {
    // A topBgHeight of 0 means no background is drawn.
    if (config.topBgHeight != 0) {
        val targetW = scope.maxWidth
        // This keeps the config's aspect ratio. For example, a 360dp box with a 750 by 300 config
        // gives 360 * 300 / 750 = 144dp.
        val targetH = targetW * config.topBgHeight / config.topBgWidth
        val topBgUrl =
            if (isSystemInDarkMode()) {
                config.topBgUrlDark
            } else {
                config.topBgUrl
            }
        // The image is requested at four times the displayed size.
        val url = ImageUrlBuilder.buildUrlWithQuality(
            url = topBgUrl,
            width = (targetW.value * 4).roundToInt(),
            height = (4 * targetH.value).roundToInt(),
            scene = LoadingScene.PRICE_LIST_SKIN
        )
        // The image is shown at the computed dp size with square corners and no crossfade.
        url.thumbnail(
            width = targetW,
            height = targetH,
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 0.dp,
            crossfade = false
        )
    }
}
