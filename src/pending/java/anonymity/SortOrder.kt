/*
 * Sort choices, each with a string id and a string resource used as its display label.
 */
package anonymity

import androidx.annotation.StringRes
import app.build.Identifiable2
import resources.R

enum class SortOrder(
    override val id: String,
    @param:StringRes val labelRes: Int,
) : Identifiable2<String> {
    HAS_PICTURE("0", R.string.sort_has_picture),
    NEWEST("1", R.string.sort_newest),
}
