/*
 * Restores the change's source color as the builder's background color, so the saved data returns
 * to the color it had before the change.
 */
package draft

import app.draw.action.ChangeBackgroundColor
import com.netease.huajia.draw.proto.model.PaintModel

class UndoChangeBgColorBuilder(private val change:ChangeBackgroundColor) :
    suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(builder: PaintModel.PaintData.Builder) {
        builder.backgroundColor = change.srcColor
    }
}
