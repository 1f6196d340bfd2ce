package app.status2

import app.build.Identifiable2

/**
 * 周期状态
 */
enum class PeriodStatus(override val id: Int) : Identifiable2<Int> {

    /** 从未 */
    NEVER(0),

    /** 进行中 */
    ING(1),

    /** 已结束 */
    END(2),

}
