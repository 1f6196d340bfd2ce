/*
 * Compose-backed view that lays out a post's images in rows of three for the detail screen.
 * setData first computes the tile size from fullSpreadWidth, then sizes the view's own height to
 * fit the rows, then swaps the image list. Because the list and callbacks are snapshot state,
 * changing them recomposes the layout.
 */
package com.netease.huajia.ui.post

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.IntSize
import app.theme.AppTheme
import com.netease.huajia.post.model.PostImage
import ui.util.screenWidth

class PostImageViewForDetail @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
    AbstractComposeView(context, attrs, defStyle) {

    private val images: SnapshotStateList<PostImage> = mutableStateListOf()
    var onImageClick: ((List<PostImage>, Int) -> Unit)? by mutableStateOf(null)
    var onBlankClick: (() -> Unit) by mutableStateOf({})

    private var itemSize: IntSize by mutableStateOf(IntSize(0, 0))

    /**
     * Defaults to the screen width; it must be set before setData for a different width to affect
     * tile size.
     */
    var fullSpreadWidth: Int = screenWidth(context)

    @Composable
    override fun Content() {
        AppTheme {
            BasePostImageLayout(imageData = images, size = itemSize, onImageClick = onImageClick, onBlankClick = onBlankClick)
        }
    }

    fun setData(newData: List<PostImage>) {
        updateItemSizeAndHeight(newData)
        images.clear()
        images.addAll(newData)
    }

    private fun updateItemSizeAndHeight(newData: List<PostImage>) {
        itemSize = computeImageWidth(context, newData, fullSpreadWidth)
        // A zero tile height collapses the view to height 0 instead of multiplying by rows.
        if (itemSize.height == 0) {
            layoutParams = layoutParams.apply {
                height = 0
            }
            return
        }
        // three images per row
        val rows = ((newData.size - 1) / 3) + 1
        layoutParams = layoutParams.apply {
            height = rows * itemSize.height
        }
    }
}
