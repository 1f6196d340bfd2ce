/*
 * Shows a post's images as a Compose grid inside a classic Android view whose height is set by
 * hand. setData first asks calculateItemSize for the cell size at fullSpreadWidth and resizes the
 * view to fit the rows. It then replaces the snapshot image list, which makes Content recompose
 * the grid. The click callbacks live in Compose state, so assigning them later still reaches the
 * grid.
 */
package com.netease.huajia.ui.post

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.IntSize
import com.netease.huajia.model.PostImage
import components.PostImageGrid
import components.calculateItemSize
import resource.Resource
import util.getScreenWidth

class PostImageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractComposeView(context, attrs, defStyle) {

    /**
     * Snapshot list, so clear and addAll in setData are seen by the composed grid.
     */
    private val images = mutableStateListOf<PostImage>()
    private val onImageClickState = mutableStateOf<((List<PostImage>, Int) -> Unit)?>(null)
    var onImageClick: ((List<PostImage>, Int) -> Unit)?
        get() = onImageClickState.value
        set(value) {
            onImageClickState.value = value
        }
    private val onBlankClickState = mutableStateOf<(() -> Unit)?>(null)
    var onBlankClick: (() -> Unit)?
        get() = onBlankClickState.value
        set(value) {
            onBlankClickState.value = value
        }
    private val itemSizeState = mutableStateOf(IntSize(0, 0))
    private var itemSize: IntSize
        get() = itemSizeState.value
        set(value) {
            itemSizeState.value = value
        }
    /**
     * Starts as the screen width and is passed to calculateItemSize; changing it only affects
     * later setData calls.
     */
    var fullSpreadWidth = 0

    init {
        fullSpreadWidth = getScreenWidth(context)
    }

    /**
     * The height and item size are updated before the images are swapped, so the grid recomposes
     * with the new cell size.
     */
    fun setData(newData: List<PostImage>) {
        updateHeight(newData)
        images.clear()
        images.addAll(newData)
    }

    /**
     * Requires layoutParams to be set already, for example by attaching to a parent, because the
     * casts below fail on null.
     */
    private fun updateHeight(images: List<PostImage>) {
        val rowHeight = calculateItemSize(
            context,
            images,
            fullSpreadWidth
        )
        itemSize = rowHeight
        // A zero cell height collapses the view to zero height so it takes no space.
        if (rowHeight.height == 0) {
            (layoutParams as ViewGroup.LayoutParams).let {
                it.height = 0
                layoutParams = it
            }
        } else {
            // Three images per row
            val row = (images.size - 1) / 3 + 1
            val height = rowHeight.height * row
            (layoutParams as ViewGroup.LayoutParams).let {
                it.height = height
                layoutParams = it
            }
        }
    }

    @Composable
    override fun Content() {
        Resource {
            PostImageGrid(
                images = images,
                imageSize = itemSize,
                onImageClick = onImageClick,
                onBlankClick = onBlankClick
            )
        }
    }
}
