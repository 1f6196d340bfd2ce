/*
 * Redoes a visibility change by rewriting one layer record, matched by layer id, in place with
 * hide set to the opposite of the stored visible flag.
 */
package draft

import app.draw.action.ChangeLayerVisibility
import com.netease.huajia.draw.proto.model.PaintModel

class RedoChangeLayerVisibleAction(
    private val action: ChangeLayerVisibility,
) {

    operator fun invoke(
        builder: PaintModel.PaintData.Builder,
    ) {
        val curLayer = builder.layerInfoList.find { it.id == action.layer.id } ?: return
        val new = builder.layerInfoList.indexOf(curLayer)
        builder.removeLayerInfo(new)
        builder.addLayerInfo(new, curLayer.toBuilder().setHide(!action.isVisible).build())
    }
}
