/*
 * Holds home-screen state and starts the requests the home screen needs, all in viewModelScope so
 * they stop when the view model is cleared. The Compose state fields loading, authStatus and tab
 * are written from coroutines and read by the UI directly. Each one-shot check returns a fresh
 * MutableLiveData that starts at Resource.loading() and is later set to a success or error result.
 * Permission, price list and watermark loading run only when LoginManager.session is non-null,
 * while app config is fetched either way. The store agreement methods read the agreement id from
 * ConfigRepository.appConfig.
 */
package app.home.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ConfigApi
import api.UserPermissionApi
import app.common.showToast
import app.nav.HomeNavigator
import app.network.AlertResult
import app.network.OkResponse
import app.onboarding.OnboardingStep
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.repository2.PriceListRepository
import app.repository2.UserRepository
import app.ui.base.BaseViewModel
import app.util2.AppContext
import app.watermark3.WatermarkCache
import authcheck.CheckAuthStatusRepository
import com.netease.huajia.auth_check.CheckAuthStatusPayloads
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.login.LoginPopupsResp
import com.netease.huajia.core.model.user.Session
import resource.Resource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import login.popup.LoginPopupsHelper
import tt.WatermarkService
import workflow.model.FeatureKey

class MainViewModel : BaseViewModel() {

    /**
     * Stores the fetched watermark in the shared WatermarkCache on success; an AlertResult is
     * ignored, so the cache keeps whatever it held before.
     */
    private fun loadWatermarkData() {
        viewModelScope.launch {
            when (val result = WatermarkService.fetchWatermark()) {
                is OkResponse -> WatermarkCache.watermarkData = result.data
                is AlertResult -> {}
            }
        }
    }

    val loading = mutableStateOf(false)
    val authStatus = mutableStateOf<CheckAuthStatusPayloads?>(null)
    /**
     * Compose-observed selected tab, starting at TRADES, so every write recomposes its readers.
     */
    var tab: HomeNavigator.HomeTab by mutableStateOf(HomeNavigator.HomeTab.TRADES)

    fun checkAuthStatus() {
        viewModelScope.launch {
            // The callback updates authStatus and sets loading to true together, once the
            // repository reports a result.
            CheckAuthStatusRepository.checkAuthStatus {
                authStatus.value = it
                loading.value = true
            }
        }
    }

    /**
     * Plain field, not Compose state, so changing it triggers no recomposition.
     */
    var currentTab: HomeNavigator.HomeTab? = null

    fun checkProductCreateOrEditPermission(): MutableLiveData<Resource<Empty>> {
        // Each call builds a new LiveData, so observers of an earlier call never receive this
        // call's result.
        val liveData = MutableLiveData<Resource<Empty>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            val result = UserPermissionApi.fetchUserPermission(FeatureKey.PRODUCT_CREATE)
            // Success needs both an OK response and passCheck; a failed check carries the server
            // message and errorType, while a failed request carries only the message.
            val resource: Resource<Empty> = if (result is OkResponse) {
                val checkResult = result.data!!.permissions.productCreateNew!!
                if (checkResult.passCheck) {
                    Resource.success()
                } else {
                    Resource.error(checkResult.msg, errorType = checkResult.errorType)
                }
            } else {
                Resource.error(result.message)
            }
            liveData.value = resource
        }
        return liveData
    }

    fun getUserSession(): MutableLiveData<Resource<Session>> {
        val liveData = MutableLiveData<Resource<Session>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            // A missing session is posted as success with null data; only a thrown exception
            // becomes an error.
            val resource = try {
                Resource.success(LoginManager.session)
            } catch (e: Exception) {
                Resource.error(e.message)
            }
            liveData.value = resource
        }
        return liveData
    }

    fun loadAppConfig() {
        viewModelScope.launch {
            // These requests run one after another before the config fetch; loadWatermarkData
            // launches its own coroutine, so it does not hold up the rest.
            if (LoginManager.session != null) {
                UserRepository.getUserPermission()
                PriceListRepository.fetchPriceListConfig()
                loadWatermarkData()
            }
            // Waits 2000 ms before fetching config, and runCatching drops any exception from the
            // fetch.
            runCatching {
                delay(2000)
                ConfigRepository.fetchConfig()
            }
        }
    }

    fun loginPopups(): MutableLiveData<Resource<LoginPopupsResp>> {
        val liveData = MutableLiveData<Resource<LoginPopupsResp>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            val result = LoginPopupsHelper.getApi().fetchPopups()
            // Any non-OK result maps to an error with that result's message.
            val resource = if (result is OkResponse) {
                Resource.success(result.data)
            } else {
                Resource.error(result.message)
            }
            liveData.value = resource
        }
        return liveData
    }

    fun queryStoreAgreementSignedStatus(): MutableLiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            val config = ConfigRepository.appConfig
            val storeAgreement = config.config.storeAgreement
            val agreementId = storeAgreement.agreementUrl
            // An empty or null agreementUrl counts as already signed and no request is made; for
            // example, with agreementUrl null the LiveData goes straight to success(true).
            val value = if (agreementId.isNullOrEmpty()) {
                true // 如果没配置协议,直接返回签署成功
            } else {
                val result = ConfigApi.fetchAgreementQuery(agreementId)
                when (result) {
                    is OkResponse -> result.data!!.signed
                    is AlertResult -> {
                        AppContext.context.showToast(result.message)
                        null // 失败时返回 null
                    }
                }
            }
            // Only a known signed status is posted; after a failed query the user sees only the
            // toast.
            if (value != null) liveData.value = Resource.success(value)
        }
        return liveData
    }

    fun signStoreAgreement(): MutableLiveData<Resource<Empty>> {
        val liveData = MutableLiveData<Resource<Empty>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            val config = ConfigRepository.appConfig
            val storeAgreement = config.config.storeAgreement
            val value = storeAgreement.agreementUrl ?: ""
            // The agreement id is sent with the STORE_ON_BOARDING step; on failure the error is
            // posted first and the toast shown after.
            when (val result = ConfigApi.signAgreement(value, OnboardingStep.STORE_ON_BOARDING)) {
                is OkResponse -> liveData.value = Resource.success()
                is AlertResult -> {
                    liveData.value = Resource.error()
                    AppContext.context.showToast(result.message)
                }
            }
        }
        return liveData
    }
}
