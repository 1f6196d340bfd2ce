/*
 * Keeps the chat list's Compose state: recent IM sessions as RecentContactItem rows, plus avatar
 * pendants and order finish times keyed by IM account id. Creating the view model starts
 * refreshRecentContacts. That loads sessions from IMRepository, prefetches user info for the first
 * 20, builds rows on Main and then calls refreshChatRelatedInfo with the ids of the rows just
 * published. That refresh runs the first-page requests in parallel, waits for all of them, then
 * starts loads for the remaining ids. Pinning toggles a session's stick-top flag through the NIM
 * message service and reloads the whole list.
 */
package home.chat

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.IMRepository
import app.common.showToast
import app.im.nim.await
import com.netease.huajia.im.services.IMApiException
import im.init.NimInitializerHolder
import app.chat.message.UserInfoCache
import app.ext2.asyncIo
import app.ext2.awaitIo
import resource.Resource
import app.repository2.LoginManager
import com.netease.huajia.core.model.android_config.ChatApiRequestConfig
import com.netease.huajia.home.chat.model.OrderExpectedFinishTimeInfo
import com.netease.huajia.im.model.IMDecorationInfo
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

class ChatListViewModel : ViewModel() {

    /**
     * Reads the ids from recentContacts at call time, so it must run after the rows are published,
     * as RecentContactsPublishTask does. Every config has pageSize 20, which splits the ids into a
     * first page and a tail.
     */
    fun refreshChatRelatedInfo() {
        val neteaseIdList = recentContacts.value.map { it.id }
        val chatNoteConfig = ChatApiRequestConfig.PagingConfig(
            intervalTimeMillis = 0L,
            pageSize = 20,
            fullRequestIntervalTime = 30000L
        )
        // Drives both the first-page trade identity load and the tail one in refreshTailChatInfo,
        // which passes this fullRequestIntervalTime on as its interval.
        val tradeIdentityConfig = ChatApiRequestConfig.PagingConfig(
            intervalTimeMillis = 0L,
            pageSize = 20,
            fullRequestIntervalTime = 30
        )
        val contactInfoConfig = ChatApiRequestConfig.PagingConfig(
            intervalTimeMillis = 0L,
            pageSize = 20,
            fullRequestIntervalTime = 30000L
        )
        // The two tail launches start only after coroutineScope returns, that is, after every
        // first-page task has finished. If one of those tasks throws, the exception leaves this
        // coroutine and the tail loads never start. The two tail loads run side by side.
        viewModelScope.launch {
            coroutineScope {
                RefreshChatRelatedInfoTask(
                    neteaseIdList,
                    this@ChatListViewModel,
                    chatNoteConfig,
                    tradeIdentityConfig,
                    contactInfoConfig,
                ).run {
                    invoke()
                }
            }
            launch {
                refreshTailChatInfo(neteaseIdList, tradeIdentityConfig)
            }
            launch {
                refreshTailIdentities(neteaseIdList, chatNoteConfig)
            }
        }
    }

    /**
     * Loads trade identities, not chat notes, for the ids past the first page, using the
     * tradeIdentityConfig from refreshChatRelatedInfo.
     */
    private suspend fun refreshTailChatInfo(
        neteaseIdList: List<String>,
        config: ChatApiRequestConfig.PagingConfig,
    ) {
        RefreshTailChatInfoTask(neteaseIdList, config).invoke()
    }

    /**
     * Loads chat notes for the ids past the first page, using chatNoteConfig.
     */
    private suspend fun refreshTailIdentities(
        neteaseIdList: List<String>,
        config: ChatApiRequestConfig.PagingConfig,
    ) {
        RefreshTailIdentitiesTask(neteaseIdList, config).invoke()
    }

    val recentContacts = mutableStateOf(listOf<RecentContactItem>())

    /** Avatar pendants by IM account id, for the rows' avatar frames. */
    val decorationInfos = mutableStateOf(mapOf<String, IMDecorationInfo>())

    /** The expected finish time of each contact's open order, by IM account id. */
    val orderExpectedFinishTimes = mutableStateOf(mapOf<String, OrderExpectedFinishTimeInfo>())

    /**
     * Merges rather than replaces: existing entries stay, and a new info replaces the one with the
     * same nimAccountId. Within one list, the last duplicate wins.
     */
    fun applyDecorationInfos(infos: List<IMDecorationInfo>) {
        decorationInfos.value = decorationInfos.value + infos.associateBy { it.nimAccountId }
    }

    /**
     * Replaces the whole map, so accounts missing from infos lose their finish time.
     */
    fun applyOrderExpectedFinishTimes(infos: List<OrderExpectedFinishTimeInfo>) {
        orderExpectedFinishTimes.value = infos.associateBy { it.nimAccountId }
    }

    /**
     * Returns at once. The LiveData gets Resource.success() only after the rows are published, and
     * it holds no value while loading or if loading throws.
     */
    fun refreshRecentContacts(): MutableLiveData<Resource<String>> {
        val result = MutableLiveData<Resource<String>>()
        viewModelScope.launch {
            val recentContacts = IMRepository.loadRecentContacts()
            RecentContactsLoadTask(recentContacts, this@ChatListViewModel, result).invoke()
        }
        return result
    }

    // A stuck session is taken off the top, another one stuck (the piece's StickTopRecentContactCoroutine), and the
    // list reloads so it moves.
    fun stickTopRecentContact(context: Context, recentContact: RecentContactItem) {
        viewModelScope.launch {
            // Reads the current pin state so the call toggles it: a pinned session is unpinned and
            // an unpinned one pinned. Passing reload = true then rebuilds the list.
            val stuck = awaitIo { IMRepository.isStickTop(recentContact.id, recentContact.sessionType) }
            StickTopRecentContactCoroutine(true, !stuck, recentContact, this@ChatListViewModel, context)()
        }
    }

    /**
     * reload is nullable; only true triggers the list reload, while null and false skip it.
     */
    class StickTopRecentContactCoroutine(
        private val reload: Boolean?,
        private val stick: Boolean,
        private val contact: RecentContactItem,
        private val viewModel: ChatListViewModel,
        private val context: Context,
    ) {
        suspend operator fun invoke() {
            try {
                val msgService = NimInitializerHolder.getInstance().services.msgService
                val stickTopRequest = if (stick) {
                    msgService.addStickTopSession(
                        contact.id,
                        contact.sessionType,
                        ""
                    )
                } else {
                    msgService.removeStickTopSession(
                        contact.id,
                        contact.sessionType, ""
                    )
                }
                // Suspends until the SDK request finishes; the reload below runs only if this
                // returns normally.
                stickTopRequest.await()

                if (reload == true) {
                    awaitIo {
                        // The returned LiveData is dropped. refreshRecentContacts launches its own
                        // coroutine in viewModelScope, so this returns before the list is rebuilt.
                        LoadStickTopContactsTask(viewModel).invokeTyped()
                    }
                }
            } catch (ex: IMApiException) {
                // Only IMApiException is caught here and shown as a toast; other exceptions reach
                // viewModelScope.
                ex.printStackTrace()

                awaitIo {
                    context.showToast(ex.getDetailMessage())
                }
            }
        }
    }

    private suspend fun buildRecentContactItems(
        accountId: String,
        recentContacts: List<RecentContact>,
    ): List<RecentContactItem> {
        // Anchored at the start and used with replaceFirst, so "/home/order/1" becomes "/order/1",
        // while a "/home/" later in the link stays.
        val stripDropLcp = Regex("^/home/")
        val newList = mutableListOf<RecentContactItem>()
        recentContacts.forEach {
            // Sessions without an extension map get an empty scheme, genre avatar and genre title.
            val extension = it.extension ?: emptyMap()
            val latestContent2 = it.getLatestContent2(accountId)
            // Title and avatar come only from UserInfoCache, so rows whose user info was neither
            // fetched nor cached get empty strings. Non-P2P sessions always get an empty avatar.
            val item = RecentContactItem(
                id = it.contactId.orEmpty(),
                teamId = it.fromAccount,
                title = UserInfoCache.getCachedUserInfo(it.contactId.orEmpty())?.nickname.orEmpty(),
                msgType = it.msgType,
                content = latestContent2.orEmpty(),
                status = it.msgStatus,
                time = it.time,
                unreadCount = it.unreadCount,
                sessionType = it.sessionType,
                avatar = if (it.sessionType == SessionTypeEnum.P2P) {
                    UserInfoCache.getCachedUserInfo(it.contactId.orEmpty())?.avatar
                } else {
                    null
                }.orEmpty(),
                tag = it.tag,
                contactScheme = extension["schemeLink"]?.toString().orEmpty()
                    .replaceFirst(stripDropLcp, "/"),
                genreAvatarUrl = extension["avatarUrl"]?.toString().orEmpty(),
                genreTitle = extension["title"]?.toString().orEmpty(),
            )
            newList.add(item)
        }
        return newList
    }

    /**
     * The whole load chain starts when the view model is created.
     */
    init {
        refreshRecentContacts()
    }

    private data class RecentContactsLoadTask(
        val contacts: List<RecentContact>,
        val vm: ChatListViewModel,
        val liveData: MutableLiveData<Resource<String>>,
    ) {
        suspend fun invoke() {
            // Only the first 20 contacts get their user info fetched. With 35 contacts, positions
            // 0 to 19 are fetched; with 8, all 8 are; with none, the fetch is skipped.
            val head = contacts.subList(0, min(contacts.size, 20))
            val list = mutableListOf<String>()
            head.forEach {
                list.add(it.contactId)
            }
            if (list.isNotEmpty()) {
                UserInfoCache.fetchUserInfoList(list)
            }

            // Publishing runs on Main: the LiveData's value may only be set there.
            withContext(Dispatchers.Main) {
                RecentContactsPublishTask(vm, contacts, liveData).run { invoke() }
            }
        }
    }

    private data class RecentContactsPublishTask(
        val vm: ChatListViewModel,
        val contacts: List<RecentContact>,
        val liveData: MutableLiveData<Resource<String>>,
    ) {
        suspend fun invoke() {
            // recentContacts must be set before the deferred task runs, because
            // refreshChatRelatedInfo takes its ids from it.
            vm.recentContacts.value =
                vm.buildRecentContactItems(LoginManager.yunxinAccountId, contacts)
            vm.viewModelScope.launch {
                RecentContactsDeferTask(vm).run { invoke() }
            }
            liveData.value = Resource.success()
        }
    }

    private data class RecentContactsDeferTask(val vm: ChatListViewModel) {
        fun invoke() {
            vm.refreshChatRelatedInfo()
        }
    }

    private data class LoadStickTopContactsTask(val vm: ChatListViewModel) {
        fun invokeTyped(): MutableLiveData<Resource<String>> {
            return vm.refreshRecentContacts()
        }
    }

    private data class RefreshChatRelatedInfoTask(
        val idListInput: List<String>,
        val vm: ChatListViewModel,
        val chatNoteConfig: ChatApiRequestConfig.PagingConfig,
        val tradeIdentityConfig: ChatApiRequestConfig.PagingConfig,
        val contactInfoConfig: ChatApiRequestConfig.PagingConfig,
    ) {

        /**
         * Member extension on CoroutineScope, called from the coroutineScope in
         * refreshChatRelatedInfo. Every async here is a child of that scope, so the first failure
         * cancels the others. All eight start before any await, so they run concurrently and the
         * block ends when the slowest one finishes.
         */
        suspend fun CoroutineScope.invoke() {
            val idList = idListInput
            val a = asyncIo {
                antispamTask()
            }

            val b = asyncIo {
                orderExpectedFinishTimeTask(idList, vm)
            }
            val c = asyncIo {
                avatarFrameListTask(idList, vm)
            }
            val d = asyncIo {
                blockedUsersCoroutine(vm)
            }
            val e = asyncIo {
                chatNoteTask(idList, chatNoteConfig)
            }
            val f = asyncIo {
                chatConfigTask()
            }

            // g and h use plain async, so they run in the caller's context rather than through
            // asyncIo.
            val g = async {
                TradeIdentityFetchTask(idList, tradeIdentityConfig).invoke()
            }
            val h = async {
                contactInfoTask(
                    idList,
                    contactInfoConfig,
                )
            }

            a.await()
            b.await()
            c.await()
            d.await()
            e.await()
            f.await()

            g.await()
            h.await()
        }

        /**
         * First page only: with 45 ids and pageSize 20 it sends ids 0 to 19, and with 12 ids it
         * sends all 12. No interval is passed.
         */
        private data class TradeIdentityFetchTask(
            val example: List<String>,
            val config: ChatApiRequestConfig.PagingConfig,
        ) {
            suspend fun invoke() {
                val examples = example
                val pageSize = config.pageSize
                val listSize = examples.size
                val min = min(listSize, pageSize)
                val subList = examples.subList(fromIndex = 0, toIndex = min)

                IMRepository.loadUsersTradeIdentity(subList)
            }
        }
    }

    private data class RefreshTailChatInfoTask(
        val example: List<String>,
        val config: ChatApiRequestConfig.PagingConfig,
    ) {
        /**
         * Tail only: with 45 ids and pageSize 20, subList(20, 45) sends 25 ids. With 12 ids, min
         * is 12 and the sublist is empty.
         */
        suspend fun invoke() {
            val examples = example
            val pageSize = config.pageSize
            val listSize = examples.size
            val min = min(listSize, pageSize)
            val subList = examples.subList(fromIndex = min, toIndex = listSize)

            IMRepository.loadUsersTradeIdentity(
                neteaseIdList = subList,
                intervalTime = config.fullRequestIntervalTime
            )
        }
    }

    private data class RefreshTailIdentitiesTask(
        val example: List<String>,
        val config: ChatApiRequestConfig.PagingConfig,
    ) {
        /**
         * Uses the same split as RefreshTailChatInfoTask, but loads chat notes for the tail, with
         * the config's fullRequestIntervalTime as the interval.
         */
        suspend fun invoke() {
            val examples = example
            val pageSize = config.pageSize
            val listSize = examples.size
            val min = min(listSize, pageSize)
            val subList = examples.subList(fromIndex = min, toIndex = listSize)

            IMRepository.loadChatNotes(subList, config.fullRequestIntervalTime)
        }
    }
}
