/*
 * Filter tabs, each pairing a FilterType id with its display label.
 */
package app.model

import app.build.Identifiable2

enum class FilterTab(private val filterId: String, val tabName: String) : Identifiable2<String> {
    ALL(FilterType.ALL.id, "全部"),
    PURCHASABLE(FilterType.PURCHASABLE.id, "可购买");

    override val id: String
        get() = filterId
}
