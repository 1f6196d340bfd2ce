/*
 * Undoes a lock toggle by rewriting the layer's record in place with lock set to the opposite of
 * the action's stored isLock flag.
 */
package draft

import app.draw.action.LockLayerOperation
import com.netease.huajia.draw.proto.model.PaintModel

class UndoLockLayerAction(private val action: LockLayerOperation) {

    operator fun invoke(builder: PaintModel.PaintData.Builder) {
        val curLayer = builder.layerInfoList.find { it.id == action.layer.id } ?: return
        val new = builder.layerInfoList.indexOf(curLayer)
        builder.removeLayerInfo(new)
        builder.addLayerInfo(new, curLayer.toBuilder().setLock(!action.isLock).build())
    }
}
