/*
 * Keeps home-page settings in ConfigKeyValueStore, which is also the store returned to
 * StoreProvider callers, and exposes them as delegated properties. accountPayload is kept as a
 * JSON string: writes pass through AccountPayloadSerializer and reads through
 * AccountPayloadDeserializer, both using JsonHelper with the HomeAccountPayload class. The
 * timestamp and the boolean flag each use their own preference type. priteNexPublishTip is a
 * UserConfigField<Long> that is created lazily and given this object.
 */
package home.mine

import app.cache.user.UserConfigField
import app.config2.ChannelHolder
import app.config2.ConfigKeyValueStore
import app.json.JsonHelper
import app.preference.CodecPreference
import app.preference.LongPreference
import app.preference.booleanPreference
import com.netease.huajia.home_mine.model.HomeAccountPayload
import store.KeyValueStore
import store.StoreProvider

object HomeMineSettings : StoreProvider {
    /**
     * This is a getter rather than an initializer because storageScope is declared below it. An
     * initializer here would run during object setup while storageScope is still null.
     */
    override val store: KeyValueStore
        get() = storageScope

    private val storageScope = ConfigKeyValueStore

    private val storageKeys = ChannelHolder

    private fun accountPayloadKey(): String = "home_my.account_payload"

    private val accountPayloadStore =
        CodecPreference<HomeAccountPayload>(
            { accountPayloadKey() },
            false,
            true,
            AccountPayloadSerializer,
            AccountPayloadDeserializer,
            null,
        )

    private val ddlTipShownStore =
        LongPreference(
            key = "home_my.ddl_tip_shown_ts_millis",
        )

    var accountPayload: HomeAccountPayload? by accountPayloadStore

    var ddlTipShownTsMillis: Long? by ddlTipShownStore

    private val realNameAuthGuideClosed by
        booleanPreference(
            key = "home_my.real_name_auth_guide_closed",
            defaultValue = false,
        )

    /**
     * The field is built on first access rather than during object setup, so the UserConfigField
     * receives this object only after all its other properties are initialized.
     */
    val priteNexPublishTip by lazy {
        UserConfigField<Long>(
            "home_my.obvizo_publish_tip_shown_ts_millis_eyvKgyF5VdSpNPVt",
            Long::class.javaObjectType,
            false,
            false,
            false,
            false,
            null,
            ".",
            this,
        )
    }

    private object AccountPayloadSerializer : (HomeAccountPayload?) -> String {
        override fun invoke(value: HomeAccountPayload?): String {
            // The adapter is set to serialize nulls, so null fields of the payload are written out
            // too instead of being left out.
            return JsonHelper.toJsonString(
                obj = value,
                type = HomeAccountPayload::class.java,
                configureAdapter = { it.serializeNulls() },
            )
        }
    }

    private object AccountPayloadDeserializer : (String) -> HomeAccountPayload? {
        override fun invoke(raw: String): HomeAccountPayload? {
            return JsonHelper.fromString(
                data = raw,
                type = HomeAccountPayload::class.java,
            )
        }
    }
}
