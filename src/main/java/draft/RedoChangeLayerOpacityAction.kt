/*
 * Reapplies a stored opacity to one layer record in the paint data builder, found by its lazy
 * layer id; a missing layer is ignored.
 */
package draft

import app.draw.action.ChangeLayerOpacity
import com.netease.huajia.draw.proto.model.PaintModel

class RedoChangeLayerOpacityAction(private val action: ChangeLayerOpacity) {

    operator fun invoke(builder: PaintModel.PaintData.Builder) {
        val curLayer = builder.layerInfoList.find { it.id == action.layer.lazyLayerId } ?: return
        val new = builder.layerInfoList.indexOf(curLayer)
        // Removing and then inserting at the same index swaps the record without changing the
        // layer order.
        builder.removeLayerInfo(new)
        builder.addLayerInfo(new, curLayer.toBuilder().setOpacity(action.opacity).build())
    }
}
