package auth.res

import com.netease.huajia.R

/** The creator verification pages' images (placeholders). */
object AuthDrawables {
    val creatorBadge = R.drawable.ic_auth_creator_badge
}
