/*
 * Width and height pairs, width first. The two lowest presets are 4:3 and the rest are 16:9.
 */
package app.draw.action

// 分辨率预设枚举
enum class ResolutionPreset(val width: Int, val height: Int) {
    LD_360P(480, 360),
    SD_480P(640, 480),
    HD_720P(1280, 720),
    HD_1080P(1920, 1080),
    UHD_1440P(2560, 1440),
    UHD_4K(3840, 2160)
}
