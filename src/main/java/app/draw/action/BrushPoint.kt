package app.draw.action

import com.netease.huajia.draw.proto.model.BrushModel.BrushMode

/**
 * 笔刷点
 *
 * @property pointX 点x坐标
 * @property pointY 点y坐标
 * @property brushConfig 笔刷线配置
 */
data class BrushPoint(
    val pointX: Float,
    val pointY: Float,
    val brushConfig: BrushConfig,
    override val layer: Layer
) : LayerImageAction(layer) {

    /**
     * Any mode other than DRAW is labelled as erasing.
     */
    override val label: String
        get() = if (brushConfig.brushMode == BrushMode.DRAW) "画线" else "擦除"
}
