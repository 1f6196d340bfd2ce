/*
 * Loads one project's detail and the create-project config in parallel, keeps the results in
 * Compose state, and shows progress either as a loading dialog or as a loadable-layout state,
 * chosen by the caller's flags. loadProjectDetail reads projectId, so projectId must be set before
 * it or refreshProjectDetail runs. The two check methods each return a new LiveData that first
 * gets Resource.d(), then gets a later value posted from a coroutine in viewModelScope. Every
 * page-state change copies the current ProjectDetailUiState, so the fields not named keep their
 * values.
 */
package projectdetail

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.loadable.LoadState
import app.network.ErrorResponse
import app.network.MiscError
import app.network.OkResponse
import app.project.api.ProjectDetailRepository
import app.project.config.CreateProjectConfigRepository
import app.repository.OldAccountRepository
import app.repository2.LoginManager
import app.repository2.UserRepository
import app.status2.VerificationStatus
import app.tracking.EventTracker
import app.ui.base.BaseViewModel
import api.UserPermissionApi
import com.netease.huajia.core.model.Empty
import com.netease.huajia.model.IntellectualPropertyConfigs
import resource.Resource
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import ui.util.AppContextHolder
import workflow.model.FeatureKey

class ProjectDetailViewModel: BaseViewModel() {
    private val repository = OldAccountRepository

    private val pageState = mutableStateOf(ProjectDetailUiState())

    private val configsState = mutableStateOf<IntellectualPropertyConfigs?>(null)

    var projectId: String = ""

    /**
     * Set from the project's btnApplied only after a successful detail load. It stays false before
     * the first load and keeps its old value when a load fails.
     */
    var isApplicable: Boolean = false
        private set

    val isLoggedIn get() = LoginManager.redirectToLoginIfNeeded()

    val intellectualPropertyConfigs get() = configsState.value

    val pageStateValue get() = pageState.value

    /**
     * A passing check posts Resource.f(). A failing check posts Resource.b with the check's msg
     * and errorType, and any non-OK response posts Resource.b with its message. The !! calls throw
     * inside the coroutine if data or checkingResult is null.
     */
    fun checkProjectApplyPermission(): MutableLiveData<Resource<Empty>> {
        val liveData = MutableLiveData<Resource<Empty>>()
        liveData.postValue(Resource.d())
        viewModelScope.launch {
            val result = UserPermissionApi.fetchUserPermission(FeatureKey.PROJECT_APPLY)
            when(result) {
                is OkResponse -> {
                    val resource = result.data!!.permissions.checkingResult!!
                    if(resource.passCheck) {
                        liveData.postValue(Resource.f())
                    } else {
                        liveData.postValue(Resource.b(resource.msg, errorType = resource.errorType))
                    }
                }
                else -> liveData.postValue(Resource.b(result.message))
            }
        }
        return liveData
    }

    fun checkRealnem(): MutableLiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        liveData.postValue(Resource.d())
        viewModelScope.launch {
            try {
                val detail = repository.applyRealnameDetail()
                // A null detail gives f(false) and not an error. Only a detail whose status equals
                // VERIFIED.id's counterpart SUCCEEDED.id gives true, and an exception is posted as
                // b(ex.message).
                val res = detail != null && detail.status == VerificationStatus.SUCCEEDED.id
                liveData.postValue(Resource.f(res))
            } catch(ex: Exception) {
                liveData.postValue(Resource.b(ex.message))
            }
        }
        return liveData
    }

    private fun setConfigs(configs: IntellectualPropertyConfigs) {
        configsState.value = configs
    }

    private fun setPageState(value: ProjectDetailUiState) {
        pageState.value = value
    }

    private fun showLoading(show: Boolean) {
        setPageState(pageStateValue.copy(showLoadingDialog = show))
    }

    /**
     * The empty default clears any earlier error message when only a new state is passed.
     */
    fun updateLoadState(loadableState: LoadState, errorMsg: String = "") {
        setPageState(pageStateValue.copy(loadableState = loadableState, loadableErrMsg = errorMsg))
    }

    /**
     * The dialog flag wins. If both flags are true, only the dialog is shown and hidden and the
     * loadable state is left alone. If neither flag is set, the data still updates but no progress
     * UI changes.
     */
    suspend fun loadProjectDetail(shouldUpdateLoadingDialog: Boolean = false, shouldUpdateLoadableState: Boolean = false) {
        if(shouldUpdateLoadingDialog) {
            showLoading(true)
        } else if(shouldUpdateLoadableState) {
            updateLoadState(LoadState.LOADING)
        }
        // 并行请求项目详情与创建配置
        val (projectDetail, projectConfig) = coroutineScope {
            val projectDetailTask = async { ProjectDetailRepository.fetchProjectDetail(projectId) }
            val projectCreateConfigTask = async { CreateProjectConfigRepository.fetchCreateProjectConfig() }
            projectDetailTask.await() to projectCreateConfigTask.await()
        }
        // A config error is ignored, so configs from an earlier load stay in place.
        when(projectConfig) {
            is OkResponse -> setConfigs(projectConfig.data!!.intellectualPropertyConfigs)
            is ErrorResponse -> {}
        }
        when(projectDetail) {
            is OkResponse -> {
                val resp = projectDetail.data!!
                val detail = resp.project
                // Setting emptyLayoutTip to null clears a deleted-project tip left from an earlier
                // load.
                isApplicable = detail.btnApplied
                // 更新页面状态
                setPageState(pageStateValue.copy(projectDetailResp = resp, emptyLayoutTip = null))
                resp.employer.let {
                    UserRepository.updateFollowStatus(it.uid, it.followStatus)
                }
                if(shouldUpdateLoadableState && !shouldUpdateLoadingDialog) {
                    // 更新LoadableLayout状态
                    updateLoadState(LoadState.LOADED)
                } else if(shouldUpdateLoadingDialog) {
                    // 隐藏LoadingDialog
                    showLoading(false)
                }
                // The price range is sent as text. For example, a minPriceCny of 100 and a
                // maxPriceCny of 500 give "100-500".
                EventTracker.logServeDeView(
                    AppContextHolder.appContext,
                    itemId = detail.projectTypeEnum,
                    contentType = detail.publishTypeEnum,
                    price = "${detail.minPriceCny}-${detail.maxPriceCny}",
                    pageName = "projectDetail_page"
                )
            }
            is ErrorResponse -> {
                // A deleted project is not treated as a failure. Its message becomes the
                // empty-layout tip and the load ends as LOADED, so no retry is offered.
                if(projectDetail is MiscError && (projectDetail.extra as? String) == "project_delete") {
                    setPageState(pageStateValue.copy(emptyLayoutTip = projectDetail.message))
                    if(shouldUpdateLoadableState && !shouldUpdateLoadingDialog) {
                        // 更新LoadableLayout状态
                        updateLoadState(LoadState.LOADED)
                    } else if(shouldUpdateLoadingDialog) {
                        // 隐藏LoadingDialog
                        showLoading(false)
                    }
                } else if(shouldUpdateLoadableState && !shouldUpdateLoadingDialog) {
                    // 更新LoadableLayout状态
                    updateLoadState(LoadState.ERROR_CAN_BE_RETRIED, projectDetail.message)
                } else if(shouldUpdateLoadingDialog){
                    // 显示Toast信息
                    AppContextHolder.appContext.showToast(projectDetail.message)
                    // 隐藏LoadingDialog
                    showLoading(false)
                }
            }
        }
    }

    /**
     * This uses the dialog path, so a failed refresh shows a toast instead of a retryable error
     * layout.
     */
    fun refreshProjectDetail() {
        viewModelScope.launch {
            loadProjectDetail(shouldUpdateLoadingDialog = true)
        }
    }

    companion object
}
