/*
 * Collects the launch arguments, results and activity contracts for the closet screens, addressing
 * each target activity by a fully qualified class-name string rather than a class reference. Most
 * argument and result types are Parcelables written field by field, and each has a Creator whose
 * createFromParcel must read the same fields in the same order, so the two halves always change
 * together. Nullable numbers and enums go behind a 0/1 presence flag, and lists go behind their
 * size. Nested types are written inline through their own writeToParcel and read back through
 * their CREATOR. The abstract bases bind an argument type and a result type to a class name, and
 * the open helpers start screens through ActivityNavigator.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.media2.MediaManagement as MediaSelection
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.nav.UnitArg
import app.callback.ActivityCallbacks
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import kotlinx.parcelize.Parcelize
import ordertype.OrderType
import paint.source.PlatformSource

/**
 * Holds no properties of its own; every member is a nested type or a launch helper that keeps no
 * state between calls.
 */
object ClosetRouter {
    /**
     * The parcel layout is closetId, name, coverImage, showPrice, showGoodsPrice, description.
     * closetId and name are non-null in the constructor, so the reader's !! only fails if the
     * parcel came from a different layout.
     */
    data class ClosetInfoSettingArgs(
        val closetId: String,
        val name: String,
        val coverImage: Media?,
        val showPrice: Boolean,
        val showGoodsPrice: Boolean,
        val description: String?,
    ) : ActivityArgs {
        /**
         * 0 declares that no file descriptors are among the parcelled contents.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // changing ClosetInfoSettingArgs also requires updating ClosetInfoSettingArgs.CREATOR
            dest.writeString(closetId)
            dest.writeString(name)
            // writeParcelable records the concrete class name ahead of the data, or a null marker,
            // which is why the reader has to supply a class loader to rebuild the Media.
            dest.writeParcelable(coverImage, flags)
            // Booleans travel as ints. The reader treats any nonzero value as true, so a 1 written
            // here reads back as true and a 0 as false.
            dest.writeInt(if (showPrice) 1 else 0)
            dest.writeInt(if (showGoodsPrice) 1 else 0)
            dest.writeString(description)
        }

        /**
         * Reads in exactly the write order, because Parcel keeps no field names. For example,
         * showPrice = true and showGoodsPrice = false are written as 1 then 0, and read back as 1
         * != 0 (true) then 0 != 0 (false).
         */
        class ClosetInfoSettingArgsCreator : Parcelable.Creator<ClosetInfoSettingArgs> {
            override fun createFromParcel(parcel: Parcel): ClosetInfoSettingArgs {
                // changing ClosetInfoSettingArgs also requires updating ClosetInfoSettingArgs.CREATOR
                return ClosetInfoSettingArgs(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable(ClosetInfoSettingArgs::class.java.classLoader),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<ClosetInfoSettingArgs?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ClosetInfoSettingArgs> = ClosetInfoSettingArgsCreator()
        }
    }

    /**
     * Ties ClosetInfoSettingArgs and a BooleanResult to the settings activity's class name.
     * Nothing at compile time checks this string against a real class, so renaming or moving the
     * activity means editing it here.
     */
    abstract class ClosetInfoSettingActivityBase :
        ExtraArgContract<ClosetInfoSettingArgs, BooleanResult>(
            "com.netease.huajia.closet.ui.ClosetInfoSettingActivity",
        ),
        ActivityCallbacks<BooleanResult>

    /**
     * Passes UnitArg, so the list screen gets no real arguments. The intent is returned on its own
     * so a caller can start or handle it directly, and openClosetList is one such caller.
     */
    fun newClosetListIntent(context: Context): Intent =
        ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.closet.ui.ClosetListActivity",
            UnitArg,
        )

    fun openClosetList(context: Context) {
        ActivityNavigator.startActivity(context, newClosetListIntent(context))
    }

    /**
     * Carries only the closet id, written as one string and read back with !!, which matches the
     * non-null property.
     */
    data class ClosetDetailArgs(
        val closetId: String,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // changing ClosetDetailArgs also requires updating ClosetDetailArgs.CREATOR
            dest.writeString(closetId)
        }

        class ClosetDetailArgsCreator : Parcelable.Creator<ClosetDetailArgs> {
            override fun createFromParcel(parcel: Parcel): ClosetDetailArgs = ClosetDetailArgs(
                parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<ClosetDetailArgs?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ClosetDetailArgs> = ClosetDetailArgsCreator()
        }
    }

    /**
     * The result returned from the detail screen. isClosetDeleted travels as 1 or 0 and reads back
     * as true for any nonzero value.
     */
    data class ClosetDetailResults(
        val isClosetDeleted: Boolean,
    ) : ActivityResult {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (isClosetDeleted) 1 else 0)
        }

        class ClosetDetailResultsCreator : Parcelable.Creator<ClosetDetailResults> {
            override fun createFromParcel(parcel: Parcel): ClosetDetailResults = ClosetDetailResults(
                parcel.readInt() != 0,
            )

            override fun newArray(size: Int): Array<ClosetDetailResults?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ClosetDetailResults> = ClosetDetailResultsCreator()
        }
    }

    /**
     * Unlike the other contracts here, this one returns a ClosetDetailResults rather than a
     * BooleanResult, so callers can learn whether the closet was deleted.
     */
    abstract class ClosetDetailActivityBase :
        ExtraArgContract<ClosetDetailArgs, ClosetDetailResults>("com.netease.huajia.closet.ui.ClosetDetailActivity"),
        ActivityCallbacks<ClosetDetailResults>

    /**
     * Uses the same class-name string as ClosetDetailActivityBase, so the two have to stay equal
     * if the activity is renamed.
     */
    fun openClosetDetail(context: Context, closetId: String) {
        ActivityNavigator.navigate(context, "com.netease.huajia.closet.ui.ClosetDetailActivity", ClosetDetailArgs(closetId))
    }

    /**
     * One cover entry. It is always written inline through writeToParcel by its containers, never
     * through writeParcelable, so no class name precedes it and readers must call CREATOR
     * directly.
     */
    data class ClosetGoodsCover(
        val mediaManagement: MediaSelection,
        val orderFileId: String?,
        val goodsCoverId: String?,
        val isPrivateUrl: Boolean,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // changing ClosetGoodsCover also requires updating ClosetGoodsCover.CREATOR
            dest.writeParcelable(mediaManagement, flags)
            dest.writeString(orderFileId)
            dest.writeString(goodsCoverId)
            // isPrivateUrl is written last. It reads back as true for any nonzero int.
            dest.writeInt(if (isPrivateUrl) 1 else 0)
        }

        class ClosetGoodsCoverCreator : Parcelable.Creator<ClosetGoodsCover> {
            /**
             * Both ids are nullable and read straight back with readString, which returns null
             * when null was written.
             */
            override fun createFromParcel(parcel: Parcel): ClosetGoodsCover = ClosetGoodsCover(
                parcel.readParcelable<MediaSelection>(ClosetGoodsCover::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
            )

            override fun newArray(size: Int): Array<ClosetGoodsCover?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ClosetGoodsCover> = ClosetGoodsCoverCreator()
        }
    }

    /**
     * The goods edit contract is typed on this sealed base, so one contract accepts either a
     * single-goods modify or a multi-goods create. The base writes nothing itself; each subclass
     * writes its own layout and has its own CREATOR, and the fields passed to the base constructor
     * are what goodsInfos and closetId expose.
     */
    sealed class ClosetGoodsArgs(
        open val closetId: String,
        open val goodsInfos: List<InitializedGoodsInfo>,
    ) : ActivityArgs {
        /**
         * Every field is nullable. Strings and the seller use their own null handling, while
         * Longs, enums and the cover list get an explicit 0/1 flag before their value.
         */
        data class InitializedGoodsInfo(
            val goodsId: String?,
            val orderId: String?,
            val sellerInfo: BasicUser?,
            val customSellerName: String?,
            val name: String?,
            val coverImages: List<ClosetGoodsCover>?,
            val payPriceCents: Long?,
            val firstPayTsSeconds: Long?,
            val purchaseChannel: PlatformSource?,
            val customPurchaseChannelName: String?,
            val description: String?,
            val importFrom: OrderType?,
        ) : Parcelable {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // changing InitializedGoodsInfo also requires updating InitializedGoodsInfo.CREATOR
                dest.writeString(goodsId)
                dest.writeString(orderId)
                dest.writeParcelable(sellerInfo, flags)
                dest.writeString(customSellerName)
                dest.writeString(name)

                // Layout is a flag, then the size, then each cover inline. For example, two covers
                // write 1, 2, cover0 fields, cover1 fields, while null writes a single 0, so an
                // empty list (1, 0) stays distinct from null.
                if (coverImages == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeInt(coverImages.size)
                    for (it in coverImages) {
                        it.writeToParcel(dest, flags)
                    }
                }

                // writeLong has no null form, so the flag records absence. A null price writes
                // just 0, and 1999 writes 1 followed by 1999.
                if (payPriceCents == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeLong(payPriceCents)
                }

                if (firstPayTsSeconds == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeLong(firstPayTsSeconds)
                }

                // Enums travel by name. On read, valueOf throws IllegalArgumentException if the
                // name is not a constant of the reader's enum, for instance after a constant is
                // renamed.
                if (purchaseChannel == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeString(purchaseChannel.name)
                }

                // These two strings sit between the channel and importFrom and are read back in
                // the same spot.
                dest.writeString(customPurchaseChannelName)
                dest.writeString(description)

                if (importFrom == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeString(importFrom.name)
                }
            }

            class InitializedGoodsInfoCreator : Parcelable.Creator<InitializedGoodsInfo> {
                /**
                 * Kotlin evaluates constructor arguments left to right, so each parcel read
                 * happens in parameter order. Reordering the constructor parameters would
                 * desynchronise this reader from writeToParcel.
                 */
                override fun createFromParcel(parcel: Parcel): InitializedGoodsInfo = InitializedGoodsInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(InitializedGoodsInfo::class.java.classLoader),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // List(n) runs its initializer n times in index order, and each run
                        // consumes one cover from the parcel. n is the size written right after
                        // the presence flag.
                        List(parcel.readInt()) {
                            ClosetGoodsCover.CREATOR.createFromParcel(parcel)
                        }
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readLong()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readLong()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // The !! holds because the writer only puts a name after a 1 flag.
                        PlatformSource.valueOf(
                            parcel.readString()!!,
                        )
                    },
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        OrderType.valueOf(
                            parcel.readString()!!,
                        )
                    },
                )

                override fun newArray(size: Int): Array<InitializedGoodsInfo?> = arrayOfNulls(size)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<InitializedGoodsInfo> = InitializedGoodsInfoCreator()
            }
        }
    }

    /**
     * Wraps one goods entry. The base constructor receives listOf(goodsInfo), so goodsInfos always
     * has exactly one element for this subclass. Its parcel layout is closetId then the info
     * inline, with no size prefix, unlike ClosetGoodsCreateArgs.
     */
    data class ClosetGoodsModifyArgs(
        override val closetId: String,
        val goodsInfo: ClosetGoodsArgs.InitializedGoodsInfo,
    ) : ClosetGoodsArgs(closetId = closetId, goodsInfos = listOf(goodsInfo)) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // changing ClosetGoodsModifyArgs also requires updating ClosetGoodsModifyArgs.CREATOR
            dest.writeString(closetId)
            goodsInfo.writeToParcel(dest, flags)
        }

        class ClosetGoodsModifyArgsCreator : Parcelable.Creator<ClosetGoodsModifyArgs> {
            /**
             * Reads the closet id first, then one info through InitializedGoodsInfo.CREATOR,
             * mirroring the two writes.
             */
            override fun createFromParcel(parcel: Parcel): ClosetGoodsModifyArgs = ClosetGoodsModifyArgs(
                parcel.readString()!!,
                ClosetGoodsArgs.InitializedGoodsInfo.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int): Array<ClosetGoodsModifyArgs?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ClosetGoodsModifyArgs> = ClosetGoodsModifyArgsCreator()
        }
    }

    /**
     * Carries any number of goods plus a mode flag. The layout is closetId, count, each info
     * inline, then the flag. Three goods with the mode on write the id, 3, three info blocks, then
     * 1.
     */
    data class ClosetGoodsCreateArgs(
        override val closetId: String,
        override val goodsInfos: List<ClosetGoodsArgs.InitializedGoodsInfo>,
        val isMultipleGoodsImportMode: Boolean,
    ) : ClosetGoodsArgs(closetId = closetId, goodsInfos = goodsInfos) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // changing ClosetGoodsCreateArgs also requires updating ClosetGoodsCreateArgs.CREATOR
            dest.writeString(closetId)
            dest.writeInt(goodsInfos.size)
            for (it in goodsInfos) {
                it.writeToParcel(dest, flags)
            }
            dest.writeInt(if (isMultipleGoodsImportMode) 1 else 0)
        }

        class ClosetGoodsCreateArgsCreator : Parcelable.Creator<ClosetGoodsCreateArgs> {
            /**
             * The flag is read last, after List has consumed exactly the counted infos. Reading it
             * earlier would misalign every field.
             */
            override fun createFromParcel(parcel: Parcel): ClosetGoodsCreateArgs = ClosetGoodsCreateArgs(
                parcel.readString()!!,
                List(parcel.readInt()) {
                    ClosetGoodsArgs.InitializedGoodsInfo.CREATOR.createFromParcel(parcel)
                },
                parcel.readInt() != 0,
            )

            override fun newArray(size: Int): Array<ClosetGoodsCreateArgs?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ClosetGoodsCreateArgs> = ClosetGoodsCreateArgsCreator()
        }
    }

    /**
     * A launch may carry either ClosetGoodsModifyArgs or ClosetGoodsCreateArgs, and each subclass
     * unparcels through its own CREATOR.
     */
    abstract class ClosetGoodsEditActivityBase :
        ExtraArgContract<ClosetGoodsArgs, BooleanResult>("com.netease.huajia.closet.ui.ClosetGoodsEditActivity"),
        ActivityCallbacks<BooleanResult>

    /**
     * Both ids are non-null and are read back with !! in the same closetId-then-goodsId order.
     */
    data class ClosetGoodsDetailArgs(
        val closetId: String,
        val goodsId: String,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // changing ClosetGoodsDetailArgs also requires updating ClosetGoodsDetailArgs.CREATOR
            dest.writeString(closetId)
            dest.writeString(goodsId)
        }

        class ClosetGoodsDetailArgsCreator : Parcelable.Creator<ClosetGoodsDetailArgs> {
            override fun createFromParcel(parcel: Parcel): ClosetGoodsDetailArgs = ClosetGoodsDetailArgs(
                parcel.readString()!!,
                parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<ClosetGoodsDetailArgs?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ClosetGoodsDetailArgs> = ClosetGoodsDetailArgsCreator()
        }
    }

    /**
     * The parameters take goodsId before closetId, while the args constructor takes closetId
     * first. The call below reorders them, so positional callers must follow this signature.
     */
    fun openClosetGoodsDetail(
        context: Context,
        goodsId: String,
        closetId: String,
    ) {
        ActivityNavigator.navigate(context, "com.netease.huajia.closet.ui.ClosetGoodsDetailActivity", ClosetGoodsDetailArgs(closetId, goodsId))
    }

    /**
     * Layout is closetId, the order count, then each order inline through its own writeToParcel.
     */
    data class ClosetMultipleImportArgs(
        val closetId: String,
        val orders: List<ClosetMultipleImportOrder>,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // changing ClosetMultipleImportArgs also requires updating ClosetMultipleImportArgs.CREATOR
            dest.writeString(closetId)
            dest.writeInt(orders.size)
            for (it in orders) {
                it.writeToParcel(dest, flags)
            }
        }

        class ClosetMultipleImportArgsCreator : Parcelable.Creator<ClosetMultipleImportArgs> {
            override fun createFromParcel(parcel: Parcel): ClosetMultipleImportArgs = ClosetMultipleImportArgs(
                parcel.readString()!!,
                List(parcel.readInt()) {
                    ClosetMultipleImportOrder.CREATOR.createFromParcel(parcel)
                },
            )

            override fun newArray(size: Int): Array<ClosetMultipleImportArgs?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ClosetMultipleImportArgs> = ClosetMultipleImportArgsCreator()
        }
    }

    /**
     * Binds the multiple-import args to a BooleanResult and the import activity's class name.
     */
    abstract class ClosetOrdersMultipleImportActivityBase :
        ExtraArgContract<ClosetMultipleImportArgs, BooleanResult>(
            "com.netease.huajia.closet.ui.ClosetOrdersMultipleImportActivity",
        ),
        ActivityCallbacks<BooleanResult>

    /**
     * Travels only inline inside ClosetMultipleImportArgs, yet it is declared as ActivityArgs.
     * payPriceCents and payPriceCny are carried side by side, and neither is derived from the
     * other here.
     */
    data class ClosetMultipleImportOrder(
        val coverImages: List<ClosetGoodsCover>?,
        val orderId: String?,
        val name: String?,
        val payPriceCents: Long?,
        val payPriceCny: String?,
        val sellerInfo: BasicUser?,
        val firstPayTimeSeconds: Long?,
        val importFrom: OrderType?,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // changing ClosetMultipleImportOrder also requires updating ClosetMultipleImportOrder.CREATOR
            if (coverImages == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(coverImages.size)
                for (it in coverImages) {
                    it.writeToParcel(dest, flags)
                }
            }

            dest.writeString(orderId)
            dest.writeString(name)

            if (payPriceCents == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(payPriceCents)
            }

            // payPriceCny is written between payPriceCents and the seller, and the reader takes it
            // in that same position.
            dest.writeString(payPriceCny)
            // The seller is written with its class name and rebuilt with this class's loader on
            // read, or as null.
            dest.writeParcelable(sellerInfo, flags)

            if (firstPayTimeSeconds == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(firstPayTimeSeconds)
            }

            // importFrom goes last, behind a flag, and is read back by name through valueOf.
            if (importFrom == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeString(importFrom.name)
            }
        }

        class ClosetMultipleImportOrderCreator : Parcelable.Creator<ClosetMultipleImportOrder> {
            override fun createFromParcel(parcel: Parcel): ClosetMultipleImportOrder = ClosetMultipleImportOrder(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    List(parcel.readInt()) {
                        ClosetGoodsCover.CREATOR.createFromParcel(parcel)
                    }
                },
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                parcel.readString(),
                parcel.readParcelable(ClosetMultipleImportOrder::class.java.classLoader),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    OrderType.valueOf(
                        parcel.readString()!!,
                    )
                },
            )

            override fun newArray(size: Int): Array<ClosetMultipleImportOrder?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ClosetMultipleImportOrder> = ClosetMultipleImportOrderCreator()
        }
    }

    /**
     * Written into ClosetImportSelectorArgs by constant name, so renaming a constant breaks
     * reading parcels written under the old name.
     */
    enum class ImportScene {
        CLOSET_IMPORT,
        COMMUNITY_FEED,
    }

    /**
     * The defaults of 15 and CLOSET_IMPORT apply only when Kotlin code constructs the args. A
     * parcel always carries explicit values, so the creator never falls back to them.
     */
    data class ClosetImportSelectorArgs(
        val closetId: String,
        val maxSelectCount: Int = 15,
        val scene: ImportScene = ImportScene.CLOSET_IMPORT,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // changing ClosetImportSelectorArgs also requires updating ClosetImportSelectorArgs.CREATOR
            dest.writeString(closetId)
            dest.writeInt(maxSelectCount)
            dest.writeString(scene.name)
        }

        class ClosetImportSelectorArgsCreator : Parcelable.Creator<ClosetImportSelectorArgs> {
            /**
             * The count is read positionally, then scene is passed by name after the positional
             * arguments. The reads still run in argument order: id, count, scene.
             */
            override fun createFromParcel(parcel: Parcel): ClosetImportSelectorArgs = ClosetImportSelectorArgs(
                parcel.readString()!!,
                parcel.readInt(),
                scene = ImportScene.valueOf(parcel.readString()!!),
            )

            override fun newArray(size: Int): Array<ClosetImportSelectorArgs?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ClosetImportSelectorArgs> = ClosetImportSelectorArgsCreator()
        }
    }

    /**
     * This base and OrderSelectorResultActivityBase below target the same OrderSelectorActivity
     * class name with the same args. They differ only in the result type, so a caller picks the
     * contract by whether it wants a plain boolean or an OrderPickResult.
     */
    abstract class OrderSelectorActivityBase :
        ExtraArgContract<ClosetImportSelectorArgs, BooleanResult>("com.netease.huajia.closet.ui.OrderSelectorActivity"),
        ActivityCallbacks<BooleanResult>

    /**
     * The result of picking one order. Layout is orderId, name, flagged priceCents, artistId,
     * artistName, then flagged importFrom. Here the write target is named parcel rather than dest,
     * but it works the same way.
     */
    data class OrderPickResult(
        val orderId: String?,
        val name: String?,
        val priceCents: Long?,
        val artistId: String?,
        val artistName: String?,
        val importFrom: OrderType?,
    ) : ActivityResult {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // changing OrderPickResult also requires updating OrderPickResult.CREATOR
            parcel.writeString(orderId)
            parcel.writeString(name)

            // A missing price writes only 0. For example, 5000 cents writes 1 then 5000, and the
            // reader takes the long only after seeing a nonzero flag.
            if (priceCents == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(priceCents)
            }

            parcel.writeString(artistId)
            parcel.writeString(artistName)

            if (importFrom == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(importFrom.name)
            }
        }

        class OrderPickResultCreator : Parcelable.Creator<OrderPickResult> {
            /**
             * Reads the six fields in the same order and flag positions as writeToParcel above.
             */
            override fun createFromParcel(parcel: Parcel): OrderPickResult = OrderPickResult(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    OrderType.valueOf(
                        parcel.readString()!!,
                    )
                },
            )

            override fun newArray(size: Int): Array<OrderPickResult?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OrderPickResult> = OrderPickResultCreator()
        }
    }

    /**
     * Same activity and args as OrderSelectorActivityBase, but it yields an OrderPickResult
     * instead of a boolean.
     */
    abstract class OrderSelectorResultActivityBase :
        ExtraArgContract<ClosetImportSelectorArgs, OrderPickResult>("com.netease.huajia.closet.ui.OrderSelectorActivity"),
        ActivityCallbacks<OrderPickResult>

    // The goods management and goods sort screens' launch args and contracts, by class name as above
    // (their files, still pending, declare the same in their companions; the detail opens them).
    @Parcelize
    data class ClosetGoodsManagementArgs(val closetId: String, val goodsSortTypeId: String?) : ActivityArgs

    /**
     * Binds ClosetGoodsManagementArgs and a BooleanResult to the management activity's class name.
     */
    abstract class ClosetGoodsManagementActivityBase :
        ExtraArgContract<ClosetGoodsManagementArgs, BooleanResult>("com.netease.huajia.closet.ui.ClosetGoodsManagementActivity"),
        ActivityCallbacks<BooleanResult>

    @Parcelize
    data class ClosetGoodsSortArgs(val closetId: String, val sortTypeId: String?) : ActivityArgs

    /**
     * Binds the sort args and a BooleanResult to the sort activity's class name. The string is
     * unchecked at compile time, as with every contract here.
     */
    abstract class ClosetGoodsSortActivityBase :
        ExtraArgContract<ClosetGoodsSortArgs, BooleanResult>("com.netease.huajia.closet.ui.ClosetGoodsSortActivity"),
        ActivityCallbacks<BooleanResult>
}
