/*
 * Creator job categories, each pairing a numeric id with a Chinese display name held in typeName.
 */
package app.status2

import app.build.Identifiable2

/**
 * 职位类型
 */
enum class CreatorType(override val id: Int, val typeName: String) : Identifiable2<Int> {

    ARTIST(1, typeName = "画师"),

    WRITER(2, typeName = "写手"),

    MUSICIAN(3, typeName = "音乐创作者"),

    DESIGNER(4, typeName = "设计师"),

    HANDMADE_CREATOR(5, typeName = "手工创作者")

}
