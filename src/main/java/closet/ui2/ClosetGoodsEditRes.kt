package closet.ui2

import com.netease.huajia.R as AppR

/**
 * The goods edit page's strings and art under the names it reads them by (`closet.R`/`common.R`,
 * packages the tree does not hold): the app's resources in `res/values/closet.xml`, placeholder art.
 */
@Suppress("ClassName", "ObjectPropertyName")
object ClosetGoodsEditRes {
    object string {
        val image_grid_add_hint: Int = AppR.string.image_grid_add_hint
        val closet_add_goods: Int = AppR.string.closet_add_goods
        val closet_goods_cover_title: Int = AppR.string.closet_goods_cover_title
        val closet_goods_index: Int = AppR.string.closet_goods_index
        val closet_goods_info_title: Int = AppR.string.closet_goods_info_title
        val closet_goods_name_hint: Int = AppR.string.closet_goods_name_hint
        val closet_goods_name_hint_imported: Int = AppR.string.closet_goods_name_hint_imported
        val closet_goods_price_hint: Int = AppR.string.closet_goods_price_hint
    }

    object drawable {
        val ic_add: Int = AppR.drawable.ic_add
        val ic_delete: Int = AppR.drawable.ic_delete
        val ic_block_title: Int = AppR.drawable.ic_block_title
        val bg_closet_goods_edit: Int = AppR.drawable.bg_closet_goods_edit
        val ic_block_corner: Int = AppR.drawable.ic_block_corner
    }
}
