package app.router

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import api.ConfigApi
import app.network.OkResponse
import app.onboarding.OnboardingStep
import app.player.PlayState
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.WebNavigator
import com.netease.huajia.home_mine.api.HomeMineApi
import home_mine.ui.FunctionItemModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import landefen.ui.smallcard.UnreadCountManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.netease.huajia.home_mine.model.HomeAccountPayload
import home.mine.HomeMineSettings

/**
 * The home activity's share of the mine page's state: the add-picture sheet (opened for a
 * watermark or an annotation) and the schedule bubble with the account data it shows.
 */
class HomeMineViewModel : ViewModel() {

    /**
     * What a picture picked from the add-picture sheet is opened for.
     */
    enum class OverlayMode {
        ANNOTATION,
        WATERMARK,
    }

    var purpose: OverlayMode = OverlayMode.WATERMARK

    val sheetVisible: MutableState<Boolean> = mutableStateOf(false)

    val scheduleBubbleVisible: MutableState<Boolean> = mutableStateOf(false)

    val accountPayload: MutableState<HomeAccountPayload?> = mutableStateOf(null)

    /**
     * Takes the account data the mine page last stored.
     */
    fun loadAccountPayload() {
        accountPayload.value = HomeMineSettings.accountPayload
    }

    /** Play state of the mine page's marquee; the tab pauses it while hidden. */
    val status: MutableState<PlayState> = mutableStateOf(PlayState.RUNNING)

    /** The home tab bar's unread count, copied in by the tab. */
    val unreadBadge: MutableState<Int?> = mutableStateOf(null)

    val statusBarHeight: MutableState<Int> = mutableStateOf(0)

    val isLoading: MutableState<Boolean> = mutableStateOf(false)

    val showAgreementDialog: MutableState<Boolean> = mutableStateOf(false)

    private val events = MutableSharedFlow<Any>(extraBufferCapacity = 16)

    /** Menu taps of the page ([Router]) for the tab to open. */
    val eventFlow: SharedFlow<Any> = events

    /** Whether the mine tab is the selected one. */
    var isInGuide: Boolean = false
        private set

    /** The wallet's open-Alipay guide dot, also shown on the points tag. */
    var storeMenuEnabled: Boolean by mutableStateOf(false)
        @JvmName("setStoreMenuEnabledState") private set

    var norriNorCount: Int by mutableIntStateOf(0)
        private set

    var showArtistAuditRedDot: Boolean by mutableStateOf(false)
        private set

    var showRalvoTroRedDot: Boolean by mutableStateOf(false)
        private set

    var isMarqueeNoticeVisible: Boolean by mutableStateOf(true)
        private set

    var isPublishTipVisible: Boolean by mutableStateOf(false)
        @JvmName("setPublishTipVisibleState") private set

    private var publishTipShown = false

    fun setInGuide(isVisiable: Boolean) {
        isInGuide = isVisiable
    }

    fun setStoreMenuEnabled(enabled: Boolean) {
        storeMenuEnabled = enabled
    }

    fun addUnreadCount(count: Int) {
        norriNorCount += count
    }

    fun setWorkshopVisible(visible: Boolean) {
        showArtistAuditRedDot = visible
    }

    fun markRalvoTroViewed() {
        showRalvoTroRedDot = false
    }

    fun setVipGuideVisible(visible: Boolean) {
        isMarqueeNoticeVisible = visible
    }

    fun setPublishTipVisible(visible: Boolean) {
        isPublishTipVisible = visible
    }

    suspend fun navigate(pageKey: MineMenuItem) {
        events.emit(Router(pageKey))
    }

    /** A card's own check runs first; when it handles the tap, nothing opens. */
    suspend fun onMenuItemClick(item: FunctionItemModel) {
        if (item.intercept?.invoke() == true) {
            return
        }
        navigate(item.pageKey)
    }

    /**
     * Loads the signed-in user's account payload and keeps it for the next start; signed out, the
     * page shows no account.
     */
    suspend fun loadAccountDetail() {
        if (LoginManager.isLoggedOut) {
            accountPayload.value = null
            return
        }
        val result = HomeMineApi.fetchAccountPayload()
        if (result is OkResponse) {
            accountPayload.value = result.data
            HomeMineSettings.accountPayload = result.data
            if (result.data.priteNexPublishTip != null && !publishTipShown) {
                publishTipShown = true
                isPublishTipVisible = true
            }
        }
    }

    suspend fun loadAppConfig() {
        ConfigRepository.fetchConfig()
    }

    fun loadUserUnread() {
        viewModelScope.launch {
            UnreadCountManager.refresh()
            unreadBadge.value = UnreadCountManager.unreadCount.value
        }
    }

    /** True when the app config could be fetched again. */
    suspend fun refreshAgreementConfig(): Boolean = ConfigRepository.fetchConfig() is OkResponse

    /** Null when the query failed; no configured agreement counts as signed. */
    suspend fun checkAgreementSigned(): Boolean? {
        val agreementUrl = ConfigRepository.appConfig.config.agreement.licenseAgreementUrl
        if (agreementUrl.isNullOrEmpty()) {
            return true
        }
        return when (val result = ConfigApi.fetchAgreementQuery(agreementUrl)) {
            is OkResponse -> result.data.signed
            else -> null
        }
    }

    suspend fun agreePainterAgreement() {
        val agreementUrl = ConfigRepository.appConfig.config.agreement.licenseAgreementUrl ?: ""
        isLoading.value = true
        val result = ConfigApi.signAgreement(agreementUrl, OnboardingStep.STORE_ON_BOARDING)
        isLoading.value = false
        if (result is OkResponse) {
            showAgreementDialog.value = false
        }
    }

    fun openVipCenter(context: Context) {
        WebNavigator.open(context, accountPayload.value?.vipConfig?.vipCenterUrl)
    }
}
