/*
 * Marks the layer an image was painted onto as the current layer in paint data.
 */
package draft

import app.draw.action.PaintImage
import com.netease.huajia.draw.proto.model.PaintModel

internal suspend fun paintImageUpdate(builder: PaintModel.PaintData.Builder, paintImage: PaintImage) {
    // 更新 PaintData
    builder.currentLayerId = paintImage.layer.layerId
}
