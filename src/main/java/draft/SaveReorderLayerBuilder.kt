/*
 * Reorders the layer list in a paint-data builder and then refreshes clip masks through the draft;
 * it runs as the update step when a layer reorder is saved.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel
import com.netease.huajia.draw.proto.model.PaintModel

class SaveReorderLayerBuilder(
    private val toIndex: Int,
    private val fromIndex: Int,
    private val draft: PaintDraft,
    private val clipMaskLayerInfos: MutableList<LayerActionModel.ClipMaskLayerInfo>
) : suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(builder: PaintModel.PaintData.Builder) {
        // Move the layer at fromIndex to toIndex
        val layers = ArrayList(builder.layerInfoList)
        // toIndex counts positions after the removal: with [A,B,C,D], fromIndex 0 and toIndex 2,
        // this gives [B,C,A,D]; an index out of range throws.
        layers.add(toIndex, layers.removeAt(fromIndex))
        builder.clearLayerInfo()
        builder.addAllLayerInfo(layers)
        draft.updateClipMask(clipMaskLayerInfos, builder)
    }
}
