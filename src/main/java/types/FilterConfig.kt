package types

/**
 * The aspect ratio a watermark cell is made for.
 */
enum class FilterConfig {
    RATIO_1_1,
    RATIO_4_3,
    RATIO_3_4,
    RATIO_16_9,
    RATIO_9_16,
}
