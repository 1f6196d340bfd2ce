/*
 * Undoes an alpha-lock toggle by replacing the matching layer record at its own index, with
 * alphaLock set to the inverse of the action's isLock.
 */
package draft

import app.draw.action.LockLayerAlphaOperation
import com.netease.huajia.draw.proto.model.PaintModel

class UndoLockLayerAlphaAction(private val action: LockLayerAlphaOperation) {
    operator fun invoke(builder: PaintModel.PaintData.Builder) {
        val curLayer = builder.layerInfoList.find { it.id == action.layer.id } ?: return
        val new = builder.layerInfoList.indexOf(curLayer)
        builder.removeLayerInfo(new)
        builder.addLayerInfo(new, curLayer.toBuilder().setAlphaLock(!action.isLock).build())
    }
}
