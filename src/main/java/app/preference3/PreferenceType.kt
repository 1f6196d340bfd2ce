package app.preference3

import app.build.Identifiable2

/**
 * 描述: 配置的分类
 */

enum class PreferenceType(override val id: String) : Identifiable2<String> {
    // 主要配置
    PREFERENCE("1"),

    // 艺术家的类型
    ARTIST_TYPE("5")
}
