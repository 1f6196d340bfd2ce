/*
 * Pairs each sales stat with a string id and a display name.
 */
package unnamed

import app.build.Identifiable2

enum class SalesStatType(override val id: String, val showName: String) : Identifiable2<String> {
    SOLD_OUT("0", "数量"),
    INCOME("1", "金额");
}
