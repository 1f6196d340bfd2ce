/*
 * Saves a paint-pot action with its point, color and target layer, then makes that layer current
 * in paint data.
 */
package draft

import app.draw.action.PaintPot
import com.netease.huajia.draw.proto.model.DrawModel

internal suspend fun PaintDraft.saveDrawPaintPotJob(paintPot: PaintPot) {
    val bucket = DrawModel.DrawPaintPot
        .newBuilder()
        .setPotPoint(DrawModel.DrawPoint.newBuilder().setX(paintPot.x).setY(paintPot.y).build())
        .setVer(1)
        .setLayerId(paintPot.layer.layerId)
        .setColor(paintPot.color)
        .build()
    // The callback gets the paint-data builder that savePaintMessage passes in.
    savePaintMessage(bucket) {
        paintPotUpdate(it, paintPot)
    }
}
