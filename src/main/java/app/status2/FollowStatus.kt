package app.status2

import app.build.Identifiable2

/**
 * 订阅状态
 */
enum class FollowStatus(override val id: Int) : Identifiable2<Int> {

    /** 未订阅 */
    UNFOLLOWED(0),

    /** 订阅 */
    FOLLOWED(1),

    /** 特别订阅 */
    SPECIAL_FOLLOWED(2),

}
