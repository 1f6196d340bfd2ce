/*
 * Records a layer rename as a ModifyLayerNameAction and saves it with a ModifyLayerNameUpdate that
 * carries the same name and layer id.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel

class SaveModifyLayerNameAction(private val layerId: String, private val name: String,
    private val draft: PaintDraft) {
    suspend operator fun invoke() {
        val action = LayerActionModel.ModifyLayerNameAction.newBuilder().setLayerId(layerId)
            .setName(name).build()

        savePaintMessageTo(draft, action, ModifyLayerNameUpdate(name, layerId))
    }
}
