/*
 * Holds the state for a price list screen. init records the user id and an optional item to show
 * first. loadPriceDetail fetches the list, fills the shared PriceListViewUIState and payloads, and
 * picks the starting index. The other methods report tracking events, save a bitmap to the album
 * and start a screen capture. init should run before loadPriceDetail, because the request reads
 * uid and the index lookup reads initialItemId. payloads and currentIndex are backed by Compose
 * state, so composables that read them recompose when they change.
 */
package app.pricelist

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import common.CommonStrings
import app.category.Category
import app.common.showToast
import app.ext2.awaitIo
import app.ext2.launchOn
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.payment.PaymentStrings
import app.repository2.PriceListRepository
import app.repository2.LoginManager
import app.status2.PeriodStatus
import app.storage.album.AlbumUtil
import app.tracking.EventTracker
import com.netease.huajia.route.PriceListRouter.PriceListDetailPayloads
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import coreui.CoreActivity
import java.io.IOException
import kotlinx.coroutines.launch
import screencapture.ScreenCaptureState

class PriceListViewModel : ViewModel() {

    /**
     * Matched against item ids after a successful load to choose the starting index.
     */
    private var initialItemId: String? = null
    var uid: String = ""
        private set

    fun init(uid: String, initialDisplayItemId: String?, showUserInfoFloatBar: Boolean) {
        this.uid = uid
        this.initialItemId = initialDisplayItemId
        state.showUserInfoFloatBar.value = showUserInfoFloatBar
    }

    val state = PriceListViewUIState()
    private val _payloads = mutableStateOf<PriceListDetailPayloads?>(null)
    val payloads: PriceListDetailPayloads? get() = _payloads.value

    /**
     * A value of -1 means no item is chosen. It is also the result when initialItemId matches no
     * item, or when the response has no price list.
     */
    private val _currentIndex = mutableIntStateOf(-1)
    val currentIndex: Int get() = _currentIndex.intValue

    private fun setLoadingVisible(visible: Boolean) {
        state.showLoadingDialog.value = visible
    }

    fun loadPriceDetail(isSubsedButtonClick: Boolean) {
        viewModelScope.launch {
            PriceListRepository.getPriceList(uid = uid).let { res ->
                when (res) {
                    is OkResponse<*> -> {
                        val p = res.data!! as PriceListDetailPayloads
                        // Payloads are stored first so that trackVipViewIfNeeded, called further
                        // down, reads the artist from this response.
                        setPayloads(p)
                        state.priceLists.value = p.priceList?.items ?: emptyList()
                        state.artist.value = p.artist
                        state.userName.value = p.artist?.name ?: ""
                        state.shareUrl = p.shareUrl
                        // Collects image urls across all items in item order. For example, items
                        // with 2 and 3 images give a list of 5 urls.
                        state.priceListImageList =
                            state.priceLists.value
                                .flatMap { item -> item.images.map { it.url } }
                        state.pageFrontDataInitialLoadable.value = LoadState.LOADED

                        // The index is set only when an initial id was given. Otherwise
                        // currentIndex keeps its previous value.
                        initialItemId?.let { targetId ->
                            val idx =
                                p.priceList?.items?.indexOfFirst { it.id == targetId } ?: -1
                            setCurrentIndex(idx)
                        }
                        if (isSubsedButtonClick) {
                            trackVipViewIfNeeded()
                        }
                    }

                    is AlertResult<*> -> {
                        // Marks the load as retryable and shows the server message. Payloads and
                        // lists from any earlier load are left as they were.
                        state.pageFrontDataInitialLoadable.value =
                            LoadState.ERROR_CAN_BE_RETRIED
                        state.pageFrontDataInitialErrMsg.value = res.message
                    }
                }
            }
        }
    }

    fun isSubscribed(): Boolean {
        return LoginManager.isSubscribed(uid = uid,)
    }

    /**
     * Reports the view only when the loaded artist's vip status is ING or END. A NEVER status, or
     * no payloads, reports nothing.
     */
    fun trackVipViewIfNeeded() {
        payloads?.artist?.vipStatus?.let { vipStatus ->
            when (vipStatus) {
                PeriodStatus.NEVER -> {}
                PeriodStatus.ING, PeriodStatus.END -> {
                    EventTracker.reportEvent(eventId = "home_vip_pricelist_view")
                }
            }
        }
    }

    fun trackInviteClick(context: Context, comefrom: Category) {
        EventTracker.reportEvent(
            context,
            "home_pricelist_invite_click",
            params = mutableMapOf("comefrom" to comefrom.id),
        )
    }

    fun saveBitmap(bitmap: Bitmap, context: Context) {
        launchOn(this.viewModelScope) {
            // The loading dialog appears once saving starts and is always hidden at the end.
            try {
                // The caller must pass a CoreActivity, because the album helper and the success
                // toast need one.
                val activity = (context as CoreActivity)
                // The loading dialog is shown only after permission is granted, through the
                // callback. A refused permission therefore never flashes the dialog.
                val result = AlbumUtil.saveBitmapToAlbum(
                    activity = activity,
                    bitmap = bitmap,
                    expectFileType = Bitmap.CompressFormat.JPEG,
                    onPermissionGranted = { setLoadingVisible(true) },
                )
                awaitIo {
                    // The success toast appears only when the save returned a result.
                    if (result != null) {
                        val message = context.getString(CommonStrings.imageSaved)
                        activity.showToast(message)
                    }
                }
            } catch (e: PermissionNeverAskException) {
                // Tells the user that permission will not be asked for again, instead of failing
                // silently.
                awaitIo {
                    val message = context.getString(CommonStrings.permission_never_ask)
                    showToast(context, message)
                }
            } catch (e: IOException) {
                // Covers write failures during saving.
                awaitIo {
                    val message = context.getString(PaymentStrings.imageSaveFailed)
                    showToast(context, message)
                }
            } finally {
                setLoadingVisible(false)
            }
        }

    }

    fun setPayloads(payloads: PriceListDetailPayloads) {
        _payloads.value = payloads
    }

    fun setCurrentIndex(index: Int) {
        _currentIndex.intValue = index
    }

    fun startCapture(screenCaptureState: ScreenCaptureState) {
        // The capturing flag is raised before capture begins, so the UI state already reads as
        // capturing when beginCapture runs.
        state.isCapturing.value = true
        screenCaptureState.beginCapture()
    }
}
