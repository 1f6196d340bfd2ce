/*
 * Routes into a group of goods screens and defines the argument and result types they pass between
 * them. Each open or intent function builds an Intent through ActivityNavigator from a fully
 * qualified class name string and an ActivityArgs object; the args and results are Parcelable so
 * they can travel inside that Intent. In every Parcelable class, the CREATOR companion reads
 * values in exactly the order writeToParcel writes them, so changing one side means changing the
 * other. The abstract bases at the end tie a target class name to its argument and result types
 * for the activity-result API.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.ActivityResultCallback
import app.category.Category
import app.json.RawJson
import app.media2.MediaManagement as MediaSelection
import app.order.file.BaseOrderFile
import app.tracking.EventTracker
import com.netease.huajia.physical_base.model.RalvoTroParamsPayload
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.nav.IntResult
import app.nav.UnitArg
import app.build.Identifiable2

object RalvoTroRoutes {
    fun openWorkshop(
        context: Context,
        args: WorkshopArgs,
        pageReferer: Category,
    ) {
        // The click is logged first, with the referer the caller passed in, and only then is the
        // selector Intent built and started.
        EventTracker.logBazaarTabEntranceClick(context, pageReferer)
        ActivityNavigator.startActivity(context, createTypeSelectorIntent(context, args))
    }

    /**
     * Wraps the creation of extra intent to type selector activity.
     */
    fun createTypeSelectorIntent(
        context: Context, args: WorkshopArgs
    ): Intent {
        // Returns the Intent without logging, unlike openWorkshop, which wraps this call with the
        // tracking event.
        return ActivityNavigator.createExtraIntent(
            context = context,
            className = "com.netease.huajia.physical_goods.ui.PhysicalTypeSelectorActivity",
            args = args
        )
    }

    /**
     * Calls ActivityNavigator.navigate directly and passes UnitArg, so the cart screen receives no
     * argument values.
     */
    fun openShoppingCart(context: Context) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.physical_goods.ui.PhysicalShoppingCartActivity",
            args = UnitArg
        )
    }

    /**
     * Everything the preview screen receives: name, price in cents as a Long, optional stock,
     * intro text and images, the params payload, the SKU id and optional raw JSON. Only stock,
     * description, preview image and customize may be null; the other fields are read back with
     * non-null assertions, so they must stay non-null.
     */
    class ShopGoodsPreviewArgs(
        val goodsName: String,
        val goodsPriceCents: Long,
        val stock: Int?,
        val designIntroDescription: String?,
        val designedPreviewImage: MediaSelection?,
        val designIntroImages: List<MediaSelection>,
        val paramsPayload: RalvoTroParamsPayload,
        val skuId: String,
        val customize: RawJson?,
    ) : ActivityArgs, Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Compares all nine fields, including the intro image list element by element through List
         * equality. hashCode combines the same nine fields, so equal args hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShopGoodsPreviewArgs) return false
            if (goodsName != other.goodsName) return false
            if (goodsPriceCents != other.goodsPriceCents) return false
            if (stock != other.stock) return false
            if (designIntroDescription != other.designIntroDescription) return false
            if (designedPreviewImage != other.designedPreviewImage) return false
            if (designIntroImages != other.designIntroImages) return false
            if (paramsPayload != other.paramsPayload) return false
            if (skuId != other.skuId) return false
            if (customize != other.customize) return false
            return true
        }

        /**
         * A null stock contributes 0, the same as a stock of 0, so those two cases hash alike;
         * equals still tells them apart.
         */
        override fun hashCode(): Int {
            var result = goodsName.hashCode()
            result = 31 * result + goodsPriceCents.hashCode()
            result = 31 * result + (stock ?: 0)
            result = 31 * result + (designIntroDescription?.hashCode() ?: 0)
            result = 31 * result + (designedPreviewImage?.hashCode() ?: 0)
            result = 31 * result + designIntroImages.hashCode()
            result = 31 * result + paramsPayload.hashCode()
            result = 31 * result + skuId.hashCode()
            result = 31 * result + (customize?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "PhysicalShopGoodsPreviewArgs(" +
                    "goodsName=$goodsName, goodsPriceCents=$goodsPriceCents, stock=$stock," +
                    " designIntroDescription=$designIntroDescription, designedPreviewImage=$designedPreviewImage," +
                    " designIntroImages=$designIntroImages," +
                    " paramsPayload=$paramsPayload, skuId=$skuId, customize=$customize)"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(goodsName)
            dest.writeLong(goodsPriceCents)
            // Stock is written with a presence flag. When stock is not null, the block writes 1
            // before it yields the value, so stock = 5 writes the ints 1 then 5. A null stock
            // writes a single 0. createFromParcel reads the flag first and reads a second int only
            // when the flag is nonzero.
            dest.writeInt(
                if (stock == null) 0 else {
                    dest.writeInt(1)
                    stock
                }
            )
            dest.writeString(designIntroDescription)
            dest.writeParcelable(designedPreviewImage, flags)
            val images = designIntroImages
            // The list is written as its size followed by that many parcelables. With two intro
            // images the Parcel holds 2, the first image, then the second, and the reader loops
            // for the count it reads.
            dest.writeInt(images.size)
            images.forEach {
                dest.writeParcelable(it, flags)
            }
            dest.writeParcelable(paramsPayload, flags)
            dest.writeString(skuId)
            dest.writeParcelable(customize, flags)
        }

        companion object CREATOR : Parcelable.Creator<ShopGoodsPreviewArgs> {
            /**
             * Each local is read in the same order writeToParcel wrote it, and only then passed to
             * the named constructor call.
             */
            override fun createFromParcel(parcel: Parcel): ShopGoodsPreviewArgs {
                val goodsName = parcel.readString()!!
                val goodsPriceCents = parcel.readLong()
                val stock = if (parcel.readInt() == 0) null else parcel.readInt()
                val intro = parcel.readString()
                val preview = parcel.readParcelable<MediaSelection>(ShopGoodsPreviewArgs::class.java.classLoader)
                val introImagesSize = parcel.readInt()
                val introImages: MutableList<MediaSelection> = mutableListOf()
                repeat(introImagesSize) {
                    // Each element is asserted non-null, which matches the non-null element type
                    // that writeToParcel writes.
                    introImages += parcel.readParcelable<MediaSelection>(ShopGoodsPreviewArgs::class.java.classLoader)!!
                }
                // The payload and the SKU id are asserted non-null because the constructor
                // requires them and the writer always writes them.
                val paramsPayload = parcel.readParcelable<RalvoTroParamsPayload>(
                    ShopGoodsPreviewArgs::class.java.classLoader
                )!!
                val skuId = parcel.readString()!!
                val customize = parcel.readParcelable<RawJson>(ShopGoodsPreviewArgs::class.java.classLoader)

                return ShopGoodsPreviewArgs(
                    goodsName = goodsName,
                    goodsPriceCents = goodsPriceCents,
                    stock = stock,
                    designIntroDescription = intro,
                    designedPreviewImage = preview,
                    designIntroImages = introImages,
                    paramsPayload = paramsPayload,
                    skuId = skuId,
                    customize = customize,
                )
            }

            override fun newArray(size: Int): Array<ShopGoodsPreviewArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Two flags returned by the preview screen. Each is stored as an int, 1 or 0, and any nonzero
     * int reads back as true.
     */
    class ShopGoodsPreviewResults(
        val publishSuccess: Boolean,
        val limitedByMaxPublishCounts: Boolean,
    ) : ActivityResult, Parcelable {
        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShopGoodsPreviewResults) return false
            if (publishSuccess != other.publishSuccess) return false
            if (limitedByMaxPublishCounts != other.limitedByMaxPublishCounts) return false
            return true
        }

        override fun hashCode(): Int {
            var result = publishSuccess.hashCode()
            result = 31 * result + limitedByMaxPublishCounts.hashCode()
            return result
        }

        override fun toString(): String =
            "PhysicalShopGoodsPreviewResults(publishSuccess=$publishSuccess," +
                    " limitedByMaxPublishCounts=$limitedByMaxPublishCounts)"

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (publishSuccess) 1 else 0)
            dest.writeInt(if (limitedByMaxPublishCounts) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<ShopGoodsPreviewResults> {
            override fun createFromParcel(parcel: Parcel): ShopGoodsPreviewResults = ShopGoodsPreviewResults(
                publishSuccess = parcel.readInt() != 0,
                limitedByMaxPublishCounts = parcel.readInt() != 0,
            )

            override fun newArray(size: Int): Array<ShopGoodsPreviewResults?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Arguments for the detail activity: a required id, an optional BaseOrderFile and the referer
     * Category.
     */
    class GoodsDetailArgs(
        val ralvoTroId: String,
        val baseOrderFile: BaseOrderFile?,
        val pageReferer: Category
    ) : ActivityArgs, Parcelable {
        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GoodsDetailArgs) return false
            if (ralvoTroId != other.ralvoTroId) return false
            if (baseOrderFile != other.baseOrderFile) return false
            if (pageReferer != other.pageReferer) return false
            return true
        }

        override fun hashCode(): Int {
            var result = ralvoTroId.hashCode()
            result = 31 * result + (baseOrderFile?.hashCode() ?: 0)
            result = 31 * result + pageReferer.hashCode()
            return result
        }

        override fun toString(): String =
            "RalvoTroDetailArgs(ralvoTroId=$ralvoTroId, baseOrderFile=$baseOrderFile," +
                    " pageReferer=$pageReferer)"

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(ralvoTroId)
            dest.writeParcelable(baseOrderFile, flags)
            // Category is not declared Parcelable in this code, so it is cast here. The instance
            // passed in must implement Parcelable at runtime, or this cast throws
            // ClassCastException.
            dest.writeParcelable(pageReferer as Parcelable, flags)
        }

        companion object CREATOR : Parcelable.Creator<GoodsDetailArgs> {
            override fun createFromParcel(parcel: Parcel): GoodsDetailArgs {
                // The referer is read as a generic Parcelable and cast back to Category. That cast
                // needs a non-null value, which holds because writeToParcel always writes the
                // non-null field.
                return GoodsDetailArgs(
                    ralvoTroId = parcel.readString()!!,
                    baseOrderFile = parcel.readParcelable<BaseOrderFile>(GoodsDetailArgs::class.java.classLoader),
                    pageReferer = parcel.readParcelable<Parcelable>(GoodsDetailArgs::class.java.classLoader) as Category
                )
            }

            override fun newArray(size: Int): Array<GoodsDetailArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun openShopGoodsDetail(
        context: Context,
        goodsId: String,
        pageReferer: Category,
    ) {
        // Builds the Intent through intentToShopGoodsDetail and starts it. Unlike openWorkshop, it
        // makes no tracking call.
        ActivityNavigator.startActivity(context, intentToShopGoodsDetail(context, goodsId, pageReferer))
    }

    fun intentToGoodsDetail(
        context: Context,
        goodsId: String,
        baseOrderFile: BaseOrderFile?,
        pageReferer: Category
    ): Intent {
        // Wraps the id, the optional file and the referer in GoodsDetailArgs, whose ralvoTroId
        // field receives goodsId, and returns the Intent without starting it.
        return ActivityNavigator.createExtraIntent(
            context = context,
            className = "com.netease.huajia.physical_goods.ui.RalvoTroDetailActivity",
            args = GoodsDetailArgs(
                ralvoTroId = goodsId,
                baseOrderFile = baseOrderFile,
                pageReferer = pageReferer
            )
        )
    }

    fun intentToShopGoodsDetail(
        context: Context,
        goodsId: String,
        pageReferer: Category,
    ): Intent {
        return ActivityNavigator.createExtraIntent(
            context = context,
            className = "com.netease.huajia.physical_goods.ui.PhysicalShopGoodsDetailActivity",
            args = ShopGoodsDetailArgs(
                goodsId = goodsId,
                pageReferer = pageReferer,
            )
        )
    }

    class ShopGoodsDetailArgs(
        val goodsId: String,
        val pageReferer: Category,
    ): ActivityArgs, Parcelable {
        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShopGoodsDetailArgs) return false
            if (goodsId != other.goodsId) return false
            if (pageReferer != other.pageReferer) return false
            return true
        }

        override fun hashCode(): Int {
            var result = goodsId.hashCode()
            result = 31 * result + pageReferer.hashCode()
            return result
        }

        override fun toString(): String =
            "PhysicalShopGoodsDetailArgs(goodsId=$goodsId, pageReferer=$pageReferer)"

        /**
         * Uses the same casting rule as GoodsDetailArgs: pageReferer must be Parcelable at
         * runtime, and the reader casts it back to Category.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(goodsId)
            dest.writeParcelable(pageReferer as Parcelable, flags)
        }

        companion object CREATOR : Parcelable.Creator<ShopGoodsDetailArgs> {
            override fun createFromParcel(parcel: Parcel): ShopGoodsDetailArgs {
                return ShopGoodsDetailArgs(
                    goodsId = parcel.readString()!!,
                    pageReferer = parcel.readParcelable<Parcelable>(ShopGoodsDetailArgs::class.java.classLoader) as Category,
                )
            }

            override fun newArray(size: Int): Array<ShopGoodsDetailArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The tab defaults to OFFICIAL when omitted, but an explicit null is accepted and comes back
     * as null after a Parcel round trip.
     */
    class WorkshopArgs(
        val artworks: List<BaseOrderFile>,
        val initializedTab: WorkshopTab? = WorkshopTab.OFFICIAL,
    ): ActivityArgs, Parcelable {
        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WorkshopArgs) return false
            if (artworks != other.artworks) return false
            if (initializedTab != other.initializedTab) return false
            return true
        }

        override fun hashCode(): Int {
            var result = artworks.hashCode()
            result = 31 * result + (initializedTab?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "PhysicalWorkshopArgs(artworks=$artworks, initializedTab=$initializedTab)"

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Artworks are written as a count followed by each element, then the tab as a presence
            // flag plus its enum name. For two artworks and STORE, the Parcel holds 2, the first
            // artwork, the second artwork, 1, "STORE".
            dest.writeInt(artworks.size)
            artworks.forEach { dest.writeParcelable(it, flags) }

            initializedTab?.let {
                dest.writeInt(1)
                // The tab is stored by its constant name, not by its id, so the valueOf call in
                // createFromParcel depends on the constant names staying the same on both sides.
                dest.writeString(it.name)
            } ?: dest.writeInt(0)
        }

        companion object CREATOR : Parcelable.Creator<WorkshopArgs> {
            override fun createFromParcel(parcel: Parcel): WorkshopArgs {
                val artworksSize = parcel.readInt()
                // Artworks must be read before the tab flag, because the flag comes after the
                // whole list in the Parcel.
                val artworks = MutableList(artworksSize) {
                    parcel.readParcelable<BaseOrderFile>(WorkshopArgs::class.java.classLoader)!!
                }
                return WorkshopArgs(
                    artworks = artworks,
                    initializedTab = if (parcel.readInt() == 0) null else WorkshopTab.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<WorkshopArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each tab exposes a string id through Identifiable2. The Parcel code above uses name instead,
     * so the ids can change without affecting parceling.
     */
    enum class WorkshopTab(override val id: String): Identifiable2<String> {
        OFFICIAL("customize"),
        STORE("shop"),
    }

    /**
     * Each abstract base binds one target class name to its argument and result types through
     * ExtraArgContract and also implements ActivityResultCallback. A concrete subclass must
     * therefore supply onActivityResult, which receives a nullable result and must handle null.
     * This base names the same activity as intentToGoodsDetail.
     */
    abstract class GoodsDetailActivityBase : ExtraArgContract<
            GoodsDetailArgs, BooleanResult>(
                className = "com.netease.huajia.physical_goods.ui.RalvoTroDetailActivity"
    ),
        ActivityResultCallback<BooleanResult?>

    /**
     * Its class name string matches the one used by openShoppingCart, so both routes reach the
     * same activity.
     */
    abstract class ShoppingCartActivityBase : ExtraArgContract<
            UnitArg,
            IntResult>(
                className = "com.netease.huajia.physical_goods.ui.PhysicalShoppingCartActivity"
    ),
        ActivityResultCallback<IntResult?>

    /**
     * Pairs ShopGoodsPreviewArgs with ShopGoodsPreviewResults, the two Parcelable types defined
     * above.
     */
    abstract class ShopGoodsPreviewActivityBase : ExtraArgContract<
            ShopGoodsPreviewArgs,
            ShopGoodsPreviewResults>(
                className = "com.netease.huajia.physical_goods.ui.PhysicalShopGoodsPreviewActivity",
    ),
        ActivityResultCallback<ShopGoodsPreviewResults?>
}
