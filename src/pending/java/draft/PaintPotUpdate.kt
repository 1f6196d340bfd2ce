/*
 * Marks the layer a paint-pot action targeted as the current layer in paint data.
 */
package draft

import app.draw.action.PaintPot
import com.netease.huajia.draw.proto.model.PaintModel

internal suspend fun paintPotUpdate(builder: PaintModel.PaintData.Builder, paintPot: PaintPot) {
    // 更新 PaintData
    builder.currentLayerId = paintPot.layer.layerId
}
