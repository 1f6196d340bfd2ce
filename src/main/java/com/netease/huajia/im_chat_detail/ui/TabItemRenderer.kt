/*
 * Draws one chat tab inside a lazy list as a rounded, bordered, clickable chip: an optional small
 * icon followed by the tab name. Callers pick a tab by index into the fixed tab list, either by
 * calling the renderer itself or drawTabItem directly. A click runs the tab's click action with
 * the activity. The icon URL follows the system dark mode and is loaded as a thumbnail sized up
 * from its display size, using the configured default quality.
 */
package com.netease.huajia.im_chat_detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.netease.huajia.im.model.ChatTab
import app.repository2.ConfigRepository
import app.image2.LoadingScene
import app.config.ext.getDefaultQuality
import app.image2.ImageUrlBuilder
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import app.image.Thumbnail
import kotlin.math.roundToInt

class TabItemRenderer(
    private val tabs: List<ChatTab>,
    private val shape: CornerBasedShape,
    private val activity: ChatActivity
) {
    /**
     * Calling the renderer like a function forwards to drawTabItem with the same scope and index.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        drawTabItem(scope, index)
    }

    @Composable
    fun drawTabItem(scope: LazyItemScope, index: Int) {
        // The index must be within tabs, or this lookup throws.
        val tab = tabs[index]
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .background(AppTheme.colors.background.secondary, shape)
                .border(0.5.dp, AppTheme.colors.line.primary, shape)
                .clickable(onClick = TabClickAction(activity, tab))
                .padding(horizontal = 8.dp, vertical = 3.dp)
        ) {
            val iconSize = 10.dp
            // 深色主题下使用单独的图标
            val iconUrl = if (isSystemInDarkMode()) tab.iconDark else tab.icon
            // A null or blank URL for the chosen theme skips the icon and shows only the name.
            if (!iconUrl.isNullOrBlank()) {
                // 按图标4倍尺寸请求图片
                val requestSize = 4 * iconSize
                // With a 10 dp icon the request is 40 dp, so width and height are both 40. The dp
                // value is used as a raw number, not scaled by screen density.
                val width = requestSize.value.roundToInt()
                val height = requestSize.value.roundToInt()
                val androidConfig = ConfigRepository.androidConfig
                val quality = androidConfig.imageLoader.getDefaultQuality()
                Thumbnail(
                    ImageUrlBuilder.buildUrl(iconUrl, width, height, LoadingScene.IM_TAB, quality = quality),
                    originalUrl = iconUrl,
                    width = iconSize,
                    defaultHeight = iconSize,
                    cornerRadius = 0.dp
                )
            }
            Text(
                text = tab.name,
                modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption
            )
        }
    }
}
