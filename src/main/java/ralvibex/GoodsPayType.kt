/*
 * Parcelable payment source: either a list of shopping cart ids or a single RalvoTro id.
 */
package ralvibex

import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs

sealed class GoodsPayType: ActivityArgs {

    @Parcelize
    data class Cart(
       val shoppingCartIds: List<String>
    ): GoodsPayType()

    @Parcelize
    data class RalvoTro(
        val ralvoTroId: String
    ): GoodsPayType()
}
