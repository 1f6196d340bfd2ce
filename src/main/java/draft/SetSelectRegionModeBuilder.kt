/*
 * Copies a fixed select-region flag into the paint-data builder when it runs as a save update
 * step.
 */
package draft

import com.netease.huajia.draw.proto.model.PaintModel

class SetSelectRegionModeBuilder(
    private val inSelectRegionMode: Boolean
) : suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(builder: PaintModel.PaintData.Builder) {
        builder.isInSelectRegionMode = inSelectRegionMode
    }
}
