package tagselector2

import com.netease.huajia.R

/**
 * The tag selector's texts under the names its files give them (they read them from a fixed-id holder hidden from
 * the reader): the apply dialog's hint, the toast after an apply and the one at the most tags.
 */
object TagSelectorStrings {
    val tagApplyHint: Int = R.string.tag_apply_hint
    val tagApplySubmitted: Int = R.string.tag_apply_submitted
    val selectableCountReached: Int = R.string.tag_selectable_count_reached
}
