/*
 * Fixed platform sources, each pairing an Identifiable2 numeric id with a display name.
 */
package paint.source

import app.build.Identifiable2

enum class PlatformSource(
    override val id: Int,
    val showName: String
) : Identifiable2<Int> {
    CUSTOM(0, "自定义"),
    HUA_JIA(1, "画加"),
    MI_HUA_SHI(2, "米画师"),
    TAO_BAO(3, "淘宝"),
    XIAO_HONG_SHU(4, "小红书");
}
