package app.annotation.model

/**
 * Selects whether a stroke paints colour, blurs or pixelates.
 */
enum class DrawContentType {
    COLOR, // 画笔
    BLUR,  // 模糊
    MOSAIC // 马赛克
}
