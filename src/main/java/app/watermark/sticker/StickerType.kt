package app.watermark.sticker

/**
 * Watermark placement kinds; the type is fixed per sticker at construction.
 */
enum class StickerType {
    ICON,       // icon类型水印
    CORNER,     // 四角水印
    BORDER,     // 边框水印
    FULL_SCREEN // 全屏水印
}
