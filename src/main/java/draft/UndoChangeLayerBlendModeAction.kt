/*
 * Undoes a layer blend mode change in the paint data builder by swapping the matching layer info
 * for a copy with the source mode.
 */
package draft

import app.draw.action.ChangeLayerBlendMode
import com.netease.huajia.draw.proto.model.PaintModel

class UndoChangeLayerBlendModeAction(
    private val action: ChangeLayerBlendMode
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
                .setBlendMode(action.srcBlendMode)
                .build()
        )
    }
}
