/*
 * Draws one chat contact tab as a rounded, bordered chip with the tab name and, when available, a
 * remote icon that depends on the theme. TabItemContent holds the tab list, the chip shape and the
 * activity. Invoking it with an index draws that tab. A click builds a TabClickAction from the tab
 * and the activity and runs it.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import appconfig.AndroidConfigManager
import com.netease.huajia.core.model.android_config.AndroidConfig
import com.netease.huajia.model.ChatConfigPayload
import ext.toIntOrZero
import image.ImageScene
import app.imageurl.ImageUrlBuilder
import app.theme.AppTheme
import theme.isDarkTheme
import widget.RemoteImage
import kotlin.math.roundToInt

/**
 * The same shape is passed to both background and border, so the fill and the outline share the
 * same corners.
 */
class TabItemContent(
    private val tabs: List<ChatConfigPayload.ChatTab>,
    private val shape: RoundedCornerShape,
    private val activity: ChatActivity,
) {
    @Composable
    operator fun invoke(index: Int) {
        // index comes from items(count = tabs.size), so it stays within tabs.
        val tab = tabs[index]
        // Background and border come before clickable, and clickable comes before padding, so the
        // click area covers the whole chip, padding included.
        Row(
            modifier = Modifier
                .background(AppTheme.colors.background.tab, shape)
                .border(0.5.dp, AppTheme.colors.border.tab, shape)
                .clickable { TabClickAction(tab, activity).invoke() }
                .padding(horizontal = 8.dp, vertical = 3.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The thumbnail request below uses 4 × 10 = 40, rounded to 40, for both width and
            // height.
            val iconSize = 10.dp
            // In dark theme the dark icon is used, and the light one is never used as a fallback.
            // If the chosen URL is null or blank, only the text is shown.
            val iconUrl = if (isDarkTheme()) {
                tab.iconDark
            } else {
                tab.icon
            }
            if (!iconUrl.isNullOrBlank()) {
                // 按图标尺寸的 4 倍请求缩略图
                val imageSize = (4 * iconSize.value).roundToInt()
                // When the config or its imageQuality is missing, toIntOrZero makes the quality 0.
                val config: AndroidConfig? = AndroidConfigManager.config()
                // The icon is drawn as an unrounded 10dp square. The icon URL also serves as its
                // content description.
                RemoteImage(
                    model = ImageUrlBuilder.buildThumbnailUrl(
                        iconUrl,
                        imageSize,
                        imageSize,
                        ImageScene.IM_TAB,
                        quality = toIntOrZero(config?.imageQuality),
                    ),
                    contentDescription = iconUrl,
                    width = iconSize,
                    height = iconSize,
                    cornerRadius = 0.dp,
                )
            }
            // The text is always shown. Its 2dp start gap is applied even when there is no icon in
            // front of it.
            Text(
                text = tab.name,
                modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.medium),
                style = AppTheme.typography.caption,
            )
        }
    }
}
