/*
 * Saves an undo or redo step as an UnDoReDoAction whose flag is true for undo, with no builder
 * update passed.
 */
package draft

import com.netease.huajia.draw.model.`LayerActionModel$UnDoReDoAction`

class SaveUnDoReDoAction(private val undo:Boolean, private val draft: PaintDraft) {
    suspend operator fun invoke() {
        val action = `LayerActionModel$UnDoReDoAction`.newBuilder().setUnDo(undo).build()
        savePaintMessageTo(draft, action)
    }
}
