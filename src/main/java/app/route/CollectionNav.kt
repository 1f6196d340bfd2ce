/*
 * Opens the collection screens by passing each target activity's class name and a Parcelable
 * argument object to ActivityNavigator. Each argument or result class writes its fields to a
 * Parcel in a fixed order, and its nested Creator reads them back in that same order. The abstract
 * route classes bind one activity name to ExtraArgContract with its argument and result types and
 * mix in ActivityCallbacks for the same result type. The open functions only start a screen, while
 * buildCollectedFolderDetailIntent returns the Intent for the caller to start.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.build.Identifiable2
import app.nav.ActivityArgs
import app.callback.ActivityCallbacks
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.nav.UnitArg

/**
 * 收藏模块 Activity 路由契约。
 */
object CollectionNav {

    // MARK: - MyCollectionActivity

    fun openMyCollection(context: Context) {
        // UnitArg is passed because this screen takes no arguments.
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.collection.ui.MyCollectionActivity",
            UnitArg
        );
    }

    // MARK: - CollectedFolderDetailActivity

    data class CollectedFolderDetailArgs(
        val folderId: String
    ) : ActivityArgs {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // folderId is the only field written, so createFromParcel reads exactly one string.
            dest.writeString(folderId)
        }

        override fun describeContents() = 0

        /**
         * Must produce the same field order that writeToParcel wrote.
         */
        class ArgsCreator : Parcelable.Creator<CollectedFolderDetailArgs> {
            override fun createFromParcel(parcel: Parcel) = CollectedFolderDetailArgs(
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<CollectedFolderDetailArgs>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CollectedFolderDetailArgs> = ArgsCreator()
        }
    }

    data class CollectedFolderDetailResults(
        val folderId: String,
        val isFolderDeleted: Boolean,
        val hasFollowed: Boolean?
    ) : ActivityResult {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(folderId)
            // Booleans are stored as ints, and the reader treats any non-zero value as true.
            dest.writeInt(if (isFolderDeleted) 1 else 0)
            // The nullable hasFollowed is stored as a presence flag plus an optional value: null
            // writes [0], true writes [1, 1] and false writes [1, 0].
            val defined = hasFollowed != null
            dest.writeInt(if (defined) 1 else 0)
            if (defined) {
                // Once defined is true, hasFollowed cannot be null here, so the == true check only
                // picks 1 or 0.
                dest.writeInt(if (hasFollowed == true) 1 else 0)
            }
        }

        override fun describeContents() = 0

        class ResultsCreator : Parcelable.Creator<CollectedFolderDetailResults> {
            override fun createFromParcel(parcel: Parcel) = CollectedFolderDetailResults(
                folderId = parcel.readString()!!,
                isFolderDeleted = parcel.readInt() != 0,
                hasFollowed = if (parcel.readInt() == 0) null
                    else parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<CollectedFolderDetailResults>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CollectedFolderDetailResults> = ResultsCreator()
        }
    }

    /**
     * The abstract route fixes the target activity and the typed result, so a concrete subclass
     * only has to supply the ActivityCallbacks handling.
     */
    abstract class CollectedFolderDetailRoute :
        ExtraArgContract<CollectedFolderDetailArgs, CollectedFolderDetailResults>(
            "com.netease.huajia.collection.ui.CollectedFolderDetailActivity"
        ),
        ActivityCallbacks<CollectedFolderDetailResults>

    /**
     * Builds the same arguments as openCollectedFolderDetail but returns the Intent instead of
     * launching it.
     */
    fun buildCollectedFolderDetailIntent(context: Context, folderId: String): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.collection.ui.CollectedFolderDetailActivity",
            CollectedFolderDetailArgs(folderId)
        )
    }

    fun openCollectedFolderDetail(context: Context, folderId: String) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.collection.ui.CollectedFolderDetailActivity",
            CollectedFolderDetailArgs(folderId)
        )
    }

    // MARK: - WishListDetailActivity

    fun openWishListDetail(context: Context) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.collection.ui.wish_list.WishListDetailActivity",
            UnitArg
        )
    }

    // MARK: - CollectedSearchActivity

    fun openCollectedSearch(context: Context, tab: SearchTab) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.collection.ui.search.CollectedSearchActivity",
            CollectedSearchArgs(tab)
        )
    }

    // MARK: - ModifyCollectedFolderInfoActivity

    data class ModifyCollectedFolderInfoArgs(
        val folderId: String,
        val folderName: String,
        val folderDesc: String
    ) : ActivityArgs {
        override fun describeContents() = 0

        /**
         * All three fields are strings, so reading them in a different order than they are written
         * would silently swap values rather than fail.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(folderId)
            dest.writeString(folderName)
            dest.writeString(folderDesc)
        }

        class ModifyFolderInfoArgsCreator : Parcelable.Creator<ModifyCollectedFolderInfoArgs> {
            override fun createFromParcel(parcel: Parcel) = ModifyCollectedFolderInfoArgs(
                folderId = parcel.readString()!!,
                folderName = parcel.readString()!!,
                folderDesc = parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<ModifyCollectedFolderInfoArgs>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ModifyCollectedFolderInfoArgs> = ModifyFolderInfoArgsCreator()
        }
    }

    /**
     * This screen reports its outcome only as a BooleanResult, not as a typed results class.
     */
    abstract class ModifyFolderInfoRoute : ExtraArgContract<ModifyCollectedFolderInfoArgs, BooleanResult>(
        "com.netease.huajia.collection.ui.ModifyCollectedFolderInfoActivity"
    ), ActivityCallbacks<BooleanResult>

    // MARK: - CollectedSearchActivity 标签页

    enum class SearchTab(private val tabId: String, val tabLabel: String) : Identifiable2<String> {
        /**
         * The first argument is the value exposed as id, and the second is the display label.
         */
        FOLDER("folder", "收藏夹"),
        ARTIST("artist", "画师"),
        PRODUCT("product", "橱窗"),
        WORK("work", "作品"),
        COMMISSION("commission", "约稿");

        /**
         * The id comes from the private tabId, not from the enum constant's name.
         */
        override val id: String get() = tabId
    }

    data class CollectedSearchArgs(
        val tab: SearchTab
    ) : ActivityArgs {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The constant's name, not tabId, is what gets stored. The reader passes it to
            // valueOf, which throws IllegalArgumentException for a name the enum does not have.
            dest.writeString(tab.name)
        }

        override fun describeContents() = 0

        class SearchArgsCreator : Parcelable.Creator<CollectedSearchArgs> {
            override fun createFromParcel(parcel: Parcel) = CollectedSearchArgs(
                SearchTab.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<CollectedSearchArgs>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CollectedSearchArgs> = SearchArgsCreator()
        }
    }
}
