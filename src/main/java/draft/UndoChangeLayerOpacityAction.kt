/*
 * Undoes a layer opacity change in the paint data builder by swapping the matching layer info for
 * a copy with the source opacity.
 */
package draft

import app.draw.action.ChangeLayerOpacity
import com.netease.huajia.draw.proto.model.PaintModel

class UndoChangeLayerOpacityAction(
    private val action: ChangeLayerOpacity
) : suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(builder: PaintModel.PaintData.Builder) {
        // If no layer matches by lazyLayerId, the method returns and the builder is left
        // unchanged.
        val srcLayerInfo =
            builder.layerInfoList.find { it.id == action.layer.lazyLayerId } ?: return
        val index = builder.layerInfoList.indexOf(srcLayerInfo)
        // Removing the entry and reinserting it at the same index keeps the layer order.
        builder.removeLayerInfo(index)
        builder.addLayerInfo(
            index,
            PaintModel.LayerInfo.newBuilder(srcLayerInfo)
                .setOpacity(action.srcOpacity)
                .build()
        )
    }
}
