package app.draw.action

import com.netease.huajia.draw.proto.model.LayerActionModel.LayerBlendMode

/**
 * 设置混合模式
 *
 * @property layer 图层
 * @property blendMode 混合模式
 * @property srcBlendMode 原始混合模式
 */
data class ChangeLayerBlendMode(
    override val layer: Layer,
    val blendMode: LayerBlendMode,
    val srcBlendMode: LayerBlendMode
) : BaseLayerOperation(layer) {
    /**
     * srcBlendMode holds the previous mode so undo can restore it.
     */
    override val label: String
        get() = "设置混合模式"
}
