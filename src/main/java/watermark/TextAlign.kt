package watermark

/**
 * How a watermark cell's text is aligned in its box (`WatermarkTextPosition.align`). Nothing in the app
 * reads it yet; the JSON values are Moshi's by-name ones, as the code does not tell the server's.
 */
enum class TextAlign {
    LEFT,
    CENTER,
    RIGHT,
}
