/*
 * Applies clip masks to the builder by handing both of them to the draft's updateClipMask.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel
import com.netease.huajia.draw.proto.model.PaintModel

fun PaintModel.PaintData.Builder.clipMaskUpdate(
    paintDraft: PaintDraft,
    clipMasks: List<LayerActionModel.ClipMaskLayerInfo>
) {
    paintDraft.updateClipMask(clipMasks, this)
}
