package app.image2

import app.imagecore.NativeFit
import app.imageops.ImageViewMode

/**
 * 图片适配模式枚举。
 *
 * 定义图片在目标尺寸框内的显示方式。
 *
 * @property nativeFit 对应的 Native 适配模式
 * @property fpFit 对应的 Fp 适配模式
 */
enum class FitMode(val nativeFit: NativeFit, val fpFit: ImageViewMode) {

    /**
     * 适合模式：完整显示在目标框内。
     */
    FIT(NativeFit.FIT, ImageViewMode.FIT_INSIDE),

    /**
     * 填充模式：填满目标框。
     */
    FILL(NativeFit.FILL, ImageViewMode.FILL_AND_EXTEND),

    /**
     * 填充并裁切：填满目标框并裁切超出部分。
     */
    FILL_AND_CROP(NativeFit.FILL_AND_CROP, ImageViewMode.FILL_AND_CROP),
}
