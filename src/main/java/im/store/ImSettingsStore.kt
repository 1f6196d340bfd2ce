package im.store

import app.cache.user.UserConfigField
import app.config2.ConfigKeyValueStore
import com.netease.huajia.im.model.ChatTab
import com.netease.huajia.im.model.IMTranslatorConfig
import com.netease.huajia.im.model.IMTranslatorRecord
import com.squareup.moshi.Types
import kotlinx.coroutines.flow.StateFlow
import store.KeyValueStore
import store.StoreProvider

/**
 * The chat settings that the server's chat config sets (app.im.ChatConfig), kept for each user: the
 * chat screen's tabs and the translator config. The fields key each value by the user themselves,
 * so they sit on the app's config store as SkinCacheKeys' do.
 */
object ImSettingsStore : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    val chatTabsFlow: UserConfigField<List<ChatTab>> = UserConfigField(
        "im.chat_tabs", Types.newParameterizedType(List::class.java, ChatTab::class.java),
        false, false, false, false, null, ".", this,
    )

    private val translatorConfigField: UserConfigField<IMTranslatorConfig?> = UserConfigField(
        "im.translator_config", IMTranslatorConfig::class.java, false, false, true, false, null, ".", this,
    )

    /** The chat's translated messages by uuid (the chat's translator state reads and writes it). */
    val translatedRecordFlow: UserConfigField<Map<String, IMTranslatorRecord>?> = UserConfigField(
        "im.translated_records", Types.newParameterizedType(Map::class.java, String::class.java, IMTranslatorRecord::class.java),
        false, false, false, false, null, ".", this,
    )

    fun setTranslatorConfig(config: IMTranslatorConfig?) = translatorConfigField.set(config)

    val translatorConfig: StateFlow<IMTranslatorConfig?> get() = translatorConfigField.stateFlow
}
