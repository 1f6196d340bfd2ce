/*
 * Records a clipping-mask change by holding both the new and the prior per-layer clip info lists,
 * with a fixed label.
 */
package app.draw.action

import com.netease.huajia.draw.proto.model.LayerActionModel.ClipMaskLayerInfo

/**
 * 剪切蒙版
 *
 * @property clipMaskLayerInfoList 剪切蒙版图层信息列表
 * @property srcClipMaskLayerInfoList 原始剪切蒙版图层信息列表
 */
data class ClipMask(
    val clipMaskLayerInfoList: List<ClipMaskLayerInfo>,
    val srcClipMaskLayerInfoList: List<ClipMaskLayerInfo>
) : LayerOperation {

    override val label: String
        get() = "剪辑蒙版"

}
