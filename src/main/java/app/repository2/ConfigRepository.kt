/*
 * Holds the app's remote configuration in three state flows, each lazily seeded from ConfigStorage
 * on first read. fetchConfig refreshes the Android and app configs from ConfigApi, writing each
 * successful result to ConfigStorage first and then to its flow, so collectors and storage readers
 * agree. Getters such as upgradeConfig and hasProductItem read ConfigStorage through appConfig on
 * each call rather than through a flow.
 */
package app.repository2

import android.content.res.Configuration
import api.ConfigApi
import app.config2.ConfigStorage
import app.ext2.awaitDefault
import app.gate.FeatureGate
import app.json.JsonHelper
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.network.env.ThemeMode
import app.util2.AppContext
import com.netease.huajia.core.model.android_config.AndroidConfig
import com.netease.huajia.core.model.config.OfficialAccount
import com.netease.huajia.core.model.config.PublishViewItemConfig
import com.netease.huajia.core.model.config.UpgradeConfig
import com.netease.huajia.core.model.config.WebViewTrustedConfig
import com.netease.huajia.core.network.response.config.AppConfigResp
import com.netease.huajia.core.network.response.config.DrawMarketConfigPayload
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import language.Language

object ConfigRepository {

    /**
     * Created on first use, this state reads ConfigStorage once; afterwards it changes only when
     * syncAndroidConfig assigns a parsed config.
     */
    private val androidConfigState: MutableStateFlow<AndroidConfig> by lazy { createAndroidConfigState() }
    private val appConfigState: MutableStateFlow<AppConfigResp> by lazy { createAppConfigState() }
    private val drawMarketState: MutableStateFlow<DrawMarketConfigPayload> by lazy { createDrawMarketState() }
    /**
     * The first .value creates the read-only view, which in turn forces creation of
     * androidConfigState.
     */
    private val androidConfigFlow: Lazy<StateFlow<AndroidConfig>> = lazy { createAndroidConfigFlow() }
    private val appConfigFlow: Lazy<StateFlow<AppConfigResp>> = lazy { createAppConfigFlow() }
    private val drawMarketFlow: Lazy<StateFlow<DrawMarketConfigPayload>> = lazy { createDrawMarketFlow() }

    private fun createAndroidConfigState(): MutableStateFlow<AndroidConfig> =
        MutableStateFlow(ConfigStorage.getAndroidConfig())

    private fun createAndroidConfigFlow(): StateFlow<AndroidConfig> =
        androidConfigState.asStateFlow()

    val androidConfig: AndroidConfig
        get()  {
            // Reads the live state rather than ConfigStorage, so it returns the first stored value
            // or the last successful sync.
            return androidConfigFlow.value.value
        }

    fun getAndroidConfigFlow(): StateFlow<AndroidConfig> = androidConfigFlow.value

    /**
     * Seeds from the appConfig getter, i.e. whatever ConfigStorage holds when the flow is first
     * touched.
     */
    private fun createAppConfigState(): MutableStateFlow<AppConfigResp> =
        MutableStateFlow(appConfig)

    private fun createDrawMarketState(): MutableStateFlow<DrawMarketConfigPayload> =
        MutableStateFlow(drawMarketConfig)

    /**
     * Goes to ConfigStorage on every access instead of appConfigState; fetchAppConfigInternal
     * writes both, storage first.
     */
    val appConfig: AppConfigResp
        get() = ConfigStorage.getAppConfig()

    val drawMarketConfig: DrawMarketConfigPayload
        get() = ConfigStorage.getDrawMarketConfig()

    private fun createAppConfigFlow(): StateFlow<AppConfigResp> =
        appConfigState.asStateFlow()

    private fun createDrawMarketFlow(): StateFlow<DrawMarketConfigPayload> =
        drawMarketState.asStateFlow()

    fun getAppConfigFlow(): StateFlow<AppConfigResp> = appConfigFlow.value

    private suspend fun fetchAppConfigInternal(): ApiResult<AppConfigResp> {
        val result = ConfigApi.fetchConfig()
        when (result) {
            is OkResponse -> {
                // A success carrying null data throws here, before storage or state is touched.
                val resp = result.data!!
                // Storage is written before the flow, so a collector that reacts to the new value
                // and then reads appConfig sees the same response.
                ConfigStorage.setAppConfig(resp)
                appConfigState.value = resp
            }
            is AlertResult -> {}
        }
        // Success and alert results alike are handed back unchanged for the caller to inspect.
        return result
    }

    /**
     * Returns null when the list is absent or empty; otherwise the first account matching either
     * id wins. A null id on the account never matches, so with both arguments null nothing is
     * found. Example: nimAccountId "a" finds an account whose nimAccountId is "a" even if its
     * userId differs.
     */
    private fun findOfficialAccount(userId: String? = null, nimAccountId: String? = null): OfficialAccount? {
        val officialAccounts = appConfig.config.officialAccounts ?: return null
        if (officialAccounts.isEmpty()) {
            return null
        }
        // && binds tighter than ||, so each id pair is compared as one unit.
        return officialAccounts.firstOrNull { account ->
            account.nimAccountId != null && account.nimAccountId == nimAccountId ||
            account.userId != null && account.userId == userId
        }
    }

    fun hasProductItem(): Boolean {
        val items = appConfig.publishViewConfig
        // A null list makes any yield null, which == true turns into false.
        return items?.any { it.id == PublishViewItemConfig.PublishCode.PRODUCT } == true
    }


    val upgradeConfig: UpgradeConfig
        get() = appConfig.config.version.upgradeInfo

    val trustedWebViewConfigs: List<WebViewTrustedConfig>
        get() = appConfig.config.webViewOldJsWhitelistSites ?: emptyList()

    fun hasOfficialAccount(userId: String? = null, nimAccountId: String? = null): Boolean =
        findOfficialAccount(userId, nimAccountId) != null

    fun isAccountEnabled(nimAccountId: String): Boolean {
        // No matching official account counts as enabled; a match is enabled only when showInput
        // is true, with null treated as false.
        val account = findOfficialAccount(nimAccountId = nimAccountId) ?: return true
        return account.showInput ?: false
    }

    private suspend fun syncAndroidConfig() {
        val result = ConfigApi.fetchAppConfig()
        when (result) {
            is AlertResult -> return
            is OkResponse -> {
                // A missing payload or appConfig string ends the sync and keeps the current
                // config.
                val json = result.data?.appConfig ?: return
                // The JSON string is parsed into AndroidConfig inside awaitDefault; a null parse
                // result also leaves storage and state untouched.
                val configStr = awaitDefault {
                    JsonHelper.fromString<AndroidConfig>(json, AndroidConfig::class.java, false, JsonHelper.defaultMoshi)
                } ?: return
                // Same order as the app config: storage first, then the live state.
                ConfigStorage.setAndroidConfig(configStr)
                androidConfigState.value = configStr
            }
        }
    }

    /**
     * coroutineScope returns only after both launched jobs finish, and an exception in any child
     * cancels the rest and propagates out. The returned result is solely that of the app config
     * fetch, which runs concurrently with the two jobs.
     */
    suspend fun fetchConfig(): ApiResult<*> = coroutineScope {
        // Refresh the Android config and the marquee notices alongside the app config
        launch { syncAndroidConfig() }

        launch { MarqueeManager.fetchMarqueeNotices() }

        fetchAppConfigInternal()
    }

    /** [themeMode] in the function form the wallet's APIs call. */
    @JvmName("themeModeNow")
    fun getThemeMode(): ThemeMode = themeMode

    val themeMode: ThemeMode
        get() {
            if (FeatureGate.isEnabled()) {
                val context = AppContext.getAppContext()
                // Masks uiMode to its night bits; night mode gives Dark. Otherwise Light is used,
                // and Light is also used when the gate is off.
                val mode = context.getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK
                return if (mode == Configuration.UI_MODE_NIGHT_YES) ThemeMode.Dark else ThemeMode.Light
            }
            return ThemeMode.Light
        }

    /**
     * Detected from the system on each read, not taken from the fetched config.
     */
    val region: Language
        get() = Language.detectFromSystem()

    /**
     * Read from stored config on each call and returned as held there.
     */
    fun getAppFeatureKeys(): List<String> = appConfig.config.featureKeys
}
