/*
 * Backs a privacy settings screen with Compose state holders. The view model loads the
 * project-recommendation setting through SettingsRepository and sets an overall loadState, while
 * two nested state classes each own one setting's selection, option list and update call. Both
 * nested classes get a callback that sets the view model's shared loading flag, so either one can
 * drive a single progress indicator. Each update method skips the request when the choice is
 * unchanged, shows the indicator, stores the new value locally only on success, toasts the message
 * on failure, then hides the indicator.
 */
package settings.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.FailureResult
import app.network.OkResponse
import app.network.ApiResponse2
import app.options.VisibilityScope
import app.res.StringResources
import app.settings.api.SettingsApi
import app.settings2.SettingsRepository
import app.settings.types.SettingType
import com.netease.huajia.settings_base.model.SettingParam

class PrivacySettingViewModel : ViewModel() {

    val loadState = mutableStateOf(LoadState.LOADING)
    val message = mutableStateOf("")

    /**
     * The lambda reads loading only when it is invoked, so declaring loading further down works as
     * long as no update runs during construction.
     */
    val followsFanState = FollowsFanState { loading.value = it }

    val projectRecommendState =
        ProjectRecommendState { loading.value = it }

    /**
     * 正在加载
     */
    val loading = mutableStateOf(false)


    /**
     * Only OkResponse and AlertResult change loadState, and any other result leaves it as it was.
     * On success the chain after data is null-safe, so a missing projectRecommend still ends in
     * LOADED with selectedOption left null.
     */
    suspend fun loadSetting() {
        when (val result = SettingsRepository.getUserSettings(
            listOf(SettingType.PROJECT_RECOMMEND)
        )) {
            is OkResponse -> {
                result.data?.setting?.projectRecommend?.also {
                    projectRecommendState.selectedOption.value = it.type
                    // The comparison canShow == true turns a null flag into false.
                    projectRecommendState.loading.value =
                        it.canShow == true
                }
                loadState.value = LoadState.LOADED
            }
            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                message.value = result.message
            }
        }
    }

    class FollowsFanState(
        private val showLoadingDialog: (Boolean) -> Unit
    ) {

        val visibility = mutableStateOf<VisibilityScope?>(null)

        val loading = mutableStateOf(false)

        /**
         * Each option's value is a VisibilityScope id, the same key that
         * updateFollowsFansVisibility compares on.
         */
        val options = listOf(
            SettingOption(
                titleRes = StringResources.followsFansAllTitle,
                descRes = StringResources.followsFansAllDesc,
                value = VisibilityScope.ALL.id
            ),
            SettingOption(
                titleRes = StringResources.followsFansOnlyFollowedTitle,
                descRes = StringResources.followsFansOnlyFollowedDesc,
                value = VisibilityScope.ONLY_FOLLOWED.id
            ),
            SettingOption(
                titleRes = StringResources.followsFansOnlySelfTitle,
                descRes = StringResources.followsFansOnlySelfDesc,
                value = VisibilityScope.ONLY_SELF.id
            )
        )

        suspend fun getFollowsFansVisibility() {
            val result = SettingsApi.getFollowsConfigDetail()
            if (result is OkResponse) {
                // The body is asserted non-null, so an OK response without data throws here; a
                // non-OK result leaves visibility unchanged.
                visibility.value = result.data!!.followsFansVisibility
            }
        }

        suspend fun updateFollowsFansVisibility(
            context: Context,
            followsFansVisibility: VisibilityScope,
        ) {
            // 未做修改
            if (visibility.value?.id == followsFansVisibility.id)
                // While visibility is still null the ids can never match, so the request is sent.
                return

            // 显示加载处理圈
            showLoadingDialog(true)
            val result = SettingsApi.updateFollowsFansVisibility(
                followsFansVisibility = followsFansVisibility,
            )
            if (result is OkResponse) {
                // Local state changes only after the server accepts the change, so the screen
                // shows only a saved choice.
                visibility.value = followsFansVisibility
            } else {
                context.showToast(result.message)
            }
            showLoadingDialog(false)
        }

    }

    class SettingOption(
        val titleRes: Int,
        val descRes: Int? = null,
        val value: String
    )

    class ProjectRecommendState(
        private val showLoadingDialog: (Boolean) -> Unit
    ) {

        /**
         * 正在保存设置
         */
        val saving = mutableStateOf(false)


        /**
         * Each option's value is the toString form of the matching SwitchValue id.
         */
        val options = listOf(
            SettingOption(
                titleRes = StringResources.projectRecommendEnabled,
                value = SettingParam.SwitchValue.TRUE.id.toString()
            ),
            SettingOption(
                titleRes = StringResources.projectRecommendDisabled,
                value = SettingParam.SwitchValue.FALSE.id.toString()
            )
        )

        /**
         * 用户已选的 value
         */
        val selectedOption = mutableStateOf<SettingParam.SwitchValue?>(null)


        val loading = mutableStateOf(false)

        suspend fun updateSetting(
            selectedOption: SettingParam.SwitchValue,
            context: Context
        ) {
            // 未做修改
            if (selectedOption == this.selectedOption.value)
                // A null current selection never equals the argument, so the first choice is
                // always sent.
                return

            // 显示加载处理圈
            showLoadingDialog(true)
            when (val result = SettingsRepository.updateUserSettings(
                projectRecommend = SettingParam(selectedOption)
            )) {
                is ApiResponse2 -> {
                    // The label qualifier makes this assignment target the property rather than
                    // the parameter of the same name.
                    this@ProjectRecommendState.selectedOption.value =
                        selectedOption
                }
                is FailureResult -> {
                    context.showToast(result.message)
                }
            }
            showLoadingDialog(false)
        }

    }


}
