/*
 * Holds string ids for the my-works page.
 */
package app.res.theme

import com.netease.huajia.R

/** String ids of the my-works page. */
object ThemeResIds {
    val myWorks: Int = R.string.my_works_title
    val manage: Int = R.string.manage
    val uploadArtwork: Int = R.string.my_works_upload
    val selectedCount: Int = R.string.my_works_selected_count
    val addWatermark: Int = R.string.my_works_add_watermark
    val addTag: Int = R.string.my_works_add_tag
    val addTagCountExceeded: Int = R.string.my_works_add_tag_over_max
    /**
     * Same resource as addTagCountExceeded, so both names always show identical text.
     */
    val batchAddTagOverMax: Int = R.string.my_works_add_tag_over_max
}
