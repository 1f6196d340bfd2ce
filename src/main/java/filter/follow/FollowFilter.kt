/*
 * Lists follow-list filters, each pairing a display name, the FollowStatus it selects (null for
 * ALL) and the string id required by Identifiable2.
 */
package filter.follow

import app.build.Identifiable2
import app.status2.FollowStatus

/**
 * 关注列表过滤类型
 */
enum class FollowFilter(
    val showName: String,
    val followStatus: FollowStatus?,
    override val id: String
) : Identifiable2<String> {
    ALL(
        "全部",
        followStatus = null,
        id = "all"
    ),
    SPECIAL(
        "特别关注",
        followStatus = FollowStatus.SPECIAL_FOLLOWED,
        id = "special"
    );
}
