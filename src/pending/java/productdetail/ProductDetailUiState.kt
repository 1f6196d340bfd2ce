/*
 * Holds the product detail screen's state. Compose MutableState and SnapshotStateList fields
 * trigger recomposition when they change, and showMoreDialog is observed as LiveData. The plain
 * vars change silently. The tab list starts with one tab chosen by the default site, and
 * currentTabState starts on that tab. Two tip flags are read from CollectionFolderPrefs once, when
 * the object is built.
 */
package productdetail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.MutableLiveData
import app.loadable.LoadState
import collection.CollectionFolderPrefs
import product.inquiry.ProductInquiryInputDialogState
import sitetype.DefaultSiteProvider
import sitetype.SiteType

/**
 * Defaults are evaluated for each instance. currentTabState reads tabs[0], so a caller passing an
 * empty tabs list gets an exception at construction. copy() reuses the same MutableState objects,
 * so a copy and its source share them.
 */
data class ProductDetailUiState(
    val tabs: SnapshotStateList<ProductDetailTab> = mutableStateListOf(
        when (DefaultSiteProvider.getDefaultSite()) {
            /**
             * This when is used as a value without an else branch, so it compiles only while these
             * branches cover every SiteType. A new site type needs its own starting tab here.
             */
            SiteType.HUAJIA -> ProductDetailTab.PRODUCT
            /**
             * DRAW_MARKET opens on DESCRIPTION_DM rather than PRODUCT.
             */
            SiteType.DRAW_MARKET -> ProductDetailTab.DESCRIPTION_DM
        }
    ),
    val currentTabState: MutableState<ProductDetailTab?> = mutableStateOf(tabs[0]),
    val loadingState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    var loadingError: String = "",
    val showMoreDialog: MutableLiveData<Boolean> = MutableLiveData(false),
    val statusBarHeightState: MutableState<Int> = mutableStateOf(0),
    val navigationBarHeightState: MutableState<Int> = mutableStateOf(0),


    val isCollected: MutableState<Boolean> = mutableStateOf(false),
    val collectedCountDescDM: MutableState<String?> = mutableStateOf(null),
    val isInWishList: MutableState<Boolean> = mutableStateOf(false),
    val showShareCardDialog: MutableState<Boolean> = mutableStateOf(false),
    val showChooseBlockTypeDialog: MutableState<Boolean> = mutableStateOf(false),
    val showBlockUserDialog: MutableState<Boolean> = mutableStateOf(false),
    val showBlockProductDialog: MutableState<Boolean> = mutableStateOf(false),
    val showEditChannelConfirmDialog: MutableState<Boolean> = mutableStateOf(false),
    var subChannelIds: List<String>? = null,
    val showChannelAuditingDialog: MutableState<Boolean> = mutableStateOf(false),
    val showAddToCollectedFolderDialog: MutableState<Boolean> = mutableStateOf(false),
    val showCreateCollectedFolderDialog: MutableState<Boolean> = mutableStateOf(false),
    val isCreatePublicCollectedFolder: MutableState<Boolean> = mutableStateOf(false),
    val showRemoveWishListTipDialog: MutableState<Boolean> = mutableStateOf(false),
    var isTipDialogShownInProductDetail: Boolean = CollectionFolderPrefs.instance.isTipDialogShownInProductDetail2,
    val showNotificationTipDialog: MutableState<Boolean> = mutableStateOf(false),
    var isNotificationTipDialogShownInProductDetail: Boolean = CollectionFolderPrefs.instance.isNotificationTipDialogShown,

    //询价数据对象
    val inquiryInputDialogStateDM: ProductInquiryInputDialogState = ProductInquiryInputDialogState(),
) : AuctionProductState2()
