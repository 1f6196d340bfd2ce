/*
 * Holds what closing a selection leaves behind: its path and mode, and the copied region's
 * optional bounds and image path.
 */
package app.draw.action

import android.graphics.Path
import android.graphics.Rect

/**
 * 关闭选区
 */
data class CloseSelectRegion(
    /**
     * 选区路径
     */
    val lastSelectRegionPath: Path,
    /**
     * 选区操作模式
     */
    val lastSelectRegionMode: EditState,
    /**
     * 复制选区的矩形区域
     */
    val copyRegionRect: Rect?,
    /**
     * 复制选区的图片路径
     */
    val copyRegionImagePath: String,
) : LayerOperation {

    override val label: String
        get() = "关闭选区"
}
