package im.store

import app.cache.user.UserConfigField
import com.netease.huajia.im.model.ChatTab
import com.netease.huajia.im.model.IMTranslatorConfig
import com.squareup.moshi.Types
import storage.UserStore
import store.KeyValueStore
import store.StoreProvider

/**
 * The chat settings that the server's chat config sets (app.im.ChatConfig), kept for each user: the
 * chat screen's tabs and the translator config.
 */
object ImSettingsStore : StoreProvider {
    override val store: KeyValueStore = UserStore

    val chatTabsFlow: UserConfigField<List<ChatTab>> = UserConfigField(
        "im.chat_tabs", Types.newParameterizedType(List::class.java, ChatTab::class.java),
        false, false, false, false, null, ".", this,
    )

    private val translatorConfigField: UserConfigField<IMTranslatorConfig?> = UserConfigField(
        "im.translator_config", IMTranslatorConfig::class.java, false, false, false, false, null, ".", this,
    )

    fun setTranslatorConfig(config: IMTranslatorConfig?) = translatorConfigField.set(config)
}
