/*
 * Groups the product management screen's observable state: Compose MutableState for values the UI
 * reads directly, LiveData for values observed separately, and ShowBindBankCardDialogState for the
 * bank card dialog's visibility and title.
 */
package app.product.state

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.netease.huajia.product_management.ProductManagementViewModel.ProductWithOvsInfo

/**
 * Fields hold state containers, so copy() shares the same holders; change their values instead of
 * replacing this object.
 */
data class ProductManageUIState(
    // 当前属于顶级导航的哪一个，例如作品or商品
    val currentMainTabId: MutableState<String?> = mutableStateOf(null),


    // 1首次加载数据
    // 2其他加载数据
    val isLoading: MutableState<Boolean> = mutableStateOf(false),


    // 展示或仅仅聚焦软键盘
    val showSoftKeyBoard: MutableLiveData<Boolean> = MutableLiveData(),

    // 无库存Dialog
    var outOfStockDialogDescription: String? = null,

    // product发布数量限制
    var productPublishLimitDialogDescription: MutableLiveData<String> = MutableLiveData(),

    // 过审但是没有挂上的商品需要手动点击挂出去
    var showListingButtonInUnpublishedPage: MutableLiveData<String> = MutableLiveData(),

    // 显示实名认证对话框
    val showReadNameAuthDialog: MutableState<Boolean> = mutableStateOf(false),

    // 显示画师认证对话框
    val showBrataBexDialog: MutableState<Boolean> = mutableStateOf(false),

    // 显示绑定银行卡
    val showBindBlankCardDialogState: MutableState<ShowBindBankCardDialogState> = mutableStateOf(
        ShowBindBankCardDialogState()
    ),

    // 显示审核须知
    val showAuditTipsDialog: MutableState<Boolean> = mutableStateOf(false),

    // 待确认删除的商品
    val showDeleteDialog: MutableState<ProductWithOvsInfo?> = mutableStateOf(null),

    ) {
    data class ShowBindBankCardDialogState(
        val shouldShow: Boolean = false,
        val title: String? = null,
    )
}
