package app.config2

import android.content.Context
import android.content.SharedPreferences
import app.json.JsonHelper
import app.util2.AppContext
import com.netease.huajia.core.model.android_config.AndroidConfig
import com.netease.huajia.core.model.login.LoginPopupsModel
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.UserExtras
import com.netease.huajia.core.network.response.config.AppConfigResp
import com.netease.huajia.core.network.response.config.DrawMarketConfigPayload
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * App-wide settings kept in the "config_storage" preferences: EULA consent, the last fetched
 * configs, the session and one-time guide flags. Objects are stored as JSON.
 */
object ConfigStorage {
    private val preferences: SharedPreferences by lazy {
        AppContext.getAppContext().getSharedPreferences("config_storage", Context.MODE_PRIVATE)
    }

    private fun <T> readJson(key: String, type: Type): T? =
        preferences.getString(key, null)?.let { JsonHelper.fromString<T>(it, type) }

    private fun <T> writeJson(key: String, value: T?, type: Type) {
        preferences.edit().apply {
            if (value == null) remove(key) else putString(key, JsonHelper.toJsonString(value, type))
        }.apply()
    }

    private fun readInt(key: String): Int? = if (preferences.contains(key)) preferences.getInt(key, 0) else null

    private fun writeBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    /** Version of the copy from the legacy preferences; null until that copy has run. */
    var migration: Int?
        get() = readInt("migration")
        set(value) {
            preferences.edit().apply { if (value == null) remove("migration") else putInt("migration", value) }.apply()
        }

    private val eulaState: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(preferences.getBoolean("eula_consented", false))
    }

    var eulaConsented: Boolean
        get() = eulaState.value
        set(value) {
            writeBoolean("eula_consented", value)
            eulaState.value = value
        }

    val isEulaConsented: Boolean
        @JvmName("getIsEulaConsented") get() = eulaConsented

    fun isEulaConsented(): Boolean = eulaConsented

    fun isEulaAccepted(): Boolean = eulaConsented

    fun setEulaAccepted(accepted: Boolean) {
        eulaConsented = accepted
    }

    private val staggeredGridState: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(preferences.getBoolean("staggered_grid_card", false))
    }

    /** Whether product cards take the staggered (动态适配) layout rather than the fixed ratio, as settings' 橱窗商品卡片大小 chose. */
    val staggeredGridFlow: StateFlow<Boolean> get() = staggeredGridState

    fun setShowStaggeredGridCard(show: Boolean) {
        writeBoolean("staggered_grid_card", show)
        staggeredGridState.value = show
    }

    /** Suspends until the user has consented to the EULA; returns at once if that already happened. */
    suspend fun waitForEula() {
        eulaState.first { it }
    }

    var photoPickerConsentedDm: Boolean
        get() = preferences.getBoolean("photo_picker_consented_dm", false)
        set(value) = writeBoolean("photo_picker_consented_dm", value)

    var loginPopupConsentedId: Int
        get() = preferences.getInt("login_popup_consented_id", Int.MIN_VALUE)
        set(value) = preferences.edit().putInt("login_popup_consented_id", value).apply()

    fun setLoginPopupConsentedId(id: Int?) {
        if (id != null) loginPopupConsentedId = id
    }

    /** The consented popup id, or null while none was ever stored. */
    fun getLoginPopupConsentedId2(): Int? = readInt("login_popup_consented_id")

    fun setLoginPopupLastData(model: LoginPopupsModel?) =
        writeJson("login_popup_last_data", model, LoginPopupsModel::class.java)

    /** The login pop-ups last shown, or null while none were stored. */
    fun getLoginPopupLastData(): LoginPopupsModel? = readJson("login_popup_last_data", LoginPopupsModel::class.java)

    fun getInstallId(): String? = preferences.getString("install_id", null)

    fun setInstallId(installId: String) = preferences.edit().putString("install_id", installId).apply()

    fun hasAppConfig(): Boolean = preferences.contains("app_config")

    /** The last fetched app config; read only after one was fetched ([hasAppConfig]). */
    fun getAppConfig(): AppConfigResp =
        checkNotNull(readJson<AppConfigResp>("app_config", AppConfigResp::class.java)) { "no app config stored" }

    fun setAppConfig(config: AppConfigResp) = writeJson("app_config", config, AppConfigResp::class.java)

    /** The last synced Android config; every field empty before the first sync. */
    fun getAndroidConfig(): AndroidConfig =
        readJson("android_config", AndroidConfig::class.java) ?: AndroidConfig(features = null, imageFetcher = null)

    fun setAndroidConfig(config: AndroidConfig) = writeJson("android_config", config, AndroidConfig::class.java)

    fun getDrawMarketConfig(): DrawMarketConfigPayload =
        checkNotNull(readJson<DrawMarketConfigPayload>("draw_market_config", DrawMarketConfigPayload::class.java)) {
            "no draw market config stored"
        }

    val session: Session?
        get() = readJson("session", Session::class.java)

    fun setSession(session: Session?) = writeJson("session", session, Session::class.java)

    val userExtras = JsonField<UserExtras>("user_extras", UserExtras::class.java)

    /** One JSON value under [key], readable as a flow of its changes. */
    class JsonField<T>(private val key: String, private val type: Type) {
        private val state: MutableStateFlow<T?> by lazy { MutableStateFlow(readJson<T>(key, type)) }

        val flow: Flow<T?>
            get() = state

        fun readValue(): T? = state.value

        fun updateValue(value: T?) {
            writeJson(key, value, type)
            state.value = value
        }
    }

    private val openAlipayBadge: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(GuideStorage.isShowOpenAlipayUnreadBadge())
    }

    fun getOpenAlibayBadgeFlow(): StateFlow<Boolean> = openAlipayBadge

    /** One-time guide and rules dialogs already shown. */
    object GuideStorage {
        private fun flag(key: String) = preferences.getBoolean(key, false)

        var generalUploadRulesDialogShown: Boolean
            get() = flag("general_upload_rules_dialog_shown")
            set(value) = writeBoolean("general_upload_rules_dialog_shown", value)

        var contestActivityUploadRulesDialogShown: Boolean
            get() = flag("contest_activity_upload_rules_dialog_shown")
            set(value) = writeBoolean("contest_activity_upload_rules_dialog_shown", value)

        var workStationExaminedHistoryPopupShown: Boolean
            get() = flag("work_station_examined_history_popup_shown")
            set(value) = writeBoolean("work_station_examined_history_popup_shown", value)

        var artistSelfRecommendationDialogShown: Boolean
            get() = flag("artist_self_recommendation_dialog_shown")
            set(value) = writeBoolean("artist_self_recommendation_dialog_shown", value)

        /** The guide dot on the wallet entry that points at opening Alipay income. */
        fun isShowOpenAlipayUnreadBadge(): Boolean = flag("show_open_alipay_unread_badge")
    }
}
