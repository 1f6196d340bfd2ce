/*
 * Loads a user's detail and turns their VIP feature entries into displayable tabs, keeping a
 * selected tab and a pending tab alongside the load state and error text. loadUserDetail fills
 * userDetail and tabs and, on the first successful load, picks the initial selection;
 * getPendingFeature and openTabPage then read pendingTab to find the matching feature entry or to
 * report a page-view event. matchFeaturesToTabs is shared by tab building and the pending lookup,
 * so both resolve features to tabs the same way. Upload requests go through a lazily created
 * UploadArtworkViewModel held in controller.
 */
package user_detail.vm

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.collection.type.ListEntryType
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.route.UserDetailRouter.UserDetailTab
import com.netease.huajia.user_detail.model.FeaturesItemData
import com.netease.huajia.user_detail.model.UserDetail
import app.deeplink.PageRoute
import app.dialog.ImageAlertState
import app.layout.Tab
import app.deeplink2.DeepLinkParser
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.tracking.EventTracker
import app.artworks.upload.UploadArtworkViewModel
import userapi.UserDetailApi

class UserDetailVipFeaturesViewModel : ViewModel() {
    /** 加载状态。 */
    var loadState by mutableStateOf(LoadState.LOADING)

    /** 页面级错误信息。 */
    var errorMessage by mutableStateOf("")

    /** 当前用户详情。 */
    var userDetail by mutableStateOf<UserDetail?>(null)

    /** 当前可展示的 tab 列表。 */
    var tabs by mutableStateOf<List<Tab>>(emptyList())

    /** 当前选中的 tab。 */
    var selectedTab by mutableStateOf<Tab?>(null)

    /** 待切换的 tab。 */
    var pendingTab by mutableStateOf<Tab?>(null)

    /** 是否展示会员功能。 */
    var showVipFeatures by mutableStateOf(false)

    /** 懒加载的控制器。 */
    val controller by lazy { createController() }

    /** The loading dialog shown while the upload pre-check asks the server. */
    val loadingDialogState = mutableStateOf(ImageAlertState.HIDE)

    /**
     * true shows the loading dialog and false hides it, so callers pass true before the pre-check
     * and false when it finishes.
     */
    fun onPickPreCheckResult(checking: Boolean) {
        loadingDialogState.value = if (checking) ImageAlertState.LOADING else ImageAlertState.HIDE
    }

    /**
     * Runs only on the first read of controller, which refresh() triggers.
     */
    private fun createController(): UploadArtworkViewModel = UploadArtworkViewModel()

    /** 将功能列表与对应的详情导航 tab 建立映射关系。 */
    private fun matchFeaturesToTabs(
        features: List<FeaturesItemData>,
    ): List<Pair<FeaturesItemData, UserDetailTab?>> {
        // Output keeps the order and length of features, and each feature gets a tab or null.
        return features.map { feature ->
            val route = DeepLinkParser.parseRoute(Uri.parse(feature.link))
            // Takes the first value of the link's "tab" query parameter.
            val tabId = route?.params?.get("tab")?.get(0)
            // 仅当链接指向会员功能页时才匹配 tab
            val userDetailTab = if (route?.type == PageRoute.USER_VIP_FEATURES && tabId != null) {
                // An id that no UserDetailTab declares also gives null.
                UserDetailTab.values().find { it.id == tabId }
            } else {
                null
            }
            feature to userDetailTab
        }
    }

    /** 构造可展示的 tabs。 */
    private fun buildTabs(features: List<FeaturesItemData>): List<Tab> {
        // Entries with no tab are dropped here, so the following !! only ever sees non-null tabs;
        // the tab id comes from the enum, while the name and bubble text come from the feature.
        return matchFeaturesToTabs(features)
            .filter { it.second != null }
            .map { (feature, tab) ->
                Tab(
                    id = tab!!.id,
                    name = feature.title,
                    trailingBubbleTips = feature.featureTips
                )
            }
    }

    /** 根据待切换 tab 找回对应的功能入口实体。 */
    fun getPendingFeature(): FeaturesItemData? {
        // Returns null when no tab is pending, no user has been loaded, there is no VIP data, or
        // its feature list is null.
        val pendingTab = pendingTab ?: return null
        val vipFeatures = userDetail?.userVipFeaturesData ?: return null
        val featureItem = vipFeatures.featureList?.let {
            // Re-runs the same link parsing as buildTabs so the pending tab maps back to the
            // feature that produced it.
            val features = matchFeaturesToTabs(it)
            features.find { feature ->
                feature.second == UserDetailTab.values().find { it.id == pendingTab.id }
            }
        }
        return featureItem?.first
    }

    /** 通过控制器发起普通请求。 */
    fun refresh() {
        controller.createUploadRequest(ListEntryType.NORMAL, null)
    }

    /** 拉取目标用户详情，并初始化功能入口 tabs。 */
    suspend fun loadUserDetail(userId: String, initTab: UserDetailTab?) {
        // Fetches with FromPage.OTHER and null for the two optional arguments.
        when (val result = UserDetailApi.fetchUserDetail(userId, null, null, UserDetailRouter.FromPage.OTHER)) {
            is OkResponse -> {
                userDetail = result.data!!.user
                // When there is no VIP data or feature list, tabs keep their previous value, yet
                // the state below still becomes LOADED.
                result.data!!.user.userVipFeaturesData?.featureList?.let {
                    tabs = buildTabs(it)
                    // Only sets the selection while nothing is pending, so a reload keeps the
                    // user's pending choice.
                    if (pendingTab == null) {
                        // If initTab is null or its id is not among the built tabs, the first tab
                        // is chosen; with no tabs, both stay null.
                        selectedTab =
                            tabs.find { item -> item.id == initTab?.id } ?: tabs.firstOrNull()
                        pendingTab = selectedTab
                    }
                }
                loadState = LoadState.LOADED
            }

            is AlertResult -> {
                // userDetail and tabs are left as they were; only the message and the retryable
                // state change.
                errorMessage = result.message
                loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    /** 上报当前待切换 tab 对应的页面浏览埋点。 */
    fun openTabPage(context: Context) {
        // Maps the pending tab id back to its enum value, and an unknown id gives null.
        val tab = pendingTab?.id?.let { id -> UserDetailTab.values().find { it.id == id } }
        // The when covers null and all three enum values, so each pending tab yields either one
        // event name or no event.
        val eventName = when (tab) {
            null -> null
            UserDetailTab.PRODUCT -> "home_vip_shop_view"
            UserDetailTab.ARTWORK -> "home_vip_works_view"
            UserDetailTab.SCHEDULE -> "home_vip_schedule_view"
        }
        eventName?.let { EventTracker.reportEvent(context, it) }
    }
}
