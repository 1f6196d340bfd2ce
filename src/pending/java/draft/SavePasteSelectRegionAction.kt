/*
 * Saves a paste of the selected region onto a layer. The PasteSelectRegionAction takes its
 * translation, scale and rotation from the paste transform, and an optional callback runs after
 * the save.
 */
package draft

import app.draw.action.PasteTransform
import com.netease.huajia.draw.proto.model.LayerActionModel

class SavePasteSelectRegionAction(private val layerId: String,
    private val transform: PasteTransform,
    private val draft: PaintDraft,
    private val callback: (() -> Unit)?) {
    suspend operator fun invoke() {
        val action = LayerActionModel.PasteSelectRegionAction.newBuilder()
            .setLayerId(layerId)
            .setMoveX(transform.translateX)
            .setMoveY(transform.translateY)
            .setScale(transform.scale)
            .setRotation(transform.rotation)
            .build()
        savePaintMessageTo(draft, action, SavePasteSelectRegionBuilder(draft))
        // This runs only after the suspending save returns; a null callback is skipped, and a save
        // that throws skips it too.
        callback?.invoke()
    }
}
