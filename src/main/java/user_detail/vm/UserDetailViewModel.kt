/*
 * Backs a user profile screen. Callers set userId, sessionId, source and sourceType first, then
 * call loadUserDetail, which fetches the profile and the chat bubble skin together and then,
 * depending on the profile's counts, fetches the price list and store goods in parallel. Results
 * go to LiveData and Compose state that the screen observes. loadUserDetail also stores the
 * commission inform and notice text, which handleUserDetailLoaded later reads to decide whether to
 * show the commission dialog. Wall image upload, badge wearing, share notification and wall tabs
 * are separate actions on the same state.
 */
package user_detail.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artworks.upload.UploadArtworkViewModel
import badge.data.BadgeActionRepository
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.api.ApiException
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.user.CommissionTargetTypeItem
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.physical_base.model.NorbeRaGoods
import com.netease.huajia.physical_base.model.UserNorbeRaGoodsListPayload
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.tag.model.TagForUser
import com.netease.huajia.user_detail.model.UserDetail
import com.netease.huajia.user_detail.model.UserDetailCommissionOpenInform
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.repository2.UserRepository
import productuser.GoodsOwnerType
import app.config2.ReadInformStore
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import viewmodel.ext.loadDataCompat
import app.media2.LocalMedia
import app.media2.UploadScene
import app.network.AlertResult
import app.network.OkResponse
import app.network.StatusResult
import com.netease.huajia.route.UserDetailRouter.ChildPage as PageTag
import physical.goods.api.GoodsApi
import app.repository2.PriceListRepository
import userapi.UserDetailApi
import resource.Resource
import api.ShareNotifyApi
import app.layout.Tab
import media.download.FileUploadUtil
import app.repository.UserDetailRepository

class UserDetailViewModel : ViewModel() {
    private var pageIndex = 1
    var sourceType = UserDetailRouter.FromPage.OTHER
    /**
     * Written only when a profile fetch succeeds, so a failed reload leaves the previously loaded
     * profile in place. userDetail exposes it read-only.
     */
    var userDetailLiveData = MutableLiveData<UserDetail>()
        private set
    val userDetail: LiveData<UserDetail>
        get() = userDetailLiveData
    /**
     * Holds the invite description from the last successful profile response, or "" when the
     * response has none.
     */
    val keyword = mutableStateOf("")
    val commissionTargetTypes = mutableStateOf<List<CommissionTargetTypeItem>?>(null)
    val tags = mutableStateOf<List<TagForUser>>(emptyList())
    val priceListItems = mutableStateOf<List<PriceListRouter.PriceListItem>>(emptyList())
    val norbeRaGoods = mutableStateOf<List<NorbeRaGoods>>(emptyList())
    private val tabList = mutableStateOf<List<Tab>>(emptyList())

    /**
     * Replaced as a whole by setPageTagsFromPairs. It is never merged with earlier entries.
     */
    var wallItems by mutableStateOf<List<Tab>>(emptyList())
        private set

    val pageItems = mutableStateOf<Tab?>(null)
    val isLoading = mutableStateOf<Boolean>(false)
    val showDialog = mutableStateOf(false)
    private val pendingAction by mutableStateOf<Unit?>(null)
    val followStatus = MutableStateFlow(false)
    /**
     * Shared holder for the bubble skin, notice text, commission inform and dialog visibility. The
     * screen reads it, and this view model fills it in several steps.
     */
    val commissionState = DetailOverlayState()
    val uploadArtworkViewModel by lazy { UploadArtworkViewModel() }
    /**
     * May be null or empty on entry. In that case the loaded profile's uid fills it in, so later
     * calls such as fetchChatBubbleSkin use that uid.
     */
    var userId: String? = null
    var sessionId: String? = null
    var source: String? = null
    var selfProfile = false
    var selectedTag: TagForUser? = null
    var followed = false
    var badgeDetail: AchievementBadgeDetail? = null
    /**
     * Set together with commissionDesc by a successful loadUserDetail. handleUserDetailLoaded
     * reads both, so it must run after that load.
     */
    private var commissionOpenInform: UserDetailCommissionOpenInform? = null
    private var commissionDesc: String? = null
    var pageTags: List<PageTag>? = null
        private set
    private var followCount = 0
    private var likeCount = 0
    private var collectCount = 0

    /**
     * Skips the request entirely when logged out. bubbleSkin then keeps whatever value it already
     * had.
     */
    private suspend fun fetchChatBubbleSkin() {
        if (LoginManager.isLoggedOut) {
            return
        }
        commissionState.bubbleSkin.value =
            ChatRouter.bubbleSkinApi.getReceivedBubbleSkin(userId, sessionId)
    }

    /**
     * Keeps only items whose isHidden is exactly false and whose audit status is PASS. For
     * example, of [visible PASS, hidden PASS, isHidden=null PASS, visible pending], only the first
     * survives. An AlertResult leaves priceListItems unchanged.
     */
    suspend fun loadPriceListDetail(uid: String?) {
        when (val response = PriceListRepository.getPriceList(uid)) {
            is OkResponse -> {
                priceListItems.value =
                    response.data!!.priceList?.items?.filter { it.isHidden == false && it.auditStatus == PriceListRouter.PriceListItem.AuditStatus.PASS }
                        ?: emptyList()
            }

            is AlertResult -> {
            }
        }
    }

    /**
     * Returns a new LiveData for each call. It starts as loading and becomes success or error once
     * the profile request finishes. The follow-up price list and goods requests do not affect it.
     */
    fun loadUserDetail(): MutableLiveData<Resource<UserDetail>> {
        val liveData = MutableLiveData<Resource<UserDetail>>()
        liveData.value = Resource.loading()

        viewModelScope.launch {
            // Started on first access, after the bubble skin request has been launched
            val userDetailDeferred by lazy {
                async {
                    when (val result =
                        UserDetailApi.fetchUserDetail(userId, sessionId, source, sourceType)) {
                        is OkResponse -> {
                            val data = result.data!!
                            val detail = data.user
                            commissionOpenInform = data.commissionOpenInform
                            commissionDesc = data.chatBubbleOpenInformDesc
                            // A caller-supplied userId is never overwritten. Only a missing one is
                            // taken from the response.
                            if (userId.isNullOrEmpty()) {
                                userId = detail.uid
                            }
                            pageTags = data.pageTags()
                            // These counts fall back to 0 when the response omits them.
                            followCount = data.generalProductCountDM ?: 0
                            likeCount = data.finishedProductCountDM ?: 0
                            collectCount = data.artworkCountDM ?: 0
                            userDetailLiveData.value = detail
                            keyword.value = data.inviteDesc.orEmpty()
                            commissionTargetTypes.value = detail.commissionTargetTypeList
                            // Pushes the follow status into the shared UserRepository so other
                            // screens see the same value.
                            UserRepository.updateFollowStatus(detail.uid, detail.followStatus)
                            liveData.value = Resource.success(detail)
                        }

                        is StatusResult -> {
                            liveData.value = Resource.error(result.message, code = result.statusCode)
                        }

                        is AlertResult -> {
                            liveData.value = Resource.error(result.message)
                        }
                    }
                }
            }

            val bubbleSkinDeferred = async {
                fetchChatBubbleSkin()
            }

            // Both requests run concurrently. Awaiting here makes the follow-up requests wait for
            // both to finish.
            userDetailDeferred.await()
            bubbleSkinDeferred.await()

            // Reads the LiveData rather than the result of this call, so after a failed fetch it
            // still proceeds with an earlier successful profile. If none exists, it stops.
            val detail = userDetailLiveData.value ?: return@launch

            // coroutineScope waits for both optional tasks. A request starts only when its count
            // is above zero, and a null count is treated as 0. For example, priceListCount=0 and
            // norbeRaGoodsCount=3 start only the goods request, so priceListResponse is null.
            val (priceListResponse, norbeRaResponse) = coroutineScope {
                val priceListTask = if ((detail.priceListCount ?: 0L) > 0L)
                    async { PriceListRepository.getPriceList(detail.uid) } else null

                val norbeRaTask = if ((detail.norbeRaGoodsCount ?: 0) > 0)
                    async { GoodsApi.getUserStoreGoods(detail.uid, 10, 1, false) }
                else null

                priceListTask?.await() to norbeRaTask?.await()
            }

            // A null or non-OK response fails this check, leaving the previous price list items in
            // place. The filter is the same one used by loadPriceListDetail.
            if (priceListResponse is OkResponse<PriceListRouter.PriceListDetailPayloads>) {
                priceListItems.value =
                    priceListResponse.data?.priceList?.items?.filter { it.isHidden == false && it.auditStatus == PriceListRouter.PriceListItem.AuditStatus.PASS }
                        ?: emptyList()
            }

            if (norbeRaResponse is OkResponse<UserNorbeRaGoodsListPayload>) {
                norbeRaGoods.value = norbeRaResponse.data?.goodsList ?: emptyList()
            }
        }
        return liveData
    }

    /**
     * Builds one tab per pair, in the given order and keeping duplicates, with no top icon. An
     * empty list clears the wall tabs.
     */
    fun setPageTagsFromPairs(pages: List<Pair<String, String>>) {
        val list = pages.map { (id, name) ->
            val pageTag = pageTags?.firstOrNull { it.id == id }

            Tab(
                id = id,
                name = name,
                topIconUrl = null
            )
        }
        wallItems = list
    }

    /**
     * Call only after a profile has loaded, because the uid is read from userDetailLiveData with a
     * non-null assertion.
     */
    fun shareRecord() {
        viewModelScope.launch {
            ShareNotifyApi.notifyShare(
                targetId = userDetailLiveData.value!!.uid,
                shareSource = GoodsOwnerType.USER
            )
        }
    }

    /**
     * Always copies commissionDesc into the notice text, even when it is null. The dialog opens
     * only when viewing someone else's profile (isSelf null counts as not self) and only the first
     * time for each inform id, because the inform is marked read as soon as it is shown.
     */
    fun handleUserDetailLoaded(userDetail: UserDetail) {
        commissionState.noticeText.value = commissionDesc
        val inform = commissionOpenInform ?: return
        commissionState.commissionInform.value = inform

        if (userDetail.isSelf != true && !ReadInformStore.isInformRead(inform.id)) {
            commissionState.commissionVisible.value = true
            ReadInformStore.markInformRead(inform.id)
        }
    }

    /**
     * Uploads the image first and then saves the returned media as the wall image. Upload and API
     * failures become an error Resource carrying the exception message.
     */
    fun updateWallImage(imageLocalMedia: LocalMedia): MutableLiveData<Resource<String>> {
        val liveData = MutableLiveData<Resource<String>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            liveData.value = try {
                val media = FileUploadUtil.uploadFileInternal(
                    imageLocalMedia,
                    false,
                    true,
                    UploadScene.UNDEFINED
                )

                Resource.success(UserDetailRepository.modifyUser(wallImage = media))
            } catch (e: UploadException) {
                Resource.error(e.message)
            } catch (e: ApiException) {
                Resource.error(e.message)
            }
        }
        return liveData
    }

    /**
     * Delegates to loadDataCompat, which wraps the repository call in a Resource LiveData for the
     * caller to observe.
     */
    fun changeBadgeWearingStatus(
        badgeId: String,
        toWear: Boolean
    ): LiveData<Resource<Empty>> {
        return loadDataCompat {
            BadgeActionRepository.updateBadgeWearState(
                badgeId,
                toWear
            )
        }
    }

    /**
     * Only hides the dialog. The inform stays marked read, so it does not reappear.
     */
    fun dismissCommissionDialog() {
        commissionState.commissionVisible.value = false
    }

    /**
     * Returns false when userWallConfig is absent or its editable flag is null.
     */
    fun isWallEnabled(): Boolean = ConfigRepository.appConfig.config.userWallConfig?.editable == true

    companion object

}
