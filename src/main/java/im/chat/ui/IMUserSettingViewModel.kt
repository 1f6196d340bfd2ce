/*
 * Holds the state of a chat user's settings screen: initArgs seeds it from route arguments and
 * loadUserInfo fills in the rest. initArgs must run first, because loadUserInfo reads the route
 * args with a non-null assertion and throws if they were never set. loadUserInfo fetches the chat
 * user info and the block status in parallel. It then moves the load state from LOADING to LOADED,
 * or to a retryable error with a message. Most values are Compose state, but online, inBlacklist,
 * routeArgs and skinData are plain fields, so changing them does not trigger recomposition.
 */
package im.chat.ui

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import block.repository.BlockRepository
import com.netease.huajia.block_base.model.CheckIsBlockedPayload
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_chat_detail.model.ChatUserInfoPayload
import com.netease.huajia.route.ChatRouter
import im.chat.api.ChatDetailApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class IMUserSettingViewModel : ViewModel() {
    private var routeArgs: ChatRouter.IMUserSettingLaunchArgs? = null
    fun getRouteArgs() = this.routeArgs

    private val message = mutableStateOf("")
    fun getMessage() = this.message.value
    fun setMessage(value: String) {
        this.message.value = value
    }

    private val remark = mutableStateOf<String?>(null)
    fun getRemark() = this.remark.value
    fun setRemark(value: String?) {
        this.remark.value = value
    }

    private val loadState = mutableStateOf(LoadState.LOADING)
    /**
     * Returns the state holder itself rather than its value, so callers can both observe and
     * assign it; the dialog and sheet getters below work the same way.
     */
    fun getLoadState() = this.loadState

    private val userInfo = mutableStateOf<ChatUserInfoPayload?>(null)
    fun getUserInfo() = this.userInfo.value
    fun setUserInfo(payload: ChatUserInfoPayload?) {
        this.userInfo.value = payload
    }

    private val user = mutableStateOf<BasicUser?>(null)

    private var online: Boolean = false
    fun getOnline() = this.online
    fun setOnline(value: Boolean) {
        this.online = value
    }

    private var inBlacklist: Boolean = false
    fun getInBlacklist() = this.inBlacklist
    fun setInBlacklist(value: Boolean) {
        this.inBlacklist = value
    }

    private val blocked = mutableStateOf(false)
    fun getBlocked() = this.blocked.value
    fun setBlocked(value: Boolean) {
        this.blocked.value = value
    }

    private val dialogVisible = mutableStateOf(false)
    fun getDialogVisible() = this.dialogVisible

    private val sheetVisible = mutableStateOf(false)
    fun getSheetVisible() = this.sheetVisible

    private var skinData: ChatRouter.IMBubbleSkinData? = null
    fun getSkinData() = this.skinData

    /**
     * Copies the note into remark and stores the user and bubble skin data; nothing is fetched
     * here.
     */
    fun initArgs(args: ChatRouter.IMUserSettingLaunchArgs) {
        this.routeArgs = args
        this.setRemark(value = args.note)
        this.setUser(args.user)
        this.skinData = args.chatSkinData
    }

    fun setUser(value: BasicUser?) {
        this.user.value = value
    }

    fun loadUserInfo() {
        this.viewModelScope.launch {
            val nimAccountId = this@IMUserSettingViewModel.getRouteArgs()!!.nimAccountId
            val nimAccountIdForChatInfo = nimAccountId
            // Both requests start before either is awaited, so they run concurrently in
            // viewModelScope and the total wait is roughly that of the slower one.
            val userInfoTask = async {
                ChatDetailApi.getChatUserInfo(nimAccountId = nimAccountIdForChatInfo)
            }
            var checkTask: Deferred<ApiResult<CheckIsBlockedPayload>>? = null

            checkTask = async { BlockRepository.checkIsBlocked(nimAccountId = nimAccountId) }

            val userInfoResult = userInfoTask.await()
            var checkResult: ApiResult<CheckIsBlockedPayload>? = null
            if (checkTask != null) {
                checkResult = checkTask.await()
            }
            // Success needs OK user info and a block check that is OK or absent. For example, OK
            // user info with an AlertResult from the block check still lands in the error branch.
            if ((userInfoResult is OkResponse<ChatUserInfoPayload>) && (checkResult == null || checkResult is OkResponse<CheckIsBlockedPayload>)) {
                this@IMUserSettingViewModel.setUserInfo(payload = userInfoResult.data!!)
                if (checkResult != null) {
                    // The blocked flag is only updated on success, so a failed load keeps its
                    // previous value.
                    this@IMUserSettingViewModel.setBlocked(value = checkResult.data!!.isBlocked)
                }
                this@IMUserSettingViewModel.loadState.value = LoadState.LOADED
            } else {
                // Any non-OK result lands here; if neither result is an AlertResult, the message
                // is set to an empty string.
                this@IMUserSettingViewModel.loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                // Prefer the user info error message, then the block check one
                this@IMUserSettingViewModel.setMessage(
                    if (userInfoResult is AlertResult) {
                        userInfoResult.message
                    } else if (checkResult is AlertResult) {
                        checkResult.message
                    } else {
                        ""
                    }
                )
            }
        }
    }
}
