/*
 * Saves a layer move as a ReorderLayerAction that holds both indices and the clip-mask infos. It
 * pairs the action with a SaveReorderLayerBuilder, which applies the same move to the saved layer
 * list.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel

class SaveReorderLayerAction(private val fromIndex: Int,
    private val toIndex: Int,
    private val clipMaskLayerInfos: MutableList<LayerActionModel.ClipMaskLayerInfo>,
    private val draft: PaintDraft) {
    suspend fun invoke() {
        val action = LayerActionModel.ReorderLayerAction.newBuilder()
            .setFromIndex(fromIndex).setToIndex(toIndex).addAllClipMaskLayerInfo(clipMaskLayerInfos)
            .build()
        // The arguments follow the builder's constructor order, with toIndex before fromIndex.
        savePaintMessageTo(draft, action, SaveReorderLayerBuilder(toIndex, fromIndex, draft,
            clipMaskLayerInfos))
    }
}
