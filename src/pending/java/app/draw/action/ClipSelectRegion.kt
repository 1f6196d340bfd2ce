/*
 * Records a selection clip on a layer, keeping the selection path; the inherited image path starts
 * empty.
 */
package app.draw.action

import android.graphics.Path

/**
 * 选区裁切
 */
data class ClipSelectRegion(
    /**
     * 选区路径
     */
    val lastSelectRegionPath: Path,

    override val layer: Layer,
) : LayerImageAction(layer) {

    override val label: String
        get() = "剪切选区"
}
