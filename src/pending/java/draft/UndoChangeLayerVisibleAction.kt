/*
 * Undoes a layer visibility change by swapping the layer info matched by id for a copy with a
 * reset hide flag.
 */
package draft

import app.draw.action.ChangeLayerVisibility
import com.netease.huajia.draw.proto.model.PaintModel

class UndoChangeLayerVisibleAction(
    private val action: ChangeLayerVisibility
) : suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(builder: PaintModel.PaintData.Builder) {
        // If no layer matches the id, the method returns and the builder is left unchanged.
        val srcLayerInfo =
            builder.layerInfoList.find { it.id == action.layer.id } ?: return
        val index = builder.layerInfoList.indexOf(srcLayerInfo)
        builder.removeLayerInfo(index)
        // The hide flag takes action.isVisible directly, which is the inverse of a visibility
        // value.
        builder.addLayerInfo(
            index,
            PaintModel.LayerInfo.newBuilder(srcLayerInfo)
                .setHide(action.isVisible)
                .build()
        )
    }
}
