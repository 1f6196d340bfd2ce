/*
 * Records in paint data that the layer a line was drawn on is now current.
 */
package draft

import app.draw.action.BrushLine
import com.netease.huajia.draw.proto.model.PaintModel

internal suspend fun drawLineUpdate(builder: PaintModel.PaintData.Builder, line: BrushLine) {
    // 更新 PaintData
    builder.currentLayerId = line.layer.layerId
}
