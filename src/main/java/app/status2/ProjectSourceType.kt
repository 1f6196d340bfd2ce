package app.status2

import app.build.Identifiable2

/**
 * 项目来源类型
 */
enum class ProjectSourceType(override val id: Int) : Identifiable2<Int> {

    /** 已有项目 */
    EXIST_PROJECT(1),

    /** 报价单 */
    PRICE_LIST(2),

    /** 目标作品 */
    TARGET(3),

}
