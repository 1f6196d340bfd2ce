/*
 * Redoes a background colour change by writing the action's colour into the paint data builder,
 * overwriting the earlier value.
 */
package draft

import app.draw.action.ChangeBackgroundColor
import com.netease.huajia.draw.proto.model.PaintModel

class RedoChangeBgColorAction(
    private val action: ChangeBackgroundColor
) : suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(builder: PaintModel.PaintData.Builder) {
        builder.setBackgroundColor(action.color)
    }
}
