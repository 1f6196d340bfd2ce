/*
 * Undoes a rename by replacing the matching layer record at the same list position with a copy
 * that carries the stored earlier name; absent layers are skipped.
 */
package draft

import app.draw.action.ModifyLayerNameOperation
import com.netease.huajia.draw.proto.model.PaintModel

class UndoModifyLayerNameAction(private val action: ModifyLayerNameOperation) {

    operator fun invoke(builder: PaintModel.PaintData.Builder) {
        val curLayer = builder.layerInfoList.find { it.id == action.layer.id } ?: return
        val new = builder.layerInfoList.indexOf(curLayer)
        builder.removeLayerInfo(new)
        builder.addLayerInfo(new, curLayer.toBuilder().setName(action.srcName).build())
    }
}
