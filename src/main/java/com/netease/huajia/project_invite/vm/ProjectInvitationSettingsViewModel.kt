/*
 * Backs a settings screen where a seller chooses whether to accept invitations, when to open them
 * and which buyers may send them. loadInvitationSettingsData fetches the option lists and the
 * stored settings together, fills the Compose state fields and tagState, and then records a
 * snapshot in savedSettings. hasSettingsChanged compares buildCurrentSettings() against that
 * snapshot, so it gives meaningful answers only after a successful load. saveSettings validates
 * the state, sends it, and reports results through eventFlow or informGuideDialog. While requests
 * run, isSubmitting is true, and switchListener can also drive that flag.
 */
package com.netease.huajia.project_invite.vm

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.R.string as StringRes
import app.common.showToast
import app.util2.AppContext
import app.coroutine.asyncTask
import app.dialog.DialogParamData
import app.json.JsonHelper as JsonUtil
import app.loadable.LoadState
import app.network.FailureResult
import app.network.InfoResponse
import app.network.OkResponse
import app.invite.BuyerTagOption
import app.invite.CustomBuyerTagOption
import app.invite.EternalLoveTagOption
import app.invite.InvitationOptionsState
import app.invite.InvitationUserViewModel
import app.invite.api.InvitationSettingsApi
import app.invite.findEternalLoveTag
import app.invite.toCustomBuyerTags
import app.order.status.ProjectType as ProjectOptionType
import com.netease.huajia.core.model.project.InvitationSettings
import com.netease.huajia.project_invite.model.InvitationOpenStatus
import com.netease.huajia.project_invite.model.InvitationSettingsConfigPayload
import com.netease.huajia.project_invite.model.InvitationSettingsUpdatePayload
import com.netease.huajia.project_invite.model.PriteNexGuideDialogData
import com.netease.huajia.projects.model.ProjectConfigOption
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ProjectInvitationSettingsViewModel : ViewModel() {
    companion object

    /**
     * Only hasSettingsChanged writes this, and only ever to true; nothing here sets it back to
     * false.
     */
    val hasUnsavedChanges = mutableStateOf(false)
    /**
     * 加载完成时的设置值，用于对比是否发生修改
     */
    private val savedSettings: MutableState<InvitationSettings?> = mutableStateOf(null)

    val showHintDialog = mutableStateOf(false)
    /**
     * Set by saveSettings and refreshParamsAndUpdateBuyerAndCustomTags around their requests, and
     * by switchListener through setSubmittingState.
     */
    val isSubmitting = mutableStateOf(false)

    // 是否接受征稿的选项数据
    val invitationStatusOptions = mutableStateOf(
        listOf(
            DialogParamData(AppContext.context.getString(StringRes.invitation_status_open), InvitationOpenStatus.Open.id),
            DialogParamData(AppContext.context.getString(StringRes.invitation_status_scheduled_open), InvitationOpenStatus.ScheduledOpen.id),
            DialogParamData(AppContext.context.getString(StringRes.invitation_status_close), InvitationOpenStatus.Close.id)
        )
    )
    // 当前选中的 是否接受征稿项
    val selectedStatus = mutableStateOf<DialogParamData?>(null)

    // 定时开启征稿的时间，单位为毫秒
    val scheduledOpenTime = mutableStateOf<Long?>(null)

    val showBuyerTags = mutableStateOf(false)

    val showCustomTags = mutableStateOf(false)

    // 所有可选的项目类型
    val buyerTagOptions = mutableStateOf<List<ProjectConfigOption>?>(null)
    // 选中的项目类型
    val selectedBuyerTags = mutableStateOf<List<ProjectConfigOption>?>(null)

    val eternalLoveEnabled = mutableStateOf(false)

    // 可选的定制购买用户标签
    val selectedEternalTags = mutableStateOf<List<ProjectConfigOption>?>(null)

    // 选中的定制购买用户标签
    val selectedCustomTags = mutableStateOf<List<ProjectConfigOption>?>(null)

    // 跳转通知买家开启征稿的弹窗数据
    val informGuideDialog = mutableStateOf<PriteNexGuideDialogData?>(null)

    // 买家设置项的状态数据
    val tagState = InvitationOptionsState()

    // 状态变化时同步更新 isSubmitting
    val switchListener = InvitationUserViewModel(::setSubmittingState, true)

    /**
     * replay is zero, so an event emitted while nothing collects is lost. With a collector, up to
     * five events wait in the buffer and the oldest is dropped beyond that, so emit does not
     * suspend.
     */
    val eventFlow = MutableSharedFlow<UiEvent>(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    sealed interface UiEvent {
        data class ShowToast(val message: String) : UiEvent
        // handleUpdatedResult passes true after a successful save without a guide dialog.
        data class FinishPage(val shouldSetResult: Boolean) : UiEvent
    }

    /**
     * Passed as a function reference to switchListener, so its loading changes show up in
     * isSubmitting.
     */
    private fun setSubmittingState(isLoading: Boolean) {
        isSubmitting.value = isLoading
    }

    private suspend fun emitShowToast(message: String) {
        eventFlow.emit(UiEvent.ShowToast(message))
    }

    suspend fun emitFinishPage(shouldSetResult: Boolean) {
        eventFlow.emit(UiEvent.FinishPage(shouldSetResult))
    }

    // 网络请求状态
    val loadState = mutableStateOf(LoadState.LOADING)
    /**
     * Filled with the failure message when loading fails, next to LoadState.ERROR_CAN_BE_RETRIED.
     */
    val errorMessage = mutableStateOf("")

    /**
     * 是否开启征稿的状态是否为 开启
     */
    fun isOpenStatus(): Boolean{
        // Compares the selected option's value with the status id; with no selection this is
        // false.
        return selectedStatus.value?.value == InvitationOpenStatus.Open.id
    }
    /**
     * 是否开启征稿的状态是否为 定时开启
     */
    fun isScheduledOpenStatus(): Boolean{
        return selectedStatus.value?.value == InvitationOpenStatus.ScheduledOpen.id
    }

    /**
     * 已选的项目类型中是否不包含普通类型
     */
    fun canAddNormalOption(): Boolean{
        // Each description is parsed as a JSON ProjectType with the default Moshi instance. The
        // result is true when no option parses to NORMAL, which includes a null or empty
        // selection.
        val isNormalNotExist = selectedBuyerTags.value?.firstOrNull {
            JsonUtil.fromString(it.description.orEmpty(), ProjectOptionType::class.java, false, JsonUtil.defaultMoshi
            ) == ProjectOptionType.NORMAL
        } ==null

        return isNormalNotExist
    }

    /**
     * 已选的项目类型只剩一个普通类型时返回 false
     */
    fun canUnselectBuyerTag(): Boolean {
        // For example, a selection of just [NORMAL] gives false, [NORMAL, other] gives true, and
        // an empty or null selection gives true.
        val selected = selectedBuyerTags.value
        if (selected != null && selected.size == 1) {
            val option = selected[0]
            if (JsonUtil.fromString(option.description.orEmpty(), ProjectOptionType::class.java, false, JsonUtil.defaultMoshi) == ProjectOptionType.NORMAL) {
                return false
            }
        }
        return true
    }

    /**
     * The eternal-love option, if the config has one, always comes first, followed by the custom
     * buyer tags in server order. Both the initial load and the refresh build the list here so
     * their order matches.
     */
    private fun createTagOptions(inviteSettingsConfigPayload: InvitationSettingsConfigPayload): List<BuyerTagOption> {
        val list = ArrayList<BuyerTagOption>()
        val eternalLoveTag = inviteSettingsConfigPayload.eternalLoveTag
        if (eternalLoveTag != null) {
            list.add(EternalLoveTagOption(eternalLoveTag))
        }
        inviteSettingsConfigPayload.customBuyerTags?.forEach { list.add(CustomBuyerTagOption(it)) }
        return list
    }


    /**
     * 加载征稿设置参数，并填充各个UI的数据
     */
    suspend fun loadInvitationSettingsData() {
        // Both requests start before either is awaited, so the config and the info calls can
        // overlap.
        val (configResult, infoResult) = coroutineScope {
            val settingsParamsTask = asyncTask { InvitationSettingsApi.getInvitationSettingsConfig() }

            val settingsInfoTask = asyncTask { InvitationSettingsApi.getInvitationSettingsInfo() }

            settingsParamsTask.await() to settingsInfoTask.await()
        }

        // Only a pair of OkResponse values fills the state; any other combination leaves the old
        // values and switches to the retryable error state.
        if (configResult is OkResponse && infoResult is OkResponse) {
            val configData = configResult.data!!
            // 1:买家标签的全部选项
            buyerTagOptions.value = configData.projectTypes
            // 2:定制购买用户标签的全部选项
            selectedEternalTags.value = configData.pricedInvitationMethods

            // 填充 征稿设置当前的设置
            val infoData = infoResult.data!!
            // Below, a null projectTypes or pricedInvitationMethods means every option starts
            // selected, while an empty list selects none. The server's seconds value is multiplied
            // by 1000 for the UI's milliseconds.
            val saved = infoData.invitationSettings

            // 是否接受征稿：根据 saved.isOpen 和定时时间判断当前状态
            val isOpen = saved.isOpen
            val scheduledTime = saved.scheduledInvitationTimeSecs
            // A scheduled time takes priority over isOpen. For example, isOpen = true with a time
            // set still selects ScheduledOpen; Close is chosen only when there is no time and
            // isOpen is false.
            selectedStatus.value = when {
                scheduledTime != null -> invitationStatusOptions.value.firstOrNull {
                    it.value == InvitationOpenStatus.ScheduledOpen.id
                }
                isOpen -> invitationStatusOptions.value.firstOrNull {
                    it.value == InvitationOpenStatus.Open.id
                }
                else -> invitationStatusOptions.value.firstOrNull {
                    it.value == InvitationOpenStatus.Close.id
                }
            }

            // 定时开启征稿的时间，接口返回秒，界面使用毫秒
            scheduledOpenTime.value = saved.scheduledInvitationTimeSecs?.let { it*1000 }

            // 填充 买家标签中已勾选的选项
            selectedBuyerTags.value = saved.projectTypes?.let { selected ->
                buyerTagOptions.value?.filter { it.value in selected }
            }?: buyerTagOptions.value

            // 填充 定制购买用户标签中已勾选的选项
            selectedCustomTags.value = saved.pricedInvitationMethods?.let { selected ->
                selectedEternalTags.value?.filter { it.value in selected }
            }?: selectedEternalTags.value

            // Custom user tags fall back to an empty list so that later filtering never has to
            // deal with null from the config.
            val optionsData = InvitationOptionsState.OptionsData(
                configData.followerOptions,
                createTagOptions(configData),
                configData.buyerCooperatedAmountOptions,
                configData.badgeOptions,
                configData.newCustomerOption,
                configData.customUserTags ?: emptyList()
            )
            tagState.minValue = configData.maxSizeOfCustomUserTag
            tagState.maxValue = configData.maxUsersPerCustomBuyerTag
            tagState.showAll.value = configData.showCustomUser?:false

            // Options are set before the selection, and each selected item below is taken from
            // these same option lists.
            tagState.setOptionsData(optionsData)

            // 填充 买家设置项中已勾选的选项
            val selectedTags = optionsData.buyerTag.filter { option ->
                when (option) {
                    is CustomBuyerTagOption -> (saved.buyerTagIds ?: emptyList()).contains(option.id)
                    is EternalLoveTagOption -> saved.eternalLoveTagSelected == true
                }
            }
            val selectedCustomUserTags = optionsData.customUserTags?.filter { tag ->
                (saved.customUserTagIds ?: emptyList()).contains(tag.id)
            }
            // follower and buyerCooperatedAmount are matched by value and badge by id; a stored
            // value with no matching option becomes null.
            tagState.setSelectedData(
                InvitationOptionsState.SelectedData(
                    optionsData.follower.firstOrNull { it.value == saved.followerOptionValue },
                    selectedTags,
                    optionsData.buyerCooperatedAmount.firstOrNull { it.value == saved.buyerCooperatedAmountOptionValue },
                    optionsData.badge.firstOrNull { it.id == saved.badgeId },
                    saved.newCustomerLimit ?: false,
                    selectedCustomUserTags ?: emptyList()
                )
            )

            // This must stay after every field above is filled; otherwise the snapshot would
            // differ from the first buildCurrentSettings() and an untouched page would count as
            // changed.
            savedSettings.value = buildCurrentSettings()
            loadState.value = LoadState.LOADED
        } else {
            loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            // A failure from the config request takes precedence; otherwise the message comes from
            // the info result.
            val state = if (configResult is FailureResult) configResult else infoResult
            errorMessage.value = state.message
        }
    }


    /**
     * 保存征稿设置
     */
    fun saveSettings(context: Context){
        // 选择定时征稿开启时间但未设置开启时间
        if(isScheduledOpenStatus() && scheduledOpenTime.value == null){
            // The checks run in order: scheduled time, then project types, then custom tags. The
            // first one that fails shows a toast and returns before any request is made. The last
            // two checks apply only to Open.
            showToast(context, context.getString(StringRes.invitation_scheduled_time_empty))
            return
        }
        // 接受征稿时，未选择项目类型
        if(isOpenStatus() && selectedBuyerTags.value.isNullOrEmpty()){
            showToast(context, context.getString(StringRes.invitation_buyer_tags_empty))
            return
        }
        // 接受征稿时，未选择定制购买用户标签
        if(isOpenStatus() && selectedCustomTags.value.isNullOrEmpty()){
            showToast(context, context.getString(StringRes.invitation_custom_user_tags_empty))
            return
        }
        viewModelScope.launch {
            isSubmitting.value = true
            val customSetting = tagState.selectedData
            // The UI milliseconds are integer-divided to seconds, e.g. 90_500 ms is sent as 90 s.
            val result = InvitationSettingsApi.updateInvitationSettings(
                resolveOpenStatus(),
                getScheduledInvitationTime()?.let { it / 1000 },
                selectedBuyerTags.value,
                selectedCustomTags.value,
                customSetting.follower,
                customSetting.buyerTag,
                customSetting.buyerCooperatedAmount,
                customSetting.badge,
                customSetting.newCustomer,
                customSetting.customUserTags
            )

            // A null payload is allowed for InfoResponse; handleUpdatedResult then takes the
            // success branch.
            when (result) {
                is OkResponse -> handleUpdatedResult(context, result.data!!)
                is InfoResponse -> handleUpdatedResult(context, result.data)
                is FailureResult -> emitShowToast(result.message)
            }
            isSubmitting.value = false
        }
    }


    /**
     * 接受征稿状态时，返回当前是否接受征稿
     */
    private fun resolveOpenStatus(): InvitationSettings.Status {
        // ScheduledOpen maps to CLOSE here, and the opening time travels separately as the
        // scheduled-time argument.
        return if (isOpenStatus()) InvitationSettings.Status.OPEN else InvitationSettings.Status.CLOSE
    }

    /**
     * 选定了定时开启时，返回定时时间，单位为 毫秒
     */
    fun getScheduledInvitationTime(): Long? {
        // Any time chosen earlier is ignored unless ScheduledOpen is the current selection, so
        // switching away from it drops the time from saves and comparisons.
        if (isScheduledOpenStatus()) {
            return scheduledOpenTime.value
        }
        return null
    }

    /**
     * 提交成功后的回调
     */
    private suspend fun handleUpdatedResult(
        context: Context,
        data: InvitationSettingsUpdatePayload?
    ) {
        // When the server returns guide data, the page stays open and shows the dialog; otherwise
        // a success toast is shown and the page is asked to finish with a result.
        val guideData = data?.openInformGuideDialogData
        if (guideData != null) {
            informGuideDialog.value = guideData
        } else {
            emitShowToast(context.getString(StringRes.invitation_settings_save_success))
            emitFinishPage(true)
        }
    }

    /**
     * 刷新买家标签列表
     */
    suspend fun refreshParamsAndUpdateBuyerAndCustomTags(context: Context) {
        // Only the buyer-tag and custom-user-tag options are reloaded; the other option lists and
        // the project-type selections stay as they are.
        isSubmitting.value = true
        val result = InvitationSettingsApi.getInvitationSettingsConfig()

        // A response that is neither OkResponse nor FailureResult changes nothing except resetting
        // isSubmitting below.
        if (result is OkResponse) {
            val data = result.data!!

            // 构造可选项列表（与 loadInvitationSettingsData 保持一致）
            val options = createTagOptions(data)

            // copy keeps follower, badge and the other option lists and replaces only the two
            // refreshed lists.
            tagState.setOptionsData(
                tagState.optionsData.copy(
                    buyerTag = options,
                    customUserTags = data.customUserTags ?: emptyList()
                )
            )

            // 保留刷新前已勾选且仍然存在的选项
            val selectedTagIds = tagState.selectedData.buyerTag.map { it.id }
            // If the previous custom-user-tag selection was null, the filter below keeps nothing;
            // if the new config has no custom user tags, the selection becomes null.
            val selectedCustomUserTagIds = tagState.selectedData.customUserTags?.map { it.id }
            val selectedData = tagState.selectedData
            val customUserTags = data.customUserTags?.filter { tag ->
                selectedCustomUserTagIds != null && selectedCustomUserTagIds.contains(tag.id)
            }
            // Selection is carried over by id. For example, with [A, B] selected and new options
            // [B, C], only B stays selected and the new C starts unselected.
            val buyerTags = options.filter { selectedTagIds.contains(it.id) }
            tagState.setSelectedData(
                selectedData.copy(
                    buyerTag = buyerTags,
                    customUserTags = customUserTags
                )
            )

            // The same limits and showAll flag as in the initial load are refreshed from the new
            // config.
            tagState.minValue = data.maxSizeOfCustomUserTag
            tagState.maxValue = data.maxUsersPerCustomBuyerTag
            tagState.showAll.value = data.showCustomUser ?: false
        } else if (result is FailureResult) {
            showToast(context, result.message)
        }

        // Reset on every path that returns normally, including failure and an unmatched response
        // type.
        isSubmitting.value = false
    }

    /**
     * 构建当前 UI 状态对应的 InvitationSettings，用于与服务器保存的设置比较
     */
    fun buildCurrentSettings(): InvitationSettings {
        // The time is converted to seconds exactly as in saveSettings. The eternal-love flag is
        // true only when that option is in the selected buyer tags, which mirrors how loading set
        // eternalLoveTagSelected.
        val selectedData = tagState.selectedData
        return InvitationSettings(
            resolveOpenStatus(),
            getScheduledInvitationTime()?.let { it / 1000 },
            selectedBuyerTags.value?.map { it.value },
            selectedCustomTags.value?.map { it.value },
            selectedData.follower?.value,
            selectedData.buyerTag.toCustomBuyerTags().map { it.id },
            selectedData.buyerTag.findEternalLoveTag() != null,
            selectedData.buyerCooperatedAmount?.value,
            selectedData.badge?.id,
            selectedData.newCustomer,
            selectedData.customUserTags?.map { it.id }
        )
    }

    /**
     * 判断当前设置是否与服务器保存的设置不一致
     * @return true 表示当前设置与服务器设置发生了变化
     */
    fun hasSettingsChanged(): Boolean {
        val current = buildCurrentSettings()
        // Compared with equals. Before a successful load savedSettings is null, so any current
        // value counts as changed.
        val isChanged = savedSettings.value != current

        if(isChanged){
            hasUnsavedChanges.value = true
        }
        return isChanged
    }
}
