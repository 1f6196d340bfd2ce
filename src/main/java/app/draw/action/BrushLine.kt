/*
 * Records one stroke on a layer as growing per-point lists, its brush settings, an optional
 * salixleafPath and selection-region paths, and derives a label.
 */
package app.draw.action

import android.graphics.Path
import com.netease.huajia.draw.proto.model.BrushModel.BrushMode
import com.netease.huajia.draw.proto.model.DrawModel.LineType

/**
 * 笔刷线
 *
 * @property pointData 点数据
 * @property pointSizeFactorData 点尺寸系数数据
 * @property pointTaperOpacityData 点透明度系数数据
 * @property pointCount 点数量
 * @property brushConfig 笔刷配置
 * @property salixleafPath 柳叶形笔触 Path
 */
data class BrushLine(
    val pointData: ArrayList<Float> = ArrayList(),
    val pointSizeFactorData: ArrayList<Float> = ArrayList(),
    val pointTaperOpacityData: ArrayList<Float> = ArrayList(),
    var pointCount: Int = 0,
    val brushConfig: BrushConfig,
    val salixleafPath: Path? = null,
    val lineType: LineType,
    var isSelectRegion: Boolean = false,
    var lastSelectRegionPath: Path? = null,
    var selectRegionPath: Path? = null,
    override val layer: Layer
) : LayerImageAction(layer) {

    /**
     * Selection wins: a selection stroke gets the selection label whatever its mode; otherwise
     * DRAW gives the drawing label, any other mode erase.
     */
    override val label: String
        get() = if (isSelectRegion) "选区" else if (brushConfig.brushMode == BrushMode.DRAW) "画线" else "擦除"

    /**
     * 追加绘制的点数据
     */
    fun appendPoints(
        data: List<Float>,
        sizeFactorData: List<Float>,
        taperOpacityData: List<Float>,
        count: Int
    ) {
        // The lists grow independently with no length check, so callers keep them aligned;
        // pointCount is advanced by count, not derived from data.size.
        pointData.addAll(data)
        pointSizeFactorData.addAll(sizeFactorData)
        pointTaperOpacityData.addAll(taperOpacityData)
        pointCount += count
    }
}
