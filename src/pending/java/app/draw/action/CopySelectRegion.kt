/*
 * Records a selection copy on a layer, keeping the selection path; the inherited image path starts
 * empty.
 */
package app.draw.action

import android.graphics.Path

/**
 * 复制选区
 */
data class CopySelectRegion(
    /**
     * 选区路径
     */
    val lastSelectRegionPath: Path,

    override val layer: Layer,
) : LayerImageAction(layer) {

    override val label: String
        get() = "复制选区"
}
