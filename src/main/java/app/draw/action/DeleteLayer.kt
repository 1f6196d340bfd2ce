/*
 * Records a layer deletion: the layer, the deleted layer's id (which may be null), whether it was
 * the current layer, and two clip mask info lists, the second for the source.
 */
package app.draw.action

import com.netease.huajia.draw.proto.model.LayerActionModel

data class DeleteLayer(
    override val layer: Layer,
    /**
     * 被删除图层的id
     */
    val srcLayerId: String?,
    /**
     * 是否为当前图层
     */
    val isCurrentLayer: Boolean,
    /**
     * 剪切蒙版图层的信息
     */
    val clipMaskLayerInfo: List<LayerActionModel.ClipMaskLayerInfo>,
    /**
     * 原剪切蒙版图层的信息
     */
    val srcClipMaskLayerInfo: List<LayerActionModel.ClipMaskLayerInfo>,
) : BaseLayerOperation(layer) {

    override val label: String
        get() = "删除图层"
}
