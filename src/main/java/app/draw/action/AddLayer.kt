/*
 * Records adding a layer, with an optional source layer id and clip-mask info lists for both the
 * new layer and the source layer.
 */
package app.draw.action

import com.netease.huajia.draw.proto.model.LayerActionModel

data class AddLayer(
    override val layer: Layer,
    val srcLayerId: String?,
    val clipMaskLayerInfo: List<LayerActionModel.ClipMaskLayerInfo>,
    val srcClipMaskLayerInfo: List<LayerActionModel.ClipMaskLayerInfo>
) : BaseLayerOperation(layer) {

    override val label: String
        get() = "添加图层"

}
