/*
 * Wraps a background visibility, background color or blend mode change as an object whose invoke
 * builds the matching layer-action message and passes it to the draft's savePaintMessageTo,
 * together with a block that applies the same change to the paint data builder. Each wrapper holds
 * its value and the draft, and does its work only when invoked.
 */
package draft

import com.netease.huajia.draw.proto.model.LayerActionModel
import com.netease.huajia.draw.model.`LayerActionModel$ChangeBgColorAction`
import com.netease.huajia.draw.proto.model.PaintModel
import kotlinx.coroutines.CoroutineScope

interface PaintDraft {

    class SaveChangeBgVisibleAction(
        private val isVisible: Boolean,
        private val paintDraft: PaintDraft
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val action = LayerActionModel.ChangeBgVisibleAction.newBuilder()
                .setIsVisible(isVisible)
                .build()
            paintDraft.savePaintMessageTo(action) {
                setBackgroundHide(!isVisible)
            }
        }
    }

    class SaveChangeBgColorAction(
        private val color: Int,
        private val paintDraft: PaintDraft
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val action = `LayerActionModel$ChangeBgColorAction`.newBuilder()
                .setColor(color)
                .build()
            paintDraft.savePaintMessageTo(action) {
                setBackgroundColor(color)
            }
        }
    }

    class SaveChangeLayerBlendModeAction(
        private val layerId: String,
        private val blendMode: LayerActionModel.LayerBlendMode,
        private val paintDraft: PaintDraft
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val action = LayerActionModel.ChangeLayerBlendModeAction.newBuilder()
                .setLayerId(layerId)
                .setLayerBlendMode(blendMode)
                .build()
            paintDraft.savePaintMessageTo(action) {
                // When no layer has this id, the block returns without changing the list;
                // otherwise the entry is replaced at its own index, keeping the order.
                val layerInfo = this.layerInfoList.find { it.id == layerId }?: return@savePaintMessageTo
                val index = this.layerInfoList.indexOf(layerInfo)
                this.removeLayerInfo(index)
                this.addLayerInfo(index, PaintModel.LayerInfo.newBuilder(layerInfo).setBlendMode(blendMode).build())
            }
        }
    }
}
