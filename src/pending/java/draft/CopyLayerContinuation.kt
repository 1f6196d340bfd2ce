/*
 * Records a copy-layer action and supplies a block that inserts the copy into the builder.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel

suspend fun PaintDraft.copyLayerContinuation(
    layerId: String,
    copyLayerId: String,
    clipMasks: List<LayerActionModel.ClipMaskLayerInfo>,
    index: Int,
    name: String
) {
    savePaintMessageTo(
        LayerActionModel.CopyLayerAction.newBuilder()
            .setLayerId(layerId)
            .setCopyLayerId(copyLayerId)
            .addAllClipMaskLayerInfo(clipMasks)
            .build()
    ) {
        // Only this block receives index and name, because the action message carries just the two
        // ids and the masks.
        copyLayerUpdate(
            layerId, index, name, this@copyLayerContinuation, clipMasks, copyLayerId
        )
    }
}
