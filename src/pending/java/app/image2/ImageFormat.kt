package app.image2

import app.imagecore.NativeImageFormat

/**
 * 图片格式枚举。
 *
 * @property nativeFormat 对应的 Native 图片格式
 * @property fpFormat 对应的 Fp 图片格式
 */
enum class ImageFormat(
    val nativeFormat: NativeImageFormat,
    val fpFormat: app.imageops.ImageFormat
) {

    /**
     * JPEG 格式。
     */
    JPEG(NativeImageFormat.JPEG, app.imageops.ImageFormat.JPEG),

    /**
     * PNG 格式。
     */
    PNG(NativeImageFormat.PNG, app.imageops.ImageFormat.PNG),

    /**
     * GIF 格式。
     */
    GIF(NativeImageFormat.GIF, app.imageops.ImageFormat.GIF),

    /**
     * WEBP 格式。
     */
    WEBP(NativeImageFormat.WEBP, app.imageops.ImageFormat.WEBP),
}
