/*
 * Redoes a clip-mask change by passing the action's stored clip-mask layer list and the builder to
 * the draft's update.
 */
package draft

import app.draw.action.ClipMask
import com.netease.huajia.draw.proto.model.PaintModel

class RedoClipMaskAction(
    private val draft: PaintDraft,
    private val action: ClipMask,
) {
    operator fun invoke(builder: PaintModel.PaintData.Builder) {
        draft.updateClipMask(action.clipMaskLayerInfoList, builder)
    }
}
