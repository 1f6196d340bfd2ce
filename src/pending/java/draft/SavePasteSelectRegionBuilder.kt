/*
 * Acts as a save update step that leaves the paint-data builder untouched and instead switches the
 * draft out of select-region mode.
 */
package draft

import com.netease.huajia.draw.proto.model.PaintModel

class SavePasteSelectRegionBuilder(private val draft: PaintDraft) :
    suspend (PaintModel.PaintData.Builder) -> Unit {
    override suspend fun invoke(it: PaintModel.PaintData.Builder) {
        draft.setIsInSelectRegionMode(false)
    }
}
