/*
 * Defines the parcelable argument and result types passed to and from several artwork screens, the
 * abstract routes that tie those types to activity class names, and helpers that open the artwork
 * detail and order files screens. Every Parcelable writes its fields in a fixed order and its
 * creator reads them back in that same order. Booleans travel as ints 1/0, nullable objects behind
 * a 0/1 presence int, lists as a count followed by the items, and enums as their names. The detail
 * helpers funnel into buildDetailIntentForIds, which wraps ArtworkDetailArgs in BinderArgs for
 * ActivityNavigator.createBinderIntent.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.category.Category
import app.util2.AppContext
import com.netease.huajia.R
import app.callback.ActivityCallbacks
import com.netease.huajia.core.model.artwork.ArtworkTag
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.BinderArgContract
import app.nav.BinderArgs
import app.nav.BooleanResult
import app.nav.ExtraArgContract

object ArtworkNavigator {

    /**
     * Carries one flag to the order files screen, written as int 1 or 0; the creator treats any
     * non-zero int as true.
     */
    data class ArtworksArgs(val shouldShowSoldArtworks: Boolean) : ActivityArgs {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (shouldShowSoldArtworks) 1 else 0)
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
         * lookup expects; here the companion implements the creator itself instead of delegating
         * to a nested creator class.
         */
        companion object CREATOR : Parcelable.Creator<ArtworksArgs> {
            override fun createFromParcel(parcel: Parcel): ArtworksArgs {
                return ArtworksArgs(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<ArtworksArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Constants are stored in parcels by name (see OrderFileSelectorArgs), so renaming one changes
     * what is written and what valueOf accepts.
     */
    enum class ArtworkTradeType {
        ARTWORK_SOLD, ARTWORK_BOUGHT;
    }

    /**
     * Result of the linked product selector; selectedGoods is null when no product is chosen, and
     * hasChanged is sent separately from that.
     */
    data class LinkedProductSelectorResult(
        val selectedGoods: SelectedLinkedProduct?,
        val hasChanged: Boolean,
    ) : ActivityResult {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val selectedGoods = this.selectedGoods
            // A leading presence int lets a null product be told apart from a written one; the
            // creator checks this int before reading any product fields.
            if (selectedGoods == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The product is written inline with its own writeToParcel, not writeParcelable,
                // so no class name precedes it and the reader must call
                // SelectedLinkedProduct.CREATOR directly.
                selectedGoods.writeToParcel(parcel, flags)
            }
            // hasChanged always comes last; with a 0 flag there are no product bytes, so this int
            // directly follows the flag.
            parcel.writeInt(if (hasChanged) 1 else 0)
        }

        class LinkedProductSelectorResultCreator : Parcelable.Creator<LinkedProductSelectorResult> {
            override fun createFromParcel(parcel: Parcel): LinkedProductSelectorResult {
                return LinkedProductSelectorResult(
                    when (parcel.readInt()) {
                        0 -> null
                        else -> SelectedLinkedProduct.CREATOR.createFromParcel(parcel)
                    },
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<LinkedProductSelectorResult?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The companion delegates all creator calls to one LinkedProductSelectorResultCreator
         * instance, which gives the class its static CREATOR.
         */
        companion object CREATOR : Parcelable.Creator<LinkedProductSelectorResult> by LinkedProductSelectorResultCreator()
    }

    /**
     * Adds an isArtworkBought flag ahead of the shared viewer arguments for the artwork image
     * viewer.
     */
    data class ImageViewerArgs(
        val isArtworkBought: Boolean,
        val viewerArgs: ImageViewerLauncher.ImageViewerArgs,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (isArtworkBought) 1 else 0)
            // The nested viewer args are written inline after the flag, so the creator reads the
            // flag first and then hands the rest of the parcel to
            // ImageViewerLauncher.ImageViewerArgs.CREATOR.
            viewerArgs.writeToParcel(dest, flags)
        }

        class ImageViewerArgsCreator : Parcelable.Creator<ImageViewerArgs> {
            override fun createFromParcel(parcel: Parcel): ImageViewerArgs {
                return ImageViewerArgs(
                    parcel.readInt() != 0,
                    ImageViewerLauncher.ImageViewerArgs.CREATOR.createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<ImageViewerArgs?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The parent receives url as its download url, while this class keeps its own id; both are
         * written to the parcel, the parent's fields are not, so the creator rebuilds the parent
         * from url, fileName, mimeType and canPreview.
         */
        data class ImageData(
            override val url: String,
            val id: String,
            override var canPreview: Boolean,
            val orderId: String,
            val targetId: String,
            val orderType: Int,
            val fileSize: Long,
            val createTimeSeconds: Long,
            override val mimeType: String,
            override val fileName: String,
            // The 画集 file list carries no such flag, so it is false unless a caller sets it.
            val canCreateRalvoTro: Boolean = false,
        ) : ImageViewerLauncher.ImageData(
            url = url,
            fileName = fileName,
            downloadUrl = url,
            mimeType = mimeType,
            canDownload = true,
            canPreview = canPreview,
        ) {
            override fun describeContents(): Int = 0

            /**
             * Field order here is the wire format; ImageDataCreator reads the same eleven values in
             * the same order, so reordering or inserting a field requires changing both sides
             * together.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(url)
                dest.writeString(id)
                dest.writeInt(if (canPreview) 1 else 0)
                dest.writeString(orderId)
                dest.writeString(targetId)
                dest.writeInt(orderType)
                dest.writeLong(fileSize)
                dest.writeLong(createTimeSeconds)
                dest.writeString(mimeType)
                dest.writeString(fileName)
                // canCreateRalvoTro is the eleventh and last value; parcels written by this method
                // always contain it, so the creator reads it unconditionally.
                dest.writeInt(if (canCreateRalvoTro) 1 else 0)
            }

            class ImageDataCreator : Parcelable.Creator<ImageData> {
                override fun createFromParcel(parcel: Parcel): ImageData {
                    // Each readString()!! throws NullPointerException if the parcel holds a null
                    // string there, and writeToParcel never writes one because all these fields
                    // are non-null Strings.
                    return ImageData(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                    )
                }

                override fun newArray(size: Int): Array<ImageData?> {
                    return arrayOfNulls(size)
                }
            }

            companion object CREATOR : Parcelable.Creator<ImageData> by ImageDataCreator()
        }

        companion object CREATOR : Parcelable.Creator<ImageViewerArgs> by ImageViewerArgsCreator()
    }

    /**
     * BinderArgContract is given only a result type and the viewer activity class name;
     * ActivityCallbacks uses the same BooleanResult, so the contract and callbacks must agree on
     * it.
     */
    abstract class ArtworkImageViewerActivityRoute :
        BinderArgContract<BooleanResult>("com.netease.huajia.artworks.ui.ArtworkImageViewerActivity"),
        ActivityCallbacks<BooleanResult>

    /**
     * Returned by the tag editor; the single flag is written as int 1 or 0.
     */
    data class ArtworkTagEditorResult(
        val hasUpdated: Boolean,
    ) : ActivityResult {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (hasUpdated) 1 else 0)
        }

        class ArtworkTagEditorResultCreator : Parcelable.Creator<ArtworkTagEditorResult> {
            override fun createFromParcel(parcel: Parcel): ArtworkTagEditorResult {
                return ArtworkTagEditorResult(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<ArtworkTagEditorResult?> {
                return arrayOfNulls(size)
            }
        }

        companion object CREATOR : Parcelable.Creator<ArtworkTagEditorResult> by ArtworkTagEditorResultCreator()
    }

    // Tag editor arguments: either adding tags to several artworks or editing one artwork's tags.
    sealed class ArtworkArgsBase(
        open val fromScene: TagSelectorScene,
    ) : ActivityArgs

    /**
     * Edits the tags of a single artwork and also carries its cover Media for display.
     */
    data class EditArtworkTagArgs(
        val artworkId: String,
        val artworkCover: Media,
        val artworkTags: List<ArtworkTag>,
        override val fromScene: TagSelectorScene,
    ) : ArtworkArgsBase(fromScene) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(artworkId)
            // writeParcelable records the object's class name before its data, which is why the
            // creator needs a class loader to read it back.
            dest.writeParcelable(artworkCover, flags)
            // The tag count comes before the tags; an empty list writes just 0 and reads back as
            // an empty list.
            dest.writeInt(artworkTags.size)
            artworkTags.forEach { dest.writeParcelable(it, flags) }
            // The scene goes last as its enum name; TagSelectorScene.valueOf on the read side
            // throws IllegalArgumentException if no constant has that name.
            dest.writeString(fromScene.name)
        }

        class EditArtworkTagArgsCreator : Parcelable.Creator<EditArtworkTagArgs> {
            override fun createFromParcel(parcel: Parcel): EditArtworkTagArgs {
                return EditArtworkTagArgs(
                    parcel.readString()!!,
                    parcel.readParcelable(EditArtworkTagArgs::class.java.classLoader)!!,
                    buildList {
                        // Reads exactly as many tags as the count written above, and keeps their
                        // order.
                        repeat(parcel.readInt()) {
                            add(parcel.readParcelable(EditArtworkTagArgs::class.java.classLoader)!!)
                        }
                    },
                    TagSelectorScene.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<EditArtworkTagArgs?> {
                return arrayOfNulls(size)
            }
        }

        companion object CREATOR : Parcelable.Creator<EditArtworkTagArgs> by EditArtworkTagArgsCreator()
    }

    /**
     * Ties OrderFileSelectorArgs and OrderFileSelectorResult to the order file selector activity
     * named by this string.
     */
    abstract class OrderFileSelectorActivityRoute :
        ExtraArgContract<OrderFileSelectorArgs, OrderFileSelectorResult>("com.netease.huajia.artworks.ui.OrderFileSelectorActivity"),
        ActivityCallbacks<OrderFileSelectorResult>

    /**
     * This class name must match the one used in buildDetailIntentForIds, since both address the
     * same detail activity.
     */
    abstract class ArtworkDetailActivityRoute :
        BinderArgContract<ArtworkDetailResult>("com.netease.huajia.artworks.ui.ArtworkDetailActivity"),
        ActivityCallbacks<ArtworkDetailResult>

    /**
     * currentLinkedProductId is null when the artwork has no linked product.
     */
    data class LinkedProductSelectorArgs(
        val artworkId: String,
        val currentLinkedProductId: String?,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(artworkId)
            // writeString accepts null, and the creator reads this value with a plain readString,
            // so a null id comes back as null.
            dest.writeString(currentLinkedProductId)
        }

        class LinkedProductSelectorArgsCreator : Parcelable.Creator<LinkedProductSelectorArgs> {
            override fun createFromParcel(parcel: Parcel): LinkedProductSelectorArgs {
                return LinkedProductSelectorArgs(
                    parcel.readString()!!,
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<LinkedProductSelectorArgs?> {
                return arrayOfNulls(size)
            }
        }

        companion object CREATOR : Parcelable.Creator<LinkedProductSelectorArgs> by LinkedProductSelectorArgsCreator()
    }

    /**
     * Takes the sealed ArtworkArgsBase, so either EditArtworkTagArgs or AddArtworkTagArgs can be
     * sent to the same tag editor activity.
     */
    abstract class ArtworkTagEditorActivityRoute :
        ExtraArgContract<ArtworkArgsBase, ArtworkTagEditorResult>("com.netease.huajia.artworks.ui.ArtworkTagEditorActivity"),
        ActivityCallbacks<ArtworkTagEditorResult>

    /**
     * Shared by LinkedProductSelectorResult and SupplementArtworkInfoArgs, which both write it
     * inline behind their own presence flag.
     */
    data class SelectedLinkedProduct(
        val id: String,
        val name: String,
        val priceCents: Long?,
        val coverImageUrl: String?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(name)
            // A nullable Long has no direct parcel form, so a presence int comes first: null
            // writes only 0, while 1999 writes 1 and then the long 1999.
            if (priceCents == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(priceCents)
            }
            // coverImageUrl may be null; writeString and readString carry null through without a
            // flag.
            parcel.writeString(coverImageUrl)
        }

        companion object CREATOR : Parcelable.Creator<SelectedLinkedProduct> {
            override fun createFromParcel(parcel: Parcel): SelectedLinkedProduct {
                return SelectedLinkedProduct(
                    id = parcel.readString()!!,
                    name = parcel.readString()!!,
                    priceCents = when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readLong()
                    },
                    coverImageUrl = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<SelectedLinkedProduct?> = arrayOfNulls(size)
        }
    }

    /**
     * Sent back from the detail screen to report which artworks were changed or deleted while it
     * was open.
     */
    data class ArtworkDetailResult(
        val changedArtworkInfo: Set<ChangedArtworkInfo>,
    ) : ActivityResult {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The set size is written first, then each entry inline in the set's iteration order.
            dest.writeInt(changedArtworkInfo.size)
            changedArtworkInfo.forEach { it.writeToParcel(dest, flags) }
        }

        /**
         * As a data class it compares both fields, so the set can hold the same artworkId twice if
         * isDeleted differs between the two entries.
         */
        data class ChangedArtworkInfo(
            val artworkId: String,
            val isDeleted: Boolean,
        ) : Parcelable {
            override fun describeContents(): Int = 0
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(artworkId)
                parcel.writeInt(if (isDeleted) 1 else 0)
            }

            companion object CREATOR : Parcelable.Creator<ChangedArtworkInfo> {
                override fun createFromParcel(parcel: Parcel): ChangedArtworkInfo {
                    return ChangedArtworkInfo(
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                    )
                }

                override fun newArray(size: Int): Array<ChangedArtworkInfo?> = arrayOfNulls(size)
            }
        }

        class ArtworkDetailResultCreator : Parcelable.Creator<ArtworkDetailResult> {
            override fun createFromParcel(parcel: Parcel): ArtworkDetailResult {
                // The count read here is also the initial capacity of the LinkedHashSet; a
                // negative count makes that constructor throw IllegalArgumentException.
                val size = parcel.readInt()
                // LinkedHashSet keeps entries in the order they are read, which is the order in
                // which the sender's set iterated them.
                return ArtworkDetailResult(LinkedHashSet<ChangedArtworkInfo>(size).apply {
                    repeat(size) {
                        // Entries have no class name header because they were written inline, so
                        // ChangedArtworkInfo.CREATOR is called directly.
                        add(ChangedArtworkInfo.CREATOR.createFromParcel(parcel))
                    }
                })
            }

            override fun newArray(size: Int): Array<ArtworkDetailResult?> = arrayOfNulls(size)
        }

        companion object CREATOR : Parcelable.Creator<ArtworkDetailResult> by ArtworkDetailResultCreator()
    }

    /**
     * Holds the order files picked in the selector and whether the watermark option was left
     * checked.
     */
    data class OrderFileSelectorResult(
        val selectedOrderFiles: List<OrderFileWithOrderInfo>,
        val isWatermarkSelected: Boolean,
    ) : ActivityResult {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(selectedOrderFiles.size)
            // Each file goes through writeParcelable, so its class name is stored and resolved on
            // reading with OrderFileSelectorResult's class loader.
            selectedOrderFiles.forEach { dest.writeParcelable(it, flags) }
            // The watermark flag follows the full list, so the reader must consume every file
            // before reading it.
            dest.writeInt(if (isWatermarkSelected) 1 else 0)
        }

        class OrderFileSelectorResultCreator : Parcelable.Creator<OrderFileSelectorResult> {
            override fun createFromParcel(parcel: Parcel): OrderFileSelectorResult {
                return OrderFileSelectorResult(
                    buildList {
                        repeat(parcel.readInt()) {
                            add(parcel.readParcelable(OrderFileSelectorResult::class.java.classLoader)!!)
                        }
                    },
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<OrderFileSelectorResult?> = arrayOfNulls(size)
        }

        companion object CREATOR : Parcelable.Creator<OrderFileSelectorResult>
        by OrderFileSelectorResultCreator()
    }

    /**
     * Limits and display switches for the order file selector; every field except maxSelectCount
     * has a default.
     */
    data class OrderFileSelectorArgs(
        val maxSelectCount: Int,
        val maxSelectableCountLimitToast: String =
            AppContext.appContext.getString(
                R.string.max_selectable_count_reached,
                maxSelectCount,
            ),
        val showTabs: List<ArtworkTradeType> =
            listOf(ArtworkTradeType.ARTWORK_SOLD, ArtworkTradeType.ARTWORK_BOUGHT),
        val showWatermarkCheckBox: Boolean = false,
        val isWatermarkSelected: Boolean = false,
        val useAppWatermark: Boolean = false,
        val onlyShowFinalArtwork: Boolean = false,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(maxSelectCount)
            // The already formatted toast is written, and the creator passes it back explicitly,
            // so the default expression is not evaluated again on the receiving side.
            dest.writeString(maxSelectableCountLimitToast)
            dest.writeInt(showTabs.size)
            // Tabs go as a count and then their enum names, which ArtworkTradeType.valueOf turns
            // back into constants.
            showTabs.forEach { dest.writeString(it.name) }
            // The four boolean switches are written in declaration order, and the creator passes
            // them back positionally in that same order.
            dest.writeInt(if (showWatermarkCheckBox) 1 else 0)
            dest.writeInt(if (isWatermarkSelected) 1 else 0)
            dest.writeInt(if (useAppWatermark) 1 else 0)
            dest.writeInt(if (onlyShowFinalArtwork) 1 else 0)
        }

        class OrderFileSelectorArgsCreator : Parcelable.Creator<OrderFileSelectorArgs> {
            override fun createFromParcel(parcel: Parcel): OrderFileSelectorArgs {
                return OrderFileSelectorArgs(
                    parcel.readInt(),
                    parcel.readString()!!,
                    buildList {
                        repeat(parcel.readInt()) {
                            add(ArtworkTradeType.valueOf(parcel.readString()!!))
                        }
                    },
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<OrderFileSelectorArgs?> {
                return arrayOfNulls(size)
            }
        }

        companion object CREATOR : Parcelable.Creator<OrderFileSelectorArgs> by OrderFileSelectorArgsCreator()
    }

    /**
     * initialIndex is the position in artworkIds that the detail screen starts on; nothing here
     * checks it against the list size.
     */
    data class ArtworkDetailArgs(
        val artworkIds: List<String>,
        val initialIndex: Int,
        val pageReferer: Category,
        val authorCanTopArtwork: Boolean = false,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeStringList is paired with createStringArrayList in the creator, which returns a
            // list of the same length and order.
            parcel.writeStringList(artworkIds)
            parcel.writeInt(initialIndex)
            // pageReferer is a Category written with writeParcelable and resolved with
            // ArtworkDetailArgs' class loader when read.
            parcel.writeParcelable(pageReferer, flags)
            parcel.writeInt(
                when (authorCanTopArtwork) {
                    true -> 1
                    false -> 0
                }
            )
        }

        class ArtworkDetailArgsCreator : Parcelable.Creator<ArtworkDetailArgs> {
            override fun createFromParcel(parcel: Parcel): ArtworkDetailArgs {
                return ArtworkDetailArgs(
                    parcel.createStringArrayList()!!,
                    parcel.readInt(),
                    parcel.readParcelable(ArtworkDetailArgs::class.java.classLoader)!!,
                    when (parcel.readInt()) {
                        0 -> false
                        else -> true
                    }
                )
            }

            override fun newArray(size: Int): Array<ArtworkDetailArgs?> {
                return arrayOfNulls(size)
            }
        }

        companion object CREATOR : Parcelable.Creator<ArtworkDetailArgs> by ArtworkDetailArgsCreator()
    }

    /**
     * Adds tags to several artworks at once, so it carries only their ids and the scene.
     */
    data class AddArtworkTagArgs(
        val artworkIds: List<String>,
        override val fromScene: TagSelectorScene,
    ) : ArtworkArgsBase(fromScene) {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The ids go first and the scene name second; the creator reads them in that order.
            parcel.writeStringList(artworkIds)
            parcel.writeString(fromScene.name)
        }

        class AddArtworkTagArgsCreator : Parcelable.Creator<AddArtworkTagArgs> {
            override fun createFromParcel(parcel: Parcel): AddArtworkTagArgs {
                return AddArtworkTagArgs(
                    parcel.createStringArrayList()!!,
                    TagSelectorScene.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<AddArtworkTagArgs?> {
                return arrayOfNulls(size)
            }
        }

        companion object CREATOR : Parcelable.Creator<AddArtworkTagArgs> by AddArtworkTagArgsCreator()
    }

    /**
     * Shorthand for one artwork: the id becomes a single-element list that starts at index 0.
     */
    fun buildDetailIntent(
        context: Context,
        artworkId: String,
        pageReferer: Category,
    ): Intent {
        return buildDetailIntentForIds(
            context = context,
            artworkIds = listOf(artworkId),
            initialIndex = 0,
            pageReferer = pageReferer,
        )
    }

    /**
     * authorCanTopArtwork is not passed, so every intent built here carries its default of false.
     */
    fun buildDetailIntentForIds(
        context: Context,
        artworkIds: List<String>,
        initialIndex: Int,
        pageReferer: Category,
    ): Intent {
        // The args are wrapped in BinderArgs and sent through createBinderIntent, the same binder
        // style as ArtworkDetailActivityRoute's BinderArgContract.
        return ActivityNavigator.createBinderIntent(
            context = context,
            className = "com.netease.huajia.artworks.ui.ArtworkDetailActivity",
            args = BinderArgs(
                ArtworkDetailArgs(
                    artworkIds = artworkIds,
                    initialIndex = initialIndex,
                    pageReferer = pageReferer,
                )
            ),
        )
    }

    /**
     * Single-artwork form of openDetailForIds, with a one-element list and initialIndex 0.
     */
    fun openDetail(
        context: Context,
        artworkId: String,
        pageReferer: Category,
    ) {
        openDetailForIds(
            context = context,
            artworkIds = listOf(artworkId),
            initialIndex = 0,
            pageReferer = pageReferer,
        )
    }

    fun openDetailForIds(
        context: Context,
        artworkIds: List<String>,
        initialIndex: Int,
        pageReferer: Category,
    ) {
        // Builds the intent the same way as buildDetailIntentForIds, so opening directly and
        // building an intent for later use send identical arguments.
        ActivityNavigator.startActivity(
            context,
            buildDetailIntentForIds(
                context = context,
                artworkIds = artworkIds,
                initialIndex = initialIndex,
                pageReferer = pageReferer,
            )
        )
    }

    /**
     * Opens the order files screen, passing the flag wrapped in ArtworksArgs.
     */
    fun openOrderFiles(
        context: Context,
        shouldShowSoldArtworks: Boolean
    ) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.artworks.ui.OrderFilesActivity",
            args = ArtworksArgs(shouldShowSoldArtworks),
        )
    }

    /**
     * Returned by the supplement info screen; the single flag is written as int 1 or 0.
     */
    data class SupplementArtworkInfoResult(
        val hasUpdated: Boolean,
    ) : ActivityResult {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (hasUpdated) 1 else 0)
        }

        class SupplementArtworkInfoResultCreator : Parcelable.Creator<SupplementArtworkInfoResult> {
            override fun createFromParcel(parcel: Parcel): SupplementArtworkInfoResult {
                return SupplementArtworkInfoResult(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<SupplementArtworkInfoResult?> {
                return arrayOfNulls(size)
            }
        }

        companion object CREATOR : Parcelable.Creator<SupplementArtworkInfoResult> by SupplementArtworkInfoResultCreator()
    }

    /**
     * Ties SupplementArtworkInfoArgs and SupplementArtworkInfoResult to the supplement info
     * activity named by this string.
     */
    abstract class SupplementArtworkInfoActivityRoute :
        ExtraArgContract<SupplementArtworkInfoArgs, SupplementArtworkInfoResult>("com.netease.huajia.artworks.ui.SupplementArtworkInfoActivity"),
        ActivityCallbacks<SupplementArtworkInfoResult>

    /**
     * Ties the tag editor dialog's args and result types to the dialog activity named by this
     * string.
     */
    abstract class ArtworkTagEditorDialogActivityRoute :
        ExtraArgContract<ArtworkTagEditorDialogArgs, ArtworkTagEditorDialogResult>("com.netease.huajia.artworks.ui.ArtworkTagEditorDialogActivity"),
        ActivityCallbacks<ArtworkTagEditorDialogResult>

    /**
     * Same tag and scene layout as EditArtworkTagArgs, but without a cover.
     */
    data class ArtworkTagEditorDialogArgs(
        val artworkId: String,
        val artworkTags: List<ArtworkTag>,
        val fromScene: TagSelectorScene,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(artworkId)
            parcel.writeInt(artworkTags.size)
            // Tags are written as a count and then one writeParcelable each, and read back with
            // this class's loader.
            artworkTags.forEach { parcel.writeParcelable(it, flags) }
            parcel.writeString(fromScene.name)
        }

        class ArtworkTagEditorDialogArgsCreator : Parcelable.Creator<ArtworkTagEditorDialogArgs> {
            override fun createFromParcel(parcel: Parcel): ArtworkTagEditorDialogArgs {
                return ArtworkTagEditorDialogArgs(
                    parcel.readString()!!,
                    buildList {
                        repeat(parcel.readInt()) {
                            add(parcel.readParcelable(ArtworkTagEditorDialogArgs::class.java.classLoader)!!)
                        }
                    },
                    TagSelectorScene.valueOf(parcel.readString()!!),
                )
            }

            override fun newArray(size: Int): Array<ArtworkTagEditorDialogArgs?> {
                return arrayOfNulls(size)
            }
        }

        companion object CREATOR : Parcelable.Creator<ArtworkTagEditorDialogArgs> by ArtworkTagEditorDialogArgsCreator()
    }

    /**
     * Bundles the cover, tags, optional linked product and scene for the supplement info screen.
     */
    data class SupplementArtworkInfoArgs(
        val artworkId: String,
        val artworkCover: Media,
        val artworkTags: List<ArtworkTag>,
        val linkedProduct: SelectedLinkedProduct?,
        val fromScene: TagSelectorScene,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(artworkId)
            parcel.writeParcelable(artworkCover, flags)
            parcel.writeInt(artworkTags.size)
            artworkTags.forEach { parcel.writeParcelable(it, flags) }
            // The optional product sits behind a presence int between the tags and the scene, so
            // that flag decides whether the product bytes come before the scene name.
            if (linkedProduct == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                linkedProduct.writeToParcel(parcel, flags)
            }
            parcel.writeString(fromScene.name)
        }

        class SupplementArtworkInfoArgsCreator : Parcelable.Creator<SupplementArtworkInfoArgs> {
            override fun createFromParcel(parcel: Parcel): SupplementArtworkInfoArgs {
                return SupplementArtworkInfoArgs(
                    parcel.readString()!!,
                    parcel.readParcelable(SupplementArtworkInfoArgs::class.java.classLoader)!!,
                    buildList {
                        repeat(parcel.readInt()) {
                            add(parcel.readParcelable(SupplementArtworkInfoArgs::class.java.classLoader)!!)
                        }
                    },
                    when (parcel.readInt()) {
                        0 -> null
                        else -> SelectedLinkedProduct.CREATOR.createFromParcel(parcel)
                    },
                    TagSelectorScene.valueOf(parcel.readString()!!),
                )
            }

            override fun newArray(size: Int): Array<SupplementArtworkInfoArgs?> {
                return arrayOfNulls(size)
            }
        }

        companion object CREATOR : Parcelable.Creator<SupplementArtworkInfoArgs> by SupplementArtworkInfoArgsCreator()
    }

    /**
     * updatedTags comes after hasUpdated and is sent in full regardless of that flag.
     */
    data class ArtworkTagEditorDialogResult(
        val hasUpdated: Boolean,
        val updatedTags: List<ArtworkTag>
    ) : ActivityResult {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The flag goes first, then the tag count and tags, matching the creator's read order.
            dest.writeInt(if (hasUpdated) 1 else 0)
            dest.writeInt(updatedTags.size)
            updatedTags.forEach { dest.writeParcelable(it, flags) }
        }

        class ArtworkTagEditorDialogResultCreator : Parcelable.Creator<ArtworkTagEditorDialogResult> {
            override fun createFromParcel(parcel: Parcel): ArtworkTagEditorDialogResult {
                return ArtworkTagEditorDialogResult(
                    parcel.readInt() != 0,
                    buildList {
                        repeat(parcel.readInt()) {
                            add(parcel.readParcelable(ArtworkTagEditorDialogResult::class.java.classLoader)!!)
                        }
                    },
                )
            }

            override fun newArray(size: Int): Array<ArtworkTagEditorDialogResult?> {
                return arrayOfNulls(size)
            }
        }

        companion object CREATOR : Parcelable.Creator<ArtworkTagEditorDialogResult> by ArtworkTagEditorDialogResultCreator()
    }

    /**
     * Ties LinkedProductSelectorArgs and LinkedProductSelectorResult to the linked product
     * selector activity named by this string.
     */
    abstract class LinkedProductSelectorActivityRoute :
        ExtraArgContract<LinkedProductSelectorArgs, LinkedProductSelectorResult>("com.netease.huajia.artworks.ui.LinkedProductSelectorActivity"),
        ActivityCallbacks<LinkedProductSelectorResult>
}
