/*
 * Decides whether two ImageConversion values describe the same processing by comparing three of
 * their fields.
 */
package app.media2

import com.netease.huajia.media_manager.model.ImageConversion

/**
 * 判断两个图像处理信息是否相同
 */
fun ImageConversion.isSameConversion(image: ImageConversion): Boolean {
    // The comparison uses only the original file id, source and watermark flag, so two values that
    // differ in any other field still count as the same conversion.
    return originalFileId == image.originalFileId
            && source == image.source
            && addWatermark == image.addWatermark
}
