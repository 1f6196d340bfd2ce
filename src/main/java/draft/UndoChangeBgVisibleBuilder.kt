/*
 * Writes the change's visible value into the builder's backgroundHide field when it runs as an
 * undo update step.
 */
package draft

import app.draw.action.ChangeBackgroundVisibility
import com.netease.huajia.draw.proto.model.PaintModel

class UndoChangeBgVisibleBuilder(private val change:ChangeBackgroundVisibility) :
    suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(builder: PaintModel.PaintData.Builder) {
        builder.backgroundHide = change.visible
    }
}
