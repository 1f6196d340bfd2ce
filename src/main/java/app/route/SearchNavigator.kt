/*
 * Opens search screens by activity class name after a login check, handing each screen a
 * Parcelable argument object. Each open method calls LoginManager.redirectToLoginIfNeeded first
 * and returns without navigating when it yields true; otherwise it passes the context, the
 * class-name string and the args to ActivityNavigator.navigate. The nested args classes write
 * their fields to a Parcel one by one, and their CREATORs must read them back in exactly that
 * order. Lists are written as a count followed by that many ints, booleans as 1 or 0, and enums by
 * name.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.repository2.LoginManager

/**
 * 搜索模块页面导航入口。
 */
object SearchNavigator {

    // 打开首页搜索页（可指定初始 Tab）
    fun openHomeSearch(
        context: Context,
        firstShowTab: HomeSearchTab?,
        showHotSearchKeywordsBlock: Boolean,
        initialSearchKeyword: String? = null
    ) {
        // When the check returns true, the method returns Unit without navigating, so the caller
        // cannot tell whether the page opened.
        if (LoginManager.redirectToLoginIfNeeded()) return
        // The target is a class-name string, so the compiler does not check that it names an
        // existing activity.
        ActivityNavigator.navigate(
            context, "com.netease.huajia.search.ui.HomeSearchActivity",
            HomeSearchArgs(firstShowTab, showHotSearchKeywordsBlock, initialSearchKeyword)
        )
    }

    // 打开作品高级搜索页
    fun openAdvancedSearch(context: Context, prefillArgs: AdvancedSearchPrefillArgs) {
        // Same guard as openHomeSearch: a true result from the login check skips navigation.
        if (LoginManager.redirectToLoginIfNeeded()) return
        // The prefill args are passed through unchanged; hasAnyCriteria is not consulted here.
        ActivityNavigator.navigate(
            context, "com.netease.huajia.search.ui.AdvancedSearchActivity",
            prefillArgs
        )
    }

    // 打开作品高级搜索结果页
    fun openAdvancedSearchResult(context: Context, criteria: AdvancedSearchResultArgs) {
        if (LoginManager.redirectToLoginIfNeeded()) return
        // Criteria are forwarded as given, with no check that any keyword or label list is
        // non-empty.
        ActivityNavigator.navigate(
            context, "com.netease.huajia.search.ui.AdvancedSearchResultActivity",
            criteria
        )
    }

    // 打开画师高级搜索结果页
    fun openArtistAdvancedSearchResult(context: Context, criteria: ArtistAdvancedSearchResultArgs) {
        if (LoginManager.redirectToLoginIfNeeded()) return
        // Same login guard and pass-through as the other open methods, targeting the artist result
        // page.
        ActivityNavigator.navigate(
            context, "com.netease.huajia.search.ui.ArtistAdvancedSearchResultActivity",
            criteria
        )
    }

    /**
     * Prefill state for the advanced search page. With only firstShowTab given, the defaults leave
     * every keyword and tag list empty, with isPreferInclude true and isRefuseInclude false.
     * hasAnyCriteria ignores firstShowTab and both boolean flags. For example,
     * AdvancedSearchPrefillArgs(AdvancedSearchTab.ARTIST) gives false, and adding bioKeywords =
     * "a" gives true.
     */
    data class AdvancedSearchPrefillArgs(
        val firstShowTab: AdvancedSearchTab,
        val includeKeyword: String = "",
        val excludeKeyword: String = "",
        val preferTagIds: List<Int> = emptyList(),
        val isPreferInclude: Boolean = true,
        val refuseTagIds: List<Int> = emptyList(),
        val isRefuseInclude: Boolean = false,
        val nicknameKeywords: String = "",
        val bioKeywords: String = ""
    ) : ActivityArgs {
        /** 所有关键词与标签条件均为空时为 false */
        val hasAnyCriteria: Boolean
            get() = includeKeyword.isNotEmpty() ||
                excludeKeyword.isNotEmpty() ||
                preferTagIds.isNotEmpty() ||
                refuseTagIds.isNotEmpty() ||
                nicknameKeywords.isNotEmpty() ||
                bioKeywords.isNotEmpty()

        override fun describeContents(): Int = 0

        /**
         * The write order here is the parcel format; CREATOR reads the same fields in the same
         * sequence, so both must change together.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The tab is stored by enum name and restored with valueOf, which throws on an unknown
            // name. Renaming a constant therefore breaks reading parcels written with the old
            // name.
            dest.writeString(firstShowTab.name)
            dest.writeString(includeKeyword)
            dest.writeString(excludeKeyword)
            // Each list is framed as its size followed by its elements; for example, [3, 7] writes
            // 2, 3, 7.
            dest.writeInt(preferTagIds.size)
            preferTagIds.forEach { dest.writeInt(it) }
            dest.writeInt(if (isPreferInclude) 1 else 0)
            dest.writeInt(refuseTagIds.size)
            refuseTagIds.forEach { dest.writeInt(it) }
            dest.writeInt(if (isRefuseInclude) 1 else 0)
            dest.writeString(nicknameKeywords)
            dest.writeString(bioKeywords)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AdvancedSearchPrefillArgs> {
                override fun createFromParcel(parcel: Parcel): AdvancedSearchPrefillArgs {
                    // The !! relies on writeToParcel never writing null here, which holds because
                    // the tab name and the keyword fields are non-null Strings.
                    val firstShowTab = AdvancedSearchTab.valueOf(parcel.readString()!!)
                    val includeKeyword = parcel.readString()!!
                    val excludeKeyword = parcel.readString()!!
                    // The range bound is read once before map runs, then each iteration reads one
                    // int. This consumes exactly the count-plus-elements block that writeToParcel
                    // wrote.
                    val preferTagIds = (0 until parcel.readInt()).map { parcel.readInt() }
                    val isPreferInclude = parcel.readInt() != 0
                    val refuseTagIds = (0 until parcel.readInt()).map { parcel.readInt() }
                    val isRefuseInclude = parcel.readInt() != 0
                    val nicknameKeywords = parcel.readString()!!
                    val bioKeywords = parcel.readString()!!
                    // Locals are read into variables first, so the read order stays explicit
                    // regardless of how the constructor arguments are arranged.
                    return AdvancedSearchPrefillArgs(
                        firstShowTab = firstShowTab,
                        includeKeyword = includeKeyword,
                        excludeKeyword = excludeKeyword,
                        preferTagIds = preferTagIds,
                        isPreferInclude = isPreferInclude,
                        refuseTagIds = refuseTagIds,
                        isRefuseInclude = isRefuseInclude,
                        nicknameKeywords = nicknameKeywords,
                        bioKeywords = bioKeywords
                    )
                }

                // Required by Parcelable.Creator; it returns an array of nulls of the requested
                // size.
                override fun newArray(size: Int): Array<AdvancedSearchPrefillArgs?> =
                    arrayOfNulls(size)
            }
        }
    }

    /** 首页搜索页首次选中的 Tab */
    enum class HomeSearchTab {
        /**
         * HomeSearchArgs writes these names into parcels, so renaming or removing a constant
         * changes what a stored parcel can be read back as.
         */
        PRODUCT,
        COLLECTION_FOLDER,
        ARTIST,
        PROJECT,
        PHYSICAL_GOODS,
        PRICE_LIST,
        ARTWORK,
        USER;
    }

    /** 高级搜索页首次选中的 Tab */
    enum class AdvancedSearchTab {
        /**
         * These names are written by AdvancedSearchPrefillArgs and read with valueOf, so they must
         * stay stable.
         */
        PRODUCT,
        ARTIST;
    }


    /** 首页搜索页启动参数 */
    data class HomeSearchArgs(
        val firstShowTab: HomeSearchTab?,
        val showHotSearchKeywordsBlock: Boolean,
        val initialSearchKeyword: String?
    ) : ActivityArgs {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The nullable tab gets a presence flag before its name: null writes only 0, while
            // ARTIST writes 1 followed by the string ARTIST.
            if (firstShowTab == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeString(firstShowTab.name)
            }
            dest.writeInt(if (showHotSearchKeywordsBlock) 1 else 0)
            // writeString accepts null, and CREATOR reads this field without !!, so a null initial
            // keyword stays null after the round trip.
            dest.writeString(initialSearchKeyword)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<HomeSearchArgs> {
                override fun createFromParcel(parcel: Parcel): HomeSearchArgs {
                    // Kotlin evaluates these arguments left to right, which matches the write
                    // order: the flag and optional name, then the boolean, then the keyword.
                    return HomeSearchArgs(
                        if (parcel.readInt() == 0) null else HomeSearchTab.valueOf(parcel.readString()!!),
                        parcel.readInt() != 0,
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<out HomeSearchArgs?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /** 高级搜索结果页筛选条件 */
    data class AdvancedSearchResultArgs(
        val includeKeyword: String,
        val excludeKeyword: String,
        val preferLabelIds: List<Int>,
        val excludePreferLabelIds: List<Int>,
        val refuseLabelIds: List<Int>,
        val excludeRefuseLabelIds: List<Int>
    ) : ActivityArgs {

        override fun describeContents(): Int = 0

        /**
         * Two non-null keywords come first, then four size-prefixed int lists in declaration
         * order; empty lists write just a 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(includeKeyword)
            dest.writeString(excludeKeyword)
            dest.writeInt(preferLabelIds.size)
            preferLabelIds.forEach { dest.writeInt(it) }
            dest.writeInt(excludePreferLabelIds.size)
            excludePreferLabelIds.forEach { dest.writeInt(it) }
            dest.writeInt(refuseLabelIds.size)
            refuseLabelIds.forEach { dest.writeInt(it) }
            dest.writeInt(excludeRefuseLabelIds.size)
            excludeRefuseLabelIds.forEach { dest.writeInt(it) }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AdvancedSearchResultArgs> {
                override fun createFromParcel(parcel: Parcel): AdvancedSearchResultArgs {
                    val includeKeyword = parcel.readString()!!
                    val excludeKeyword = parcel.readString()!!
                    // Each list is read as a count and then that many ints, in the same order the
                    // four lists were written.
                    val preferLabelIds = (0 until parcel.readInt()).map { parcel.readInt() }
                    val excludePreferLabelIds = (0 until parcel.readInt()).map { parcel.readInt() }
                    val refuseLabelIds = (0 until parcel.readInt()).map { parcel.readInt() }
                    val excludeRefuseLabelIds = (0 until parcel.readInt()).map { parcel.readInt() }
                    // The positional arguments follow the constructor's parameter order, so
                    // swapping two lists here would silently mix up the filters.
                    return AdvancedSearchResultArgs(
                        includeKeyword, excludeKeyword,
                        preferLabelIds, excludePreferLabelIds,
                        refuseLabelIds, excludeRefuseLabelIds
                    )
                }

                override fun newArray(size: Int): Array<AdvancedSearchResultArgs?> =
                    arrayOfNulls(size)
            }
        }
    }

    /** 画师高级搜索结果页筛选条件 */
    data class ArtistAdvancedSearchResultArgs(
        val nicknameKeywords: String,
        val bioKeywords: String,
        val preferLabelIds: List<Int>,
        val includePreferLabels: Boolean,
        val refuseLabelIds: List<Int>,
        val includeRefuseLabels: Boolean
    ) : ActivityArgs {

        override fun describeContents(): Int = 0

        /**
         * Each boolean flag follows its own list, unlike AdvancedSearchResultArgs, which writes
         * four lists and no flags.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(nicknameKeywords)
            dest.writeString(bioKeywords)
            dest.writeInt(preferLabelIds.size)
            preferLabelIds.forEach { dest.writeInt(it) }
            dest.writeInt(if (includePreferLabels) 1 else 0)
            dest.writeInt(refuseLabelIds.size)
            refuseLabelIds.forEach { dest.writeInt(it) }
            dest.writeInt(if (includeRefuseLabels) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ArtistAdvancedSearchResultArgs> {
                override fun createFromParcel(parcel: Parcel): ArtistAdvancedSearchResultArgs {
                    // Named arguments are evaluated in the order written at the call site, which
                    // is the parcel read order, so reordering them would misread the data.
                    return ArtistAdvancedSearchResultArgs(
                        nicknameKeywords = parcel.readString()!!,
                        bioKeywords = parcel.readString()!!,
                        preferLabelIds = (0 until parcel.readInt()).map { parcel.readInt() },
                        includePreferLabels = parcel.readInt() != 0,
                        refuseLabelIds = (0 until parcel.readInt()).map { parcel.readInt() },
                        includeRefuseLabels = parcel.readInt() != 0
                    )
                }

                // Required by Parcelable.Creator; it returns an array of nulls of the requested
                // size.
                override fun newArray(size: Int): Array<ArtistAdvancedSearchResultArgs?> =
                    arrayOfNulls(size)
            }
        }
    }
}
