/*
 * Holds the observable UI state of an auction product detail screen: two LiveData values plus
 * Compose MutableState flags for dialogs, tip icons, loading and section lists. Every parameter
 * has a default, so the class can be built with no arguments and any holder can be swapped in. The
 * initial section list comes from a companion value picked once by the default site type.
 * Clickability flags for individual items are grouped in a small data class. Being open, the class
 * can be extended with more state.
 */
package productdetail

import androidx.lifecycle.MutableLiveData
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf as k
import productdetail.ui.ProductDetailSection
import sitetype.DefaultSiteProvider
import sitetype.SiteType

/**
 * Default expressions run on each construction, so every instance gets its own fresh holders;
 * callers that pass in the same holder make two instances share it.
 */
open class AuctionProductState2(
    val showTopBarHeight: MutableLiveData<Int> = MutableLiveData(),
    val isExpandProductParams: MutableLiveData<Boolean> = MutableLiveData(),
    val itemClickableConfigState: MutableState<ItemClickableConfig> = k(ItemClickableConfig()), // 各展示项是否可点击
    val showDetailedAuthorInfo: MutableState<Boolean> = k(false),
    val productSubChannelShowNameForAudit: MutableState<String> = k(""),
    val showSoldInfoState: MutableState<Boolean> = k(false),
    val showBottomPrompt: MutableState<Boolean> = k(false),
    val showLoadingDialog: MutableState<Boolean> = k(false),
    val initShowShouldGroupsState: MutableState<List<ProductDetailSection>> = k(defaultGroups), // 默认显示的section
    val productDetailPageContentGroups: MutableState<List<Pair<ProductDetailSection, Int>>> = k(listOf()),
    val showChannelAuditingTips: MutableState<Boolean> = k(false),
    val showPunctualRateTipIcon: MutableState<Boolean> = k(false),
    val showCompletionRateTipIcon: MutableState<Boolean> = k(false),
    val showAverageAcceptOrderTimeTipIcon: MutableState<Boolean> = k(false),
    val showPunctualRateTipDialog: MutableState<Boolean> = k(false),
    val showCompletionRateTipDialog: MutableState<Boolean> = k(false),
    val showAverageAcceptOrderTimeTipDialog: MutableState<Boolean> = k(false),
    val showEditChannelDialog: MutableState<Boolean> = k(false),
    val showAllArtworksDialogDM: MutableState<Boolean> = k(false),
){
    companion object{
        /**
         * Evaluated once when the companion is first accessed, so a later change to the default
         * site does not alter it; each list keeps its declared order.
         */
        val defaultGroups: List<ProductDetailSection> = when (DefaultSiteProvider.defaultSite) {
            SiteType.HUAJIA -> {
                listOf<ProductDetailSection>(
                    ProductDetailSection.BASIC_INFO,
                    ProductDetailSection.SELLER_INFO,
                    ProductDetailSection.ARTWORK_AUTHORIZATION_SCOPE,
                    ProductDetailSection.AUCTION_DETAIL_DESCRIPTION_TABS,
                    ProductDetailSection.AUCTION_DETAIL_DESC,
                    ProductDetailSection.AUCTION_RULE_INTRO,
                    ProductDetailSection.AUCTION_BID_HISTORY,
                    ProductDetailSection.DESCRIPTION,
                    ProductDetailSection.ARTWORKS,
                    ProductDetailSection.REVIEWS,
                    ProductDetailSection.PARAMS,
                    ProductDetailSection.DELIVERY_PROCESS,
                    ProductDetailSection.RELATED_PRODUCTS,
                )
            }
            // The DRAW_MARKET list holds six of the thirteen HUAJIA sections, in a different
            // order.
            SiteType.DRAW_MARKET -> {
                listOf<ProductDetailSection>(
                    ProductDetailSection.BASIC_INFO,
                    ProductDetailSection.ARTWORK_AUTHORIZATION_SCOPE,
                    ProductDetailSection.ARTWORKS,
                    ProductDetailSection.SELLER_INFO,
                    ProductDetailSection.DESCRIPTION,
                    ProductDetailSection.REVIEWS,
                )
            }
        }

        /**
         * All three flags default to false, so a default config makes none of these items
         * clickable. The fields are vals, so changing one means assigning a new instance, for
         * example from copy, to itemClickableConfigState.
         */
        data class ItemClickableConfig(
            val userInfo: Boolean = false,
            val subChannelTag: Boolean = false,
            val descriptionImage: Boolean = false,
        )
    }
}
