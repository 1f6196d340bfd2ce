package chat.audit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.cache.user.UserConfigField
import app.calroria.ScaffoldTranslationState
import app.json.JsonHelper
import com.netease.huajia.im.model.IMTranslatorRecord
import com.netease.huajia.im_base.model.custommsg.CustomMessageBase
import com.netease.huajia.im_base.model.custommsg.OrderMessage
import com.netease.huajia.im_base.model.custommsg.OvsProductOrderAbortMessage
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessageDM
import com.netease.huajia.im_base.model.custommsg.QuoteMessage
import com.netease.huajia.translation.utils.LanguageDetector
import com.netease.huajia.translation.utils.TranslationRepo
import com.netease.huajia.translation.utils.toLanguageCode
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import i18n.language.LanguageOption
import i18n.language.TranslateMode
import im.customattachment.CustomAttachment
import im.emoji.EmojiCatalog
import im.store.ImSettingsStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class IMTranslatorState {
    private val translatingUuids: MutableStateFlow<Map<String, Boolean>> = MutableStateFlow(emptyMap())
    /**
     * Lazy, so the stored records are read on first use rather than at construction; saveRecords
     * assigns this, so the first write also triggers the first read.
     */
    private val recordsState by lazy { MutableStateFlow(loadRecords()) }
    private val recordsFlow by lazy { recordsState.asStateFlow() }

    /**
     * Clears both the in-progress flag and the stored record, so the message shows as neither
     * translating nor translated.
     */
    fun clearTranslation(message: IMMessage) {
        removeTranslating(message)
        removeRecord(message)
    }

    suspend fun canTranslate(
        message: IMMessage,
    ): Boolean = false

    // 获取 IM 自定自消息的翻译内容。
    suspend fun getCustomMsgTranslatorResult(
        message: IMMessage,
    ): CustomMessageBase? {
        if (message.msgType != MsgTypeEnum.custom) {
            return null
        }
        // The attachment is sent as JSON, so the translation service receives the whole custom
        // payload, not just its visible text.
        val content = (message.getAttachment() as? CustomAttachment)?.toJson(true) ?: return null
        try {
            val result = TranslationRepo.translateIMMessage(
                text = content,
                targetLanguage = currentLanguage(),
                messageId = message.serverId.toString(),
                contentType = message.msgType.value.toString(),
                scene = TranslateMode.AUTO,
            )
            // The translated JSON is parsed back into the same class as the original attachment,
            // so the response must keep that type's shape; unlisted types give null even after a
            // successful translation.
            val data = when ((message.getAttachment() as? CustomAttachment)?.msg) {
                is QuoteMessage ->
                    JsonHelper.fromString(result ?:return null, QuoteMessage::class.java)?.data

                is OrderMessage.OvsProductOrder ->
                    JsonHelper.fromString(result ?: return null, OrderMessage.OvsProductOrder::class.java)?.data

                is OvsProductOrderAbortMessage ->
                    JsonHelper.fromString(result ?: return null, OvsProductOrderAbortMessage::class.java)?.data

                is ProductChangeDeadlineMessageDM ->
                    JsonHelper.fromString(result ?: return null, ProductChangeDeadlineMessageDM::class.java)?.data

                else -> null
            }
            return data
        } catch (_: TranslationRepo.Failure) {
            return null
        }
    }

    @Composable
    fun getScaffoldTranslationState(
        supportShowLongClickedEntrance: Boolean,
        message: IMMessage,
    ): ScaffoldTranslationState = ScaffoldTranslationState(
        supportShowLongClickedEntrance = supportShowLongClickedEntrance,
        isTranslating = isTranslating(message),
        hasTranslated = hasTranslated(message),
    )

    // 获取 IM 文本消息的翻译内容。
    suspend fun getTextTranslatorResult(
        message: IMMessage,
    ): String? {
        if (message.msgType != MsgTypeEnum.text) {
            return null
        }
        // Emoji codes are replaced before sending, so the text that is translated differs from
        // message.content.
        val content = EmojiCatalog.replaceEmojiCodes(message.content)
            .toString()
        try {
            val result = TranslationRepo.translateIMMessage(
                text = content,
                targetLanguage = currentLanguage(),
                messageId = message.serverId.toString(),
                contentType = message.msgType.value.toString(),
                scene = TranslateMode.AUTO,
            )
            return result
        } catch (_: TranslationRepo.Failure) {
            return null
        }
    }

    @Composable
    fun hasTranslated(message: IMMessage): Boolean {
        // Keyed by uuid, not serverId, while the translation request uses serverId.
        return recordsFlow.collectAsState().value.containsKey(message.uuid)
    }

    @Composable
    fun isTranslating(message: IMMessage): Boolean {
        return translatingUuids.collectAsState().value.containsKey(message.uuid)
    }

    suspend fun startTranslate(
        message: IMMessage,
        callScene: TranslateMode,
    ) {
        // Only plain text and the four custom message types listed can be translated; any other
        // type returns before the translating flag is set, so no spinner appears.
        val content = when (message.msgType) {
            MsgTypeEnum.text -> message.content
            MsgTypeEnum.custom -> {
                val attachment = message.getAttachment() as? CustomAttachment
                val msg = attachment?.msg
                when (msg) {
                    is QuoteMessage -> attachment!!.toJson(true)
                    is OrderMessage.OvsProductOrder -> attachment!!.toJson(true)
                    is ProductChangeDeadlineMessageDM -> attachment!!.toJson(true)
                    is OvsProductOrderAbortMessage -> attachment!!.toJson(true)
                    else -> return
                }
            }

            else -> return
        } ?:return
        addTranslating(
            message = message,
        )
        val result = try {
            TranslationRepo.translateIMMessage(
                text = content,
                targetLanguage = currentLanguage(),
                messageId = message.serverId.toString(),
                contentType = message.msgType.value.toString(),
                scene = callScene,
            )
        } catch (_: TranslationRepo.Failure) {
            null
        }
        // An empty or null result counts as not translated, so no record is written and the
        // message stays untranslated in hasTranslated; the translating flag is still cleared
        // below.
        if (!result.isNullOrEmpty()) {
            addTranslatedRecord(
                message = message,
                callScene = callScene,
            )
        }
        // Runs on failure as well as success, because Failure is caught above; any other exception
        // skips this and leaves the uuid marked as translating.
        removeTranslating(message = message)
    }

    private fun addTranslatedRecord(
        message: IMMessage,
        callScene: TranslateMode,
    ) {
        // Reloads from storage rather than using recordsState, so the stored map is the source
        // each write starts from; the whole map is written back each time.
        val records = loadRecords().toMutableMap().apply {
            this[message.uuid] = IMTranslatorRecord(callScene)
        }
        saveRecords(records = records)
    }

    private fun addTranslating(message: IMMessage) {
        // The map is copied and replaced rather than mutated, because StateFlow only emits when a
        // new, unequal value is assigned.
        val records = translatingUuids.value.toMutableMap().apply {
            this[message.uuid] = true
        }
        translatingUuids.value = records
    }

    private fun removeTranslating(message: IMMessage) {
        val records = translatingUuids.value.toMutableMap().apply {
            this.remove(message.uuid)
        }
        translatingUuids.value = records
    }

    private fun removeRecord(message: IMMessage) {
        val records = loadRecords().toMutableMap().apply {
            this.remove(message.uuid)
        }
        saveRecords(records = records)
    }

    private fun currentLanguage(): LanguageOption {
        // Falls back to Chinese when the detected target language has no language code.
        return LanguageDetector.targetLanguage.toLanguageCode() ?: LanguageOption.CHINESE
    }

    private fun loadRecords(): Map<String, IMTranslatorRecord> {
        return UserConfigField.readValue(ImSettingsStore.translatedRecordFlow) ?: emptyMap()
    }

    private fun saveRecords(records: Map<String, IMTranslatorRecord>) {
        // Storage is written before the in-memory state, so collectors of recordsFlow only see
        // records that were already persisted.
        UserConfigField.writeValue(ImSettingsStore.translatedRecordFlow, records)
        recordsState.value = records
    }
}
