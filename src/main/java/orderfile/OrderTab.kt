/*
 * The all and final order tabs, each pairing a string id with a title string resource.
 */
package orderfile

import app.build.Identifiable2
import resources.Strings

enum class OrderTab(
    override val id: String,
    val titleResId: Int
) : Identifiable2<String> {
    ALL(
        id = "all",
        titleResId = Strings.orderTabAll
    ),
    FINAL(
        id = "final",
        titleResId = Strings.orderTabFinal
    ),
}
