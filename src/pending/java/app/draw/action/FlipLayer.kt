/*
 * Records a flip of a layer, storing the layer and which flip type was applied.
 */
package app.draw.action

import com.netease.huajia.draw.proto.model.LayerActionModel

/**
 * 翻转画布
 */
data class FlipLayer(
    override val layer: Layer,

    val flipType: LayerActionModel.LayerFlipType
) : BaseLayerOperation(layer) {

    override val label: String
        get() = "翻转画布"
}
