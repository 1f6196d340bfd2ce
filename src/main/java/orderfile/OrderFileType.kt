/*
 * Two order-file kinds, sold and bought, each pairing a string id with a display title.
 */
package orderfile

import app.build.Identifiable2

enum class OrderFileType(
    override val id: String,
    val title: String
) : Identifiable2<String> {
    ORDER_FILE_SOLD(id = "1", title = "创作的稿件"),
    ORDER_FILE_BOUGHT(id = "2", title = "购买的稿件"),
}
