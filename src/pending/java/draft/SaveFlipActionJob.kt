/*
 * Saves a layer flip action that names the layer and the flip type.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel

internal suspend fun PaintDraft.saveFlipActionJob(layerId: String, flipType: LayerActionModel.LayerFlipType) {
    val action = LayerActionModel.FlipAction.newBuilder()
        .setLayerId(layerId)
        .setFlipType(flipType)
        .build()
    // No update callback is passed, so paint data is not changed here.
    savePaintMessage(action)
}
