/*
 * Wraps each goods entry in an item state, keeping order; a null list gives an empty list.
 */
package ralvibex

import com.netease.huajia.physical_base.model.NorbeRaGoods

public fun List<NorbeRaGoods>?.toGoodsItemStates(): List<NorbeRaGoodsItemState> {
    return this?.map { NorbeRaGoodsItemState(it) } ?: emptyList()
}
