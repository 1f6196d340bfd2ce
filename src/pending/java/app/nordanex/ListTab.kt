package app.nordanex

import app.build.Identifiable2
import app.res.ids.TextIds

/**
 * The id is the key shared with the tab bar, so it must stay unique among entries.
 */
enum class ListTab(val showNameResId: Int, override val id: String) : Identifiable2<String> {
    ON_SALE(showNameResId = TextIds.tab_on_sale, id = "onSale"),
    UNPUBLISH(showNameResId = TextIds.tab_unpublish, id = "unPublish"),
}
