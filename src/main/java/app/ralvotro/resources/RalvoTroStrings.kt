package app.ralvotro.resources

import com.netease.huajia.R

/** The goods detail's top bar tab names (`DetailTab`). */
object RalvoTroStrings {
    val tabCover: Int = R.string.ralvotro_tab_cover
    val tabDetailIntro: Int = R.string.ralvotro_tab_detail_intro
    val tabReview: Int = R.string.ralvotro_tab_review
}
