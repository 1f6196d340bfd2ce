/*
 * Holds the chat settings fetched from the server as Compose state and keeps the meme panels in
 * step with them. getChatConfig fetches the config once per session and stores links, themes,
 * animation rules, audit tips and tabs. It then hands the remote meme types to
 * loadLocalMemeJsonAndFetchRemote. That method reuses cached or bundled memes whose version
 * matches, fetches the rest in batches, saves the result and fills memeStates. setEmojiTypes then
 * splits the types into pinnedEmojiTypes and a sorted otherEmojiTypes, which emojiGroups reads. A
 * null session, seen through SessionChecker, clears the loaded flag so the next getChatConfig
 * fetches again.
 */
package app.im

import app.ext2.awaitIo as runInBackground
import app.chat.ChatMemeApi
import app.config2.UserPermissions
import app.coroutine.AppDispatchers
import app.json.JsonHelper
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.repository2.LoginManager
import app.util2.AppContext
import com.netease.huajia.im_base.SubscribeTheme
import com.netease.huajia.im_base.SubscribeType
import com.netease.huajia.im_base.anim.AnimationManager
import com.netease.huajia.im_base.model.AuditConfig
import com.netease.huajia.im_base.model.emoji.DbMemePayloads
import com.netease.huajia.im_base.model.emoji.EmojiType
import com.netease.huajia.im_base.model.emoji.LocalMemeCategoryPayloads
import com.netease.huajia.im_base.model.emoji.LocalMemesPayloads
import com.netease.huajia.im_base.model.emoji.MemeItemHJ
import emoji.EmojiBase as MemeCategory
import im.emoji.MemeCategory as LocalMemeCategory
import im.emoji.MemeItem
import im.emoji.MemePreferences
import im.emoji.MemeUIState as MemeUiState
import im.store.ImSettingsStore
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf

/**
 * 聊天设置
 */
object ChatConfig {

    /**
     * Guards getChatConfig so the config is fetched only once. It is set true after a successful
     * fetch and cleared by SessionChecker when the session becomes null.
     */
    private var isChatConfigLoaded = false

    var configDesc: String? = null
        private set
    private val defaultEmojiTypes = listOf(
        LocalMemeCategory.EMOJI,
        LocalMemeCategory.CUSTOM_MEME,
    )
    /**
     * Every remote meme type from the last load, in server order; refreshEmojiLists splits it into
     * the two public lists below.
     */
    private val emojiTypes = mutableStateListOf<EmojiType>()

    /**
     * Both lists are rebuilt together by refreshEmojiLists, and otherEmojiTypes also drives
     * emojiGroups.
     */
    val pinnedEmojiTypes: MutableState<List<EmojiType>> = mutableStateOf(emptyList())
    val otherEmojiTypes: MutableState<List<EmojiType>> = mutableStateOf(emptyList())

    private val eventChannel = MutableSharedFlow<Any>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * One state per remote type, created on first use with getOrPut and reused afterwards, so a
     * screen holding a state object sees later updates to it.
     */
    val memeStates = mutableStateMapOf<EmojiType, MemeUiState>()
    /**
     * Audit tip content keyed by tip id. Entries are added or overwritten by updateAuditTips but
     * never removed here.
     */
    val auditTips = mutableStateMapOf<String, String>()

    /**
     * Starts from the tabs saved by the last successful getChatConfig, so tabs can show before the
     * network answers.
     */
    val chatTabs = mutableStateOf(
        ImSettingsStore.chatTabsFlow.get() ?: emptyList()
    )

    /**
     * Recomputed when otherEmojiTypes changes, because combineVisibleTypes reads its value. The
     * two default categories always come first.
     */
    val emojiGroups: State<List<MemeCategory>> = derivedStateOf { combineVisibleTypes() }
    private val defaultMemeState = MemeUiState()

    var subscribeThemes: Map<SubscribeType?, SubscribeTheme> = emptyMap()
        private set

    val animationConfig = AnimationManager()

    init {
        // 会话失效时需要重新拉取聊天配置
        AppDispatchers.scope.launch {
            // SessionChecker receives every session value for as long as the app scope lives.
            LoginManager.sessionStateFlow.collect(SessionChecker)
        }
    }

    fun setChatConfigLoaded(loaded: Boolean) {
        isChatConfigLoaded = loaded
    }

    private fun combineVisibleTypes(): List<MemeCategory> {
        return if (isEmojiEnabled()) {
            defaultEmojiTypes + otherEmojiTypes.value
        } else {
            defaultEmojiTypes
        }
    }

    private fun isEmojiEnabled(): Boolean {
        return UserPermissions.imMeme
    }

    /**
     * Returns the available types and their memes grouped by category name. The return inside run
     * leaves the function directly with the asset data, so this method never writes asset data to
     * the cache; only loadLocalMemeJsonAndFetchRemote saves.
     */
    private suspend fun getMemeLocalConfig(): Pair<Set<EmojiType>, Map<String, List<MemeItem>>> {
        //先从缓存读取，如果没有，就从assets读取
        val memes =
            MemePreferences.memeDb.get() ?: run {
                val memeCategory = runInBackground {
                    loadAssetCategories()
                }
                val memeMap = runInBackground {
                    loadAssetMemes()
                }
                // A missing or unreadable category file yields no types, so every remote type will
                // then count as outdated.
                val types = memeCategory?.emojiTypes?.toSet() ?: emptySet()
                return types to memeMap
            }
        return memes.categories.toSet() to memes.categoryToMemes
    }

    /**
     * 读取 meme_category.json => EmojiType(version)
     */
    private fun loadAssetCategories(): LocalMemeCategoryPayloads? {
        val context = AppContext.appContext
        // Reads the whole file as UTF-8 text and parses it; an IOException is logged and turns
        // into null.
        return try {
            context.assets.open("meme_category.json").use { inputStream ->
                BufferedReader(
                    InputStreamReader(
                        inputStream,
                        Charsets.UTF_8
                    ), DEFAULT_BUFFER_SIZE
                ).use { reader ->
                    JsonHelper.fromString(reader.readText(), LocalMemeCategoryPayloads::class.java)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null // Return null in case of error
        }
    }

    /**
     * 读取 memes.json Map<String,List<MemeItem> category => item>
     */
    private fun loadAssetMemes(): Map<String, List<MemeItemHJ>> {
        val context = AppContext.appContext
        // A parse that yields null and an IOException both end in an empty map.
        return try {
            context.assets.open("memes.json").use { inputStream ->
                BufferedReader(
                    InputStreamReader(
                        inputStream,
                        Charsets.UTF_8
                    ), DEFAULT_BUFFER_SIZE
                ).use { reader ->
                    JsonHelper.fromString(reader.readText(), LocalMemesPayloads::class.java)
                }?.categoryToMemes
            } ?: emptyMap()
        } catch (e: IOException) {
            e.printStackTrace()
            return emptyMap()
        }
    }

    /**
     * 读取本地 Meme JSON 并请求远程更新，
     * @param remoteTypes 远程所有 Meme 类型
     */
    private suspend fun loadLocalMemeJsonAndFetchRemote(remoteTypes: List<EmojiType>) {
        if (!isEmojiEnabled()) {
            return
        }
        val (localAvailRemoteCategories, localMemeCategoriedMaps) = getMemeLocalConfig()
        // 本地文件，对比远程版本
        val availCategoriesVersionMaps = localAvailRemoteCategories.associateBy { it.category }
        val resultCategoriedMaps = mutableMapOf<EmojiType, List<MemeItem>>()
        val needUpdateTypes = mutableListOf<EmojiType>()
        // 1/对比版本，本地没有
        remoteTypes.forEach { remoteType ->
            val version = availCategoriesVersionMaps[remoteType.category]?.version ?: -1
            if (version == remoteType.version) {
                resultCategoriedMaps[remoteType] = localMemeCategoriedMaps[remoteType.category] ?: emptyList()
            } else {
                needUpdateTypes += remoteType
            }
        }
        // 2/没有的，去请求。
        val memeErrMap = mutableMapOf<EmojiType, String>()
        // Requests at most ten types per call, so 23 outdated types become calls of 10, 10 and 3.
        // A failed chunk marks all of its types with that response's message.
        needUpdateTypes.chunked(10).forEach { chunk ->
            when (val result = ChatMemeApi.getMemes(chunk)) {
                is OkResponse -> {
                    // Memes are matched to a type by their category. A requested type with no
                    // matching memes still succeeds, with an empty list.
                    val groupedMemes = result.data!!.memes.groupBy { it.category }
                    chunk.forEach { type ->
                        resultCategoriedMaps[type] = groupedMemes[type.category] ?: emptyList()
                    }
                }

                is AlertResult -> {
                    chunk.forEach {
                        memeErrMap[it] = result.message
                    }
                }
            }
        }
        // 3 update Memes from local, UserConfig to restore the data
        MemePreferences.memeDb.set(
            DbMemePayloads.of(resultCategoriedMaps.keys, resultCategoriedMaps.mapKeys { it.key.category })
        )
        // update memeStates
        remoteTypes.forEach {
            // Types with data become LOADED, while those whose chunk failed get a retryable error
            // and the stored message.
            val result = memeStates.getOrPut(it) { MemeUiState() }
            if (resultCategoriedMaps.contains(it)) {
                result.memeList.value = resultCategoriedMaps[it] ?: emptyList()
                result.loadableState.value = LoadState.LOADED
            } else {
                result.loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                result.loadableErrMsg.value = memeErrMap[it] ?: ""
            }
        }
        // Runs after memeStates is filled, so the panel lists change only once each visible type
        // has a state.
        setEmojiTypes(remoteTypes)
    }

    private fun updateAuditTips(auditConfig: AuditConfig?) {
        auditConfig?.auditTips?.let { tips ->
            auditTips.putAll(tips.associate { it.id to it.content })
        }
    }

    private fun setEmojiTypes(newEmojiTypes: List<EmojiType>) {
        emojiTypes.clear()
        emojiTypes.addAll(newEmojiTypes)

        refreshEmojiLists()
    }

    private class EmojiTypeComparator(private val sortedIds: List<String>?) : Comparator<EmojiType> {
        /**
         * Gives the index in sortedIds, and a category missing from the list gets -1 and sorts
         * before listed ones. For example, sortedIds [b, a] orders types a, b, c as c, b, a. With
         * no list every index is 0, and the stable sort keeps server order.
         */
        private fun EmojiType.index(): Int = sortedIds?.indexOf(this.category) ?: sortedIds?.size ?: 0
        override fun compare(o1: EmojiType, o2: EmojiType): Int {
            return o1.index().compareTo(o2.index())
        }
    }

    /**
     * 分为pinned列表和非pinned列表
     */
    private fun refreshEmojiLists() {
        val pinnedEmojiTypes = mutableListOf<EmojiType>()
        val otherEmojiTypes = mutableListOf<EmojiType>()
        emojiTypes.forEach {
            // Types whose category is in memeHidedIds go to pinnedEmojiTypes in server order; the
            // rest are sorted by memeSortedIds.
            if (MemePreferences.memeHidedIds?.contains(it.category) == true) pinnedEmojiTypes += it else otherEmojiTypes += it
        }
        this.pinnedEmojiTypes.value = pinnedEmojiTypes
        this.otherEmojiTypes.value =
            otherEmojiTypes.sortedWith(
                EmojiTypeComparator(MemePreferences.memeSortedIds)
            )
    }

    suspend fun getChatConfig() {
        if (LoginManager.isLoggedOut) {
            return
        }
        if (isChatConfigLoaded) {
            return
        }
        // Any result other than OkResponse leaves the flag false, so the next call tries again.
        val result = ChatMemeApi.getChatConfig()
        if (result !is OkResponse) {
            return
        }
        animationConfig.setRules(result.data?.animationRules ?: emptyList())
        configDesc = result.data!!.vipCenterLink
        subscribeThemes = result.data?.themes?.associateBy { it.themeType } ?: emptyMap()
        // Set before the meme load, so calls made while memes are still loading return at the
        // check above.
        isChatConfigLoaded = true
        val emojiConfig = result.data!!.emojiConfig
        val emojiTypes = emojiConfig?.emojiTypes ?: emptyList()
        // fetch local and remote memes
        loadLocalMemeJsonAndFetchRemote(emojiTypes)
        updateAuditTips(result.data!!.auditConfig)

        ChatConfig.chatTabs.value = result.data!!.tabs
        ImSettingsStore.setTranslatorConfig(result.data!!.translatorConfig)
        // Tabs are persisted as well, so the initial value of chatTabs on the next start matches
        // this response.
        ImSettingsStore.chatTabsFlow.set(result.data!!.tabs)
    }

    suspend fun getMeme(category: EmojiType) {
        if (!isEmojiEnabled()) {
            return
        }
        // Loads one category on demand, for example as a retry after ERROR_CAN_BE_RETRIED. On
        // success the list replaces the state's list and is merged into the cached payload through
        // withCategory, starting from an empty payload when nothing is cached.
        when (val result = ChatMemeApi.getMemes(listOf(category))) {
            is AlertResult -> {
                val state = memeStates.getOrPut(category) { MemeUiState() }
                state.loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                state.loadableErrMsg.value = result.message
            }

            is OkResponse -> {
                val payloads = MemePreferences.memeDb.get() ?: DbMemePayloads.empty()
                val state = memeStates.getOrPut(category) { MemeUiState() }
                state.memeList.value = result.data!!.memes
                state.loadableState.value = LoadState.LOADED
                MemePreferences.memeDb.set(payloads.withCategory(category, result.data!!.memes))

            }
        }
    }
}
