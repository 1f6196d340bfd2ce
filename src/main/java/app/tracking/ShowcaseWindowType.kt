/*
 * Six showcase window types, each exposing a string id through Identifiable2.
 */
package app.tracking

import app.build.Identifiable2

enum class ShowcaseWindowType(override val id: String) : Identifiable2<String> {
    TWENTY_FOUR_HOURS("24小时橱窗"),
    SEVEN_DAYS("7天橱窗"),
    GENERAL("普通橱窗"),
    ROLL("抽选橱窗"),
    FINISHED("成品橱窗"),
    AUCTION("稿拍橱窗"),
}
