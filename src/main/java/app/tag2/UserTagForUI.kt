/*
 * Pairs a user tag with a flag for showing its badge.
 */
package app.tag2

import com.netease.huajia.tag.model.TagForUser

data class UserTagForUI(
    val tag: TagForUser,
    val shouldShowBadge: Boolean,
)
