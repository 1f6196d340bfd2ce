package types

/**
 * The aspect ratio a watermark cell is made for, and the watermark tool's crop ratios (AspectRatioAdapter): its name
 * (width:height) and whether it is the one picked.
 */
enum class FilterConfig(val title: String) {
    RATIO_1_1("1:1"),
    RATIO_4_3("4:3"),
    RATIO_3_4("3:4"),
    RATIO_16_9("16:9"),
    RATIO_9_16("9:16");

    var isSelected = false
}
