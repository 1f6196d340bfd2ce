/*
 * Holds the Compose-observable state of a detail screen: its load state, page data and two
 * separate tab groups. updateState records the load state and passes the data to refreshContent.
 * That method rebuilds the top-bar tabs and the detail pager tabs from whichever images and
 * reviews the data has, keeping an earlier selection whose id survives. findSectionIndex turns a
 * top-bar tab into a position in the fixed sections list. saveBitmap writes an image to the album
 * on the IO context and reports the outcome with toasts on the main thread.
 */
package app.ralvotro.detail

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.codec.BinaryCodec
import app.common.showToast
import app.ext2.launchOnMain
import app.ext2.awaitIo as withIoContext
import app.ext2.awaitMain as withMainContext
import app.layout.Tab
import app.loadable.LoadState
import common.CommonStrings
import app.storage.album.AlbumUtil
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import coreui.CoreActivity
import java.io.IOException

class RalvoTroDetailScaffoldViewModel : ViewModel() {
    /**
     * The position of each entry in this list, not the order in which Section declares its
     * constants, is what findSectionIndex returns, so reordering it moves every tab's target
     * section.
     */
    val sections by mutableStateOf(
        listOf(
            Section.COVER,
            Section.BASIC_INFO,
            Section.DETAIL_PARAMS,
            Section.REVIEW,
            Section.SELLER_INFO,
            Section.GOODS_INTRODUCTION
        )
    )

    /**
     * Written only by refreshContent; it is null until the first refresh or when a refresh passes
     * no data.
     */
    var pageData by mutableStateOf<RalvoTroDetailScaffoldPageData?>(null)
        private set


    val tabState = TabState()

    val flags = SectionFlags()

    var tabIndex by mutableIntStateOf(0)

    var loadState by mutableStateOf(LoadState.LOADING)


    var shareUrl by mutableStateOf("")

    var visible by mutableStateOf(false)

    var title by mutableStateOf<String?>(null)

    /**
     * Kept as a MutableState object rather than a delegate, so readers and writers go through its
     * value property.
     */
    val saving = mutableStateOf(false)

    /**
     * Matches the tab's id to a DetailTab, maps that to a Section and returns the section's index
     * in sections. For example, review tab "2" gives Section.REVIEW at index 3 and intro tab "1"
     * gives GOODS_INTRODUCTION at index 5. An id that matches no DetailTab gives null.
     */
    fun findSectionIndex(tab: Tab): Int? {
        val index = when (DetailTab.entries.find { it.id == tab.id }) {
            DetailTab.COVER -> DetailTab.COVER
            DetailTab.REVIEW -> DetailTab.REVIEW
            DetailTab.DETAIL_INTRO -> DetailTab.DETAIL_INTRO
            null -> null
        }?.let { tab ->
            val section = when (tab) {
                DetailTab.COVER -> Section.COVER
                DetailTab.DETAIL_INTRO -> Section.GOODS_INTRODUCTION
                DetailTab.REVIEW -> Section.REVIEW
            }
            sections.indexOf(section)
        }
        return index
    }

    fun updateState(context: Context, loadableState: LoadState, pageData: RalvoTroDetailScaffoldPageData?) {
        loadState = loadableState
        refreshContent(context, pageData)
    }

    /**
     * The context must be a CoreActivity because it is cast without a check. Exceptions other than
     * the two caught here propagate to the caller.
     */
    suspend fun saveBitmap(bitmap: Bitmap, context: Context) {
        withIoContext {
            val activity = context as CoreActivity
            try {
                val result = AlbumUtil.saveBitmapToAlbum(activity, bitmap, Bitmap.CompressFormat.JPEG) {}
                launchOnMain {
                    // The saved toast appears only for a non-null result from the album save; a
                    // null result shows nothing.
                    if (result != null) {
                        activity.showToastOrEmpty(context.getString(CommonStrings.imageSaved))
                    }
                }
            } catch (e: PermissionNeverAskException) {
                withMainContext {
                    showToast(context, context.getString(CommonStrings.permission_never_ask))
                }
            } catch (e: IOException) {
                launchOnMain {
                    showToast(context, context.getString(CommonStrings.saveFailed))
                }
            }
        }
    }

    fun refreshContent(context: Context, pageData: RalvoTroDetailScaffoldPageData?) {
        this.pageData = pageData
        // COVER and DETAIL_INTRO are always added, so this list is never empty and tabs[0] below
        // always exists. REVIEW goes between them only when the data reports enough reviews, and
        // null data counts as not enough.
        val commonTabs = buildList {
            add(DetailTab.COVER)
            if (pageData?.hasEnoughReviews() == true) {
                add(DetailTab.REVIEW)
            }
            add(DetailTab.DETAIL_INTRO)
        }
        tabState.tabs = commonTabs.map {
            Tab(id = it.id, name = context.getString(it.tabNameResId))
        }
        // Selects the first tab when nothing is selected yet or the selected tab is not among the new tabs
        if (tabState.selectedTabState?.selectedTab == null || tabState.tabs.find { it.id == tabState.selectedTabState?.selectedTab?.id } == null) {
            tabState.selectTab(tabState.tabs[0], true)
        }
        // DESIGN_INFO needs either a designed preview image or, failing that, non-empty intro
        // images together with a non-blank description. Each later tab needs its own non-empty
        // image list.
        val detailTabs = buildList {
            if (pageData?.designedPreviewImage != null) {
                add(RalvoTroTab.DESIGN_INFO)
            } else if (!pageData?.designIntroImages.isNullOrEmpty()) {
                pageData?.designIntroDescription?.takeIf { it.isNotBlank() }?.let {
                    add(RalvoTroTab.DESIGN_INFO)
                }
            }
            pageData?.introductionImages?.takeIf { it.isNotEmpty() }?.let {
                add(RalvoTroTab.INTRODUCTION)
            }
            pageData?.specificationImages?.takeIf { it.isNotEmpty() }?.let {
                add(RalvoTroTab.SPECIFICATION)
            }
            pageData?.afterSaleImages?.takeIf { it.isNotEmpty() }?.let {
                add(RalvoTroTab.AFTER_SALE)
            }
        }
        val newTabItems = detailTabs.map {
            Tab(id = it.id, name = context.getString(it.tabNameResId))
        }
        // Items, selection and pager are replaced only when the new list is unequal to the current
        // one, so a refresh with the same tabs keeps the existing pager and its position.
        if (tabState.items != newTabItems) {
            tabState.items = newTabItems
            val newTabItemsSet = newTabItems

            // Keeps the previous selection when its id survives the change, and otherwise falls
            // back to the first item, if there is one.
            tabState.selectedTab = newTabItemsSet.find { it.id == tabState.selectedTab?.id } ?: newTabItemsSet.firstOrNull()
            // With no items the selection is null and indexOf gives -1, which is raised to 0. For
            // example, going from [INTRODUCTION, SPECIFICATION] to [DESIGN_INFO, INTRODUCTION,
            // SPECIFICATION] with SPECIFICATION selected keeps that selection and starts the new
            // pager on page 2.
            val selectedTabIndex = newTabItemsSet.indexOf(tabState.selectedTab).coerceAtLeast(0)
            // This page-count lambda captures the new list, whereas the default pager in TabState
            // reads items each time it is called.
            tabState.lazyListState = PagerState(selectedTabIndex, 0f) { newTabItemsSet.size }
        }
        // The bar is expanded only when the data carries a non-blank share URL.
        tabState.expanded = pageData?.shareUrl?.isNotBlank() == true
    }

    /**
     * Holds two independent groups: tabs and selectedTabState drive the top bar, while items,
     * selectedTab and lazyListState drive the detail pager.
     */
    class TabState {
        var expanded by mutableStateOf(false)
        var tabs by mutableStateOf(emptyList<Tab>())
        var selectedTabState by mutableStateOf<SelectedTopBarTabState?>(null)
        var selectedIndex by mutableIntStateOf(0)

        var items by mutableStateOf(emptyList<Tab>())
        var selectedTab by mutableStateOf<Tab?>(null)
        var lazyListState by mutableStateOf(PagerState(0, 0f) { items.size })

        data class SelectedTopBarTabState(
            val selectedTab: Tab,
            val shouldAutoScrollLazyGird: Boolean,
            val autoScrollLazyGridSession: String,
        ) {
            override fun toString(): String {
                return "SelectedTopBarTabState(selectedTab=$selectedTab, shouldAutoScrollLazyGird=$shouldAutoScrollLazyGird, autoScrollLazyGridSession=$autoScrollLazyGridSession)"
            }
        }

        /**
         * Each call replaces the whole selection object. When no session is passed, one is
         * generated by BinaryCodec.randomHexString(16) on that call.
         */
        fun selectTab(selectedTab: Tab, shouldAutoScrollLazyGird: Boolean, autoScrollLazyGridSession: String = BinaryCodec.randomHexString(
            16)) {
            selectedTabState = SelectedTopBarTabState(selectedTab, shouldAutoScrollLazyGird, autoScrollLazyGridSession)
        }
    }

    /**
     * Holds four observable flags, each false until a caller sets it.
     */
    class SectionFlags() {
        var hasReviews by mutableStateOf(false)
        var hasSpecs by mutableStateOf(false)
        var hasDetails by mutableStateOf(false)
        var hasCover by mutableStateOf(false)
    }

    /**
     * The constants are declared in a different order from the sections list, and section indexes
     * come from that list, not from ordinal.
     */
    enum class Section {
        COVER,
        BASIC_INFO,
        REVIEW,
        SELLER_INFO,
        DETAIL_PARAMS,
        GOODS_INTRODUCTION
    }
}
