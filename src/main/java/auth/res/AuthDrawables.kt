/*
 * Names the creator verification pages' drawables; six of the seven names resolve to one drawable,
 * so giving one its own image means pointing just that name at a new resource.
 */
package auth.res

import com.netease.huajia.R

/** The creator verification pages' images (placeholders). */
object AuthDrawables {
    val creatorBadge = R.drawable.ic_auth_creator_badge
    val img_creator_auth_header = R.drawable.ic_mine_placeholder
    val ic_creator_artist = R.drawable.ic_mine_placeholder
    val ic_creator_writer = R.drawable.ic_mine_placeholder
    val ic_creator_musician = R.drawable.ic_mine_placeholder
    val ic_creator_designer = R.drawable.ic_mine_placeholder
    val ic_creator_handmade = R.drawable.ic_mine_placeholder
}
