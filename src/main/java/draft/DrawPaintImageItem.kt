/*
 * Replays an image import: selects the recorded layer, then imports the file that the draft
 * resolves from textureId at the moment the item executes.
 */
package draft

import app.draw.action.LayerAction
import app.draw.opengl.CanvasController
import com.netease.huajia.draw.proto.model.DrawModel.DrawPaintImage

class DrawPaintImageItem(
    actionId: String,
    private val canvas: CanvasController,
    private val image: DrawPaintImage,
    private val paintDraft: PaintDraft
) : LayerAction(actionId) {

    override fun execute() {
        canvas.setCurrentLayerById(image.layerId)
        canvas.importImage(paintDraft.getTexturePath(image.textureId), true)
    }
}
