/*
 * Undoes a clip mask action by passing its source clip mask layer infos and the builder to the
 * paint draft.
 */
package draft

import app.draw.action.ClipMask
import com.netease.huajia.draw.proto.model.PaintModel

class UndoClipMaskAction(
    private val paintDraft: PaintDraft, private val clipMask: ClipMask
) : suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(builder: PaintModel.PaintData.Builder) {
        paintDraft.updateClipMask(clipMask.srcClipMaskLayerInfoList, builder)
    }
}
