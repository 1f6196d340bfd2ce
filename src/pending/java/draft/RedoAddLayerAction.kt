/*
 * Redoes adding a layer. It makes the new layer current and adds its info to the builder with full
 * opacity. It then reapplies the action's clip masks through the paint draft.
 */
package draft

import app.draw.action.AddLayer
import com.netease.huajia.draw.proto.model.PaintModel

class RedoAddLayerAction(
    private val action: AddLayer, private val paintDraft: PaintDraft
) : suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(builder: PaintModel.PaintData.Builder) {
        builder.setCurrentLayerId(action.layer.id)
        val selectedLayerInfo = builder.layerInfoList.find { it.id == action.srcLayerId }
        // If the source layer is not in the list, the new layer is appended at the end instead.
        if (selectedLayerInfo == null) {
            builder.addLayerInfo(
                PaintModel.LayerInfo.newBuilder()
                    .setId(action.layer.id)
                    .setIndex(action.layer.index)
                    .setOpacity(1f)
                    .build()
            )
        } else {
            val layerInfo = PaintModel.LayerInfo.newBuilder()
                .setId(action.layer.id)
                .setIndex(action.layer.index)
                .setOpacity(1f)
                .build()
            // Insert the new layer right after the layer it was added from
            val baseIndex = builder.layerInfoList.indexOf(selectedLayerInfo)
            // For example, a source at index 2 puts the new layer at index 3 and shifts the later
            // entries down by one.
            builder.addLayerInfo(baseIndex + 1, layerInfo)
        }
        PaintDraft.applyClipMasksTo(paintDraft, action.clipMaskLayerInfo, builder)
    }
}
