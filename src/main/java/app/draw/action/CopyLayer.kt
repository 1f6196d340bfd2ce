/*
 * Records a layer copy: the layer given to the base operation, the copied layer's id, and two clip
 * mask info lists, the second for the source.
 */
package app.draw.action

import com.netease.huajia.draw.proto.model.LayerActionModel

data class CopyLayer(
    override val layer: Layer,
    /**
     * 被复制图层的id
     */
    val copyLayerId: String,
    /**
     * 剪切图层的信息
     */
    val clipMaskLayerInfoList: List<LayerActionModel.ClipMaskLayerInfo>,
    /**
     * 原图层剪切图层的信息
     */
    val srcClipMaskLayerInfoList: List<LayerActionModel.ClipMaskLayerInfo>,
) : BaseLayerOperation(layer) {

    override val label: String
        get() = "复制图层"
}
