package closet.ui2

import com.netease.huajia.R

/**
 * The closet list's, info settings page's and goods detail and edit's resources under the names their item, count row and pages give them (the
 * files read them from fixed-id holders hidden from the reader): placeholder art, and the count
 * row's optional label left empty.
 */
object ClosetResIds {
    val ic_closet_item_rank_bg_2: Int = R.drawable.closet_item_background
    val ic_closet_item_best_seller_5: Int = R.drawable.ic_closet_item_badge
    val priceHiddenMark: Int = R.drawable.ic_closet_price_hidden
    val priceVisibleToggle: Int = R.drawable.ic_closet_price_visible
    val priceHiddenToggle: Int = R.drawable.ic_closet_price_hidden
    val longPressDragIcon: Int = R.drawable.ic_long_press_drag_sort
    val rowLabel: Int = R.string.closet_count_row_label
    val ic_closet_add_cover: Int = R.drawable.ic_closet_add_cover
    val bg_closet_info_page: Int = R.drawable.closet_page_header_bg
    val bg_closet_card: Int = R.drawable.closet_item_background
    val closetIcon: Int = R.drawable.ic_closet_entry
    val goodsMenuTitle: Int = R.string.closet_goods_menu_title
    val makePrivateMenuTitle: Int = R.string.closet_make_private
    val makePublicMenuTitle: Int = R.string.closet_make_public
    val makePublicConfirmText: Int = R.string.closet_make_public_confirm

    val download: Int = R.drawable.ic_closet_download
    val edit: Int = R.drawable.ic_closet_goods_edit
    val descriptionDecoration: Int = R.drawable.closet_description_decoration
    val huajiaLogo: Int = R.drawable.ic_huajia_logo
    val loadFailed: Int = R.drawable.ic_closet_load_failed
    val noData: Int = R.string.no_data
    val platformHuajia: Int = R.string.closet_platform_huajia
    val imageSize: Int = R.string.closet_goods_image_size
    val customChannelTitle: Int = R.string.closet_custom_channel_title
    val customChannelHint: Int = R.string.closet_custom_channel_hint
    val channelSelectorTitle: Int = R.string.closet_channel_selector_title
    val closet_product_add_max_count: Int = R.string.closet_product_add_max_count
    val closet_product_add_max_count_desc: Int = R.string.closet_product_add_max_count_desc
    val selectorDialogTitle: Int = R.string.closet_selector_dialog_title
    val noSelectionHint: Int = R.string.closet_selector_no_selection
}
