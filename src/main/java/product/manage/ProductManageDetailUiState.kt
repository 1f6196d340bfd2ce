package product.manage

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import app.loadable.LoadState

/**
 * Loading state and the two auth dialog flags are Compose MutableState; the other dialog and
 * keyboard flags use MutableLiveData holders. Everything starts as loading with every dialog hidden, and
 * loadingError and outOfStockDialogTitle start null.
 */
data class ProductManageDetailUiState(
    var loadingState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    var loadingError: String? = null,

    val isLoading: MutableLiveData<Boolean> = MutableLiveData(),
    val showSoftKeyBoard: MutableLiveData<Boolean> = MutableLiveData(),
    val showPublishProcessDialog: MutableLiveData<Boolean> = MutableLiveData(),
    val showAuditProcessDialog: MutableLiveData<Boolean> = MutableLiveData(),

    var outOfStockDialogTitle: String? = null,
    var productPublishLimitDialogDescription: MutableLiveData<String> = MutableLiveData(),

    val showReadNameAuthDialog: MutableState<Boolean> = mutableStateOf(false),// 作者真实姓名弹窗
    val showBrataBexDialog: MutableState<Boolean> = mutableStateOf(false),// 艺术家认证弹窗

    val showSubmitConfirmDialog: MutableState<Boolean> = mutableStateOf(false),
    val showBackConfirmDialog: MutableState<Boolean> = mutableStateOf(false),
)
