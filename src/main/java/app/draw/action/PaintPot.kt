/*
 * Holds a color fill started at point (x, y) on a layer as a layer image action. It builds its
 * proto form from the layer's lazy id, the color, and the fill point.
 */
package app.draw.action

import com.netease.huajia.draw.proto.model.DrawModel.DrawPaintPot
import com.netease.huajia.draw.proto.model.DrawModel.DrawPoint

data class PaintPot(
    val x: Float,
    val y: Float,
    val color: Int,
    override val layer: Layer
) : LayerImageAction(layer) {

    override val label: String
        get() = "填色"

    /** The message draft.PaintDraft records for this fill. */
    fun toProto(): DrawPaintPot = DrawPaintPot.newBuilder()
        .setLayerId(layer.lazyLayerId)
        .setColor(color)
        .setPotPoint(DrawPoint.newBuilder().setX(x).setY(y).build())
        .build()
}
