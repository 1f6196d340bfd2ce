/*
 * Bundles a media item with its aspect ratio and displayed size.
 */
package pricelist.ui

import androidx.compose.ui.unit.DpSize
import com.netease.huajia.media_manager.model.Media

class MediaSizeSpec(
    val media: Media,
    private val aspectRatio: Float,
    val showDpSize: DpSize,
)
