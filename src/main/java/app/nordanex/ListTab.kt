/*
 * Defines the two management tabs, each pairing a label string resource with its string tab id.
 */
package app.nordanex

import app.build.Identifiable2
import com.netease.huajia.R

enum class ListTab(val showNameResId: Int, override val id: String) : Identifiable2<String> {
    ON_SALE(showNameResId = R.string.on_sale, id = "onSale"),
    UNPUBLISH(showNameResId = R.string.unpublished, id = "unPublish"),
}
