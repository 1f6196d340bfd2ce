/*
 * Holds the state behind a paged list of the user's buyers: a sort selection, a row of tabs and
 * the selected tab, all kept in Compose state so reads recompose. init must run once before
 * sortUIState or buyers is read, since both are lateinit. Each page fetch reads the current sort
 * and selected tab. The first page also returns the full tag list, which rebuilds the tabs, may
 * clear a selection that no longer exists and then requests a reload through refreshChannel.
 */
package buyers

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.buyer.CooperatedSortType
import app.paging.PagingConfigs
import buyer.achievement.AchievementSharingDialogState
import buyerres.BuyerSortStrings
import com.netease.huajia.cooperated_buyer.model.MyBuyer
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import renvivex.RenviVexApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import sortorder.SortOrderTypeItem

class MyBuyersViewModel : ViewModel() {
    /**
     * Sort dialog state. The selection starts at the option whose sortType matches
     * defaultSortType, or null when none does.
     */
    class SortUiState(
        val sortOptions: List<MyBuyersSortOption>,
        private val defaultSortType: CooperatedSortType = CooperatedSortType.RECENT_COOPERATED_TIME_DESC,
    ) {
        private val selectedOptionState: MutableState<MyBuyersSortOption?> = mutableStateOf(
            sortOptions.firstOrNull { it.sortType == defaultSortType }
        )
        val selectedOption
            get() = selectedOptionState.value

        private val expandedState: MutableState<Boolean> = mutableStateOf(false)
        val expanded
            get() = expandedState.value

        /**
         * False when nothing is selected, since null never equals defaultSortType.
         */
        val isDefaultSort
            get() = selectedOption?.sortType == defaultSortType

        fun setSelectedOption(option: MyBuyersSortOption?) {
            selectedOptionState.value = option
        }

        fun setExpanded(value: Boolean) {
            expandedState.value = value
        }
    }

    /**
     * Makes init run its body only once; later calls return early and keep the first sort state
     * and buyers flow.
     */
    private var initialized = false

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException, which
     * BuyersPagingSource would hit if paging started first.
     */
    lateinit var sortUIState: SortUiState
        private set

    private val customBuyerTagsState: MutableState<List<RemoteZalvaTro>> = mutableStateOf(listOf())
    private val eternalLoveTagNameState: MutableState<String?> = mutableStateOf(null)
    private val tagsState: MutableState<List<BuyerTag>> = mutableStateOf(listOf())
    private val selectedTagState: MutableState<BuyerTag?> = mutableStateOf(null)

    private fun setCustomBuyerTags(customBuyerTags: List<RemoteZalvaTro>) {
        customBuyerTagsState.value = customBuyerTags
    }

    private fun setEternalLoveTagName(eternalLoveTagName: String?) {
        eternalLoveTagNameState.value = eternalLoveTagName
    }

    fun setTags(tags: List<BuyerTag>) {
        tagsState.value = tags
    }

    fun setSelectedTag(newTag: BuyerTag?) {
        selectedTagState.value = newTag
    }

    /**
     * Assigned once by init, either from a caller-supplied flow or from getInitializedBuyers.
     */
    lateinit var buyers: Flow<PagingData<MyBuyer>>
        private set

    /**
     * Rebuilds the tabs from a first-page response: the eternal love tab comes first when its name
     * is non-blank, then one tab per custom tag in server order. With name "A" and tags [t1, t2]
     * the tabs are [A, t1, t2]; a null or blank name gives [t1, t2].
     */
    private fun updateTags(
        customBuyersTotalTags: List<RemoteZalvaTro>?,
        eternalLoveTagName: String?
    ) {
        setCustomBuyerTags(customBuyersTotalTags ?: listOf())
        setEternalLoveTagName(eternalLoveTagName)
        val tabs = mutableListOf<BuyerTag>()
        if (eternalLoveTagName != null && eternalLoveTagName.isNotBlank()) {
            // Uses a fixed local id, so a selected eternal love tab is found again by id after
            // each rebuild.
            tabs.add(
                BuyerTag(
                    id = "android_local__eternal_love_tab_id",
                    name = eternalLoveTagName,
                    correspondingCustomBuyerTag = null,
                    isEternalLoveTab = true
                )
            )
        }
        tabs.addAll(
            customBuyersTotalTags?.map {
                BuyerTag(
                    id = it.id,
                    name = it.name,
                    correspondingCustomBuyerTag = it,
                    isEternalLoveTab = false
                )
            }?: listOf()
        )
        val toSet = tabs.toList()
        // BuyerTag is not a data class, so list equality compares instances. Any rebuild with at
        // least one tab differs from the old list, and only two empty lists compare equal.
        if (tagsState.value != toSet) {
            setTags(toSet)
            // The selection is matched by id. A null selection never matches, since ids are
            // non-null, so it stays null and no refresh is sent.
            val newSelectedTag = toSet.firstOrNull {
                it.id == selectedTag?.id
            }
            // True only when the selected tag is gone from the new list: the selection becomes
            // null and a refresh reloads with no tag. If the id survives, the old BuyerTag
            // instance stays selected.
            if (newSelectedTag?.id != selectedTag?.id) {
                setSelectedTag(newSelectedTag)
                refreshPage()
            }
        }
    }

    /**
     * An inner class, so each fetch reads the view model's current sort option and selected tag; a
     * new instance after each refresh picks up changes made since.
     */
    inner class BuyersPagingSource : PagingKeyPageSource<MyBuyer>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int
        ): LoadResult<Int, MyBuyer> {
            val isFirstPage = page == 1
            // Tag totals are requested only for page 1, and only page 1 calls updateTags, so the
            // tab row is rebuilt once per load from the start.
            return (RenviVexApi.getMyBuyers(
                sortType = sortUIState.selectedOption?.sortType,
                customBuyerTag = selectedTag?.correspondingCustomBuyerTag,
                onlyShowEternalLoveBuyer = selectedTag?.isEternalLoveTab,
                page = page,
                pageSize = pageSize,
                returnTotalTags = isFirstPage
            ).unwrapResult().data!!).let {
                if (isFirstPage) {
                    updateTags(
                        customBuyersTotalTags = it.customBuyerTotalTags,
                        eternalLoveTagName = it.eternalLoveTag?.name
                    )
                }
                pageOf(
                    it.buyers,
                    page,
                    it
                )
            }
        }
    }

    /**
     * Pager calls this for each new generation after invalidation, so every refresh gets a fresh
     * source.
     */
    private fun createBuyersSource(): PagingSource<Int, MyBuyer> = BuyersPagingSource()

    /**
     * cachedIn shares loaded pages across collectors for as long as viewModelScope lives, so
     * collecting again does not restart loading.
     */
    private fun getInitializedBuyers() = Pager(
        config = PagingConfigs.createConfig(10),
        pagingSourceFactory = ::createBuyersSource
    ).flow.cachedIn(viewModelScope)!!

    val pager = AchievementSharingDialogState(this.viewModelScope)

    val selectedTag get() = selectedTagState.value

    val tags get() = tagsState.value

    /**
     * Builds the three sort options in the order amount, times, recent, labels them from context
     * strings and stores the buyers flow. defaultSortType makes recent the initial selection.
     */
    fun init(
        context: Context,
        customBuyersTotalTags: List<RemoteZalvaTro> = emptyList(),
        buyers: Flow<PagingData<MyBuyer>> = getInitializedBuyers()
    ) {
        if (initialized) return
        initialized = true
        // Only stores the tags; the tab row itself is built later by updateTags from the first
        // page.
        setCustomBuyerTags(customBuyersTotalTags)
        val sortOptions = listOf(
            CooperatedSortType.COOPERATED_AMOUNT_DESC,
            CooperatedSortType.COOPERATED_TIMES_DESC,
            CooperatedSortType.RECENT_COOPERATED_TIME_DESC
        ).map {
            val id = it.id
            // The when maps each of the three listed types to its label resource.
            val name = context.getString(when (it) {
                CooperatedSortType.COOPERATED_AMOUNT_DESC -> BuyerSortStrings.cooperated_amount_desc
                CooperatedSortType.COOPERATED_TIMES_DESC -> BuyerSortStrings.cooperated_times_desc
                CooperatedSortType.RECENT_COOPERATED_TIME_DESC -> BuyerSortStrings.recent_cooperated_time_desc
            })
            MyBuyersSortOption(SortOrderTypeItem(id, name), it)
        }
        sortUIState = SortUiState(sortOptions = sortOptions)

        this.buyers = buyers
    }

    /**
     * Has no replay and one extra slot with DROP_OLDEST, so emit never suspends. A slow collector
     * sees only the newest pending request, and with no collector the value is dropped.
     */
    val refreshChannel = MutableSharedFlow<Boolean>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Launches in viewModelScope so it can be called from code that does not suspend, including
     * updateTags during a page fetch. The flag is passed on for the collector to interpret.
     */
    fun refreshPage(
        refresh: Boolean = true
    ) {
        viewModelScope.launch {
            refreshChannel.emit(refresh)
        }
    }
}
