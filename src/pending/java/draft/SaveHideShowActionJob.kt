/*
 * Saves a hide/show action for one layer, then applies the same hidden flag to that layer's info
 * in paint data.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel

internal suspend fun PaintDraft.saveHideShowActionJob(layerId: String, isHide: Boolean) {
    val action = LayerActionModel.HideShowAction.newBuilder()
        .setLayerId(layerId)
        .setIsHide(isHide)
        .build()
    savePaintMessage(action) {
        hideShowUpdate(it, isHide, layerId)
    }
}
