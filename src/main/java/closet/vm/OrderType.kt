/*
 * Two order kinds, each with a string id and a display title.
 */
package closet.vm

import app.build.Identifiable2

enum class OrderType(override val id: String, val title: String) : Identifiable2<String> {
    PRODUCT_ORDER("1", "橱窗购买"),
    PROJECT("2", "我的约稿"),
}
