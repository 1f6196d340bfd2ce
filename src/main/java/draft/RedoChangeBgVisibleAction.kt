/*
 * Redoes a background visibility change on the paint data builder.
 */
package draft

import app.draw.action.ChangeBackgroundVisibility
import com.netease.huajia.draw.proto.model.PaintModel

class RedoChangeBgVisibleAction(
    private val action: ChangeBackgroundVisibility
) : suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(builder: PaintModel.PaintData.Builder) {
        // The builder stores a hide flag, so the value is inverted: visible true gives hide false.
        builder.setBackgroundHide(!action.visible)
    }
}
