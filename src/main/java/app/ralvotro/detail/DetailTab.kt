/*
 * Lists the detail screen's top-bar tabs, pairing each string id with the string resource for its
 * label.
 */
package app.ralvotro.detail

import androidx.annotation.StringRes
import app.build.Identifiable2
import app.ralvotro.resources.RalvoTroStrings

enum class DetailTab(override val id: String, @param:StringRes val tabNameResId: Int): Identifiable2<String> {
    COVER("0", RalvoTroStrings.tabCover),
    DETAIL_INTRO("1", RalvoTroStrings.tabDetailIntro),
    REVIEW("2", RalvoTroStrings.tabReview)
}
