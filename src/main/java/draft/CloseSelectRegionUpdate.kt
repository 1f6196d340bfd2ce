/*
 * Leaves select-region mode by clearing the builder's flag.
 */
package draft

import com.netease.huajia.draw.proto.model.PaintModel

fun PaintModel.PaintData.Builder.closeSelectRegionUpdate() {
    isInSelectRegionMode = false
}
