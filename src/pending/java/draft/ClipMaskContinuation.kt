/*
 * Records a clip-mask action holding all the given masks, with a block that applies them to the
 * builder through the draft.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel

suspend fun PaintDraft.clipMaskContinuation(
    clipMasks: List<LayerActionModel.ClipMaskLayerInfo>
) {
    savePaintMessageTo(
        LayerActionModel.ClipMaskAction.newBuilder()
            .addAllClipMaskLayerInfo(clipMasks)
            .build()
    ) {
        clipMaskUpdate(this@clipMaskContinuation, clipMasks)
    }
}
