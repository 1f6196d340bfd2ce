/*
 * Builds arguments, results and launch paths for product management screens. Argument classes
 * flatten their fields into a Parcel, using enum names for enums, 1 or 0 ints for booleans, and
 * nested Parcelables for product models, and each CREATOR reads fields back in exactly the write
 * order. Three abstract route classes pair a screen class name with an argument type and a result
 * type for ExtraArgContract and ActivityCallbacks. openProductManagement turns a numeric status id
 * into a PublishStatus, then buildProductManagementIntent wraps it with the initial tab into
 * ManagementListArgs and an Intent that ActivityNavigator.startActivity launches.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.callback.ActivityCallbacks
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.nav.StringResult
import app.product.model.PublishStatus
import com.netease.huajia.products.model.ProductForSeller
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.ProductTypeSelectorItemInfo

object ProductManagementRoutes {
    /**
     * Parceled by constant name inside ManagementListArgs, so renaming a constant changes what
     * valueOf accepts on read.
     */
    enum class InitialMainTab {
        DOMESTIC,
        OVERSEA
    }

    data class ProductHeatingArgs(
        val product: ProductForSeller,
        val ovs: Boolean
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The product is written as a nested Parcelable, so createFromParcel must read it with
            // a class loader that can resolve ProductForSeller.
            dest.writeParcelable(product, flags)
            dest.writeInt(if (ovs) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductHeatingArgs> =
                object : Parcelable.Creator<ProductHeatingArgs> {
                    // Uses this class's class loader to resolve the nested ProductForSeller; a
                    // null product read back makes the !! throw NullPointerException.
                    override fun createFromParcel(parcel: Parcel): ProductHeatingArgs {
                        return ProductHeatingArgs(
                            parcel.readParcelable<ProductForSeller>(ProductHeatingArgs::class.java.classLoader)!!,
                            parcel.readInt() != 0
                        )
                    }

                    override fun newArray(size: Int): Array<ProductHeatingArgs?> = arrayOfNulls(size)
                }
        }
    }

    /**
     * Parcel layout is the product, the nullable selected item, an item count, and then that many
     * items, in this order.
     */
    data class ProductTypeChangeArgs(
        val product: ProductForSeller,
        val currentSelectedProductTypeItem: ProductTypeSelectorItemInfo?,
        val productTypeItems: List<ProductTypeSelectorItemInfo>
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(product, flags)
            // writeParcelable accepts null and marks it, so a missing selection reads back as null
            // instead of shifting the following fields.
            dest.writeParcelable(currentSelectedProductTypeItem, flags)
            // The count tells the reader how many items follow, for example 3 items are written as
            // the int 3 and then three parcelables.
            dest.writeInt(productTypeItems.size)
            productTypeItems.forEach { item ->
                dest.writeParcelable(item, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductTypeChangeArgs> =
                object : Parcelable.Creator<ProductTypeChangeArgs> {
                    // The suppression covers the cast of the built list at the return, which
                    // Kotlin cannot check element by element.
                    @Suppress("UNCHECKED_CAST")
                    override fun createFromParcel(parcel: Parcel): ProductTypeChangeArgs {
                        val product: ProductForSeller? =
                            parcel.readParcelable(ProductTypeChangeArgs::class.java.classLoader)
                        val currentSelectedItem: ProductTypeSelectorItemInfo? =
                            parcel.readParcelable(ProductTypeChangeArgs::class.java.classLoader)
                        val itemCount = parcel.readInt()
                        // readParcelable returns a nullable value, so the list is built as a list
                        // of nullable items; the later cast to a non-null element type does not
                        // inspect elements at runtime.
                        val productTypeItems = buildList(itemCount) {
                            repeat(itemCount) {
                                add(
                                    parcel.readParcelable<ProductTypeSelectorItemInfo>(ProductTypeChangeArgs::class.java.classLoader)
                                )
                            }
                        }
                        // Only product gets !!, so a null product throws NullPointerException,
                        // while a null current selection is passed on as is.
                        return ProductTypeChangeArgs(
                            product = product!!,
                            currentSelectedProductTypeItem = currentSelectedItem,
                            productTypeItems = productTypeItems as List<ProductTypeSelectorItemInfo>
                        )
                    }

                    override fun newArray(size: Int): Array<ProductTypeChangeArgs?> = arrayOfNulls(size)
                }
        }
    }

    data class ProductTypeChangeResult(
        val changeToProductType: ProductType
    ) : ActivityResult {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // ProductType is written as a nested Parcelable, so the reader needs a class loader
            // that can find it.
            dest.writeParcelable(changeToProductType, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductTypeChangeResult> =
                object : Parcelable.Creator<ProductTypeChangeResult> {
                    override fun createFromParcel(parcel: Parcel): ProductTypeChangeResult {
                        // A null ProductType read back makes the !! throw NullPointerException, so
                        // this result always holds a type once built.
                        return ProductTypeChangeResult(
                            changeToProductType = parcel.readParcelable<ProductType>(ProductTypeChangeResult::class.java.classLoader)!!
                        )
                    }

                    override fun newArray(size: Int): Array<ProductTypeChangeResult?> = arrayOfNulls(size)
                }
        }
    }

    data class ManagementListArgs(
        val publishStatus: PublishStatus,
        val initialMainTabForOvs: InitialMainTab
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        /**
         * Both enums are written by name, so createFromParcel decodes them with valueOf and a
         * renamed constant breaks reading.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(publishStatus.name)
            dest.writeString(initialMainTabForOvs.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ManagementListArgs> =
                object : Parcelable.Creator<ManagementListArgs> {
                    // A null string makes !! throw NullPointerException, and an unknown name makes
                    // valueOf throw IllegalArgumentException.
                    override fun createFromParcel(parcel: Parcel): ManagementListArgs {
                        return ManagementListArgs(
                            publishStatus = PublishStatus.valueOf(parcel.readString()!!),
                            initialMainTabForOvs = InitialMainTab.valueOf(parcel.readString()!!)
                        )
                    }

                    override fun newArray(size: Int): Array<ManagementListArgs?> = arrayOfNulls(size)
                }
        }
    }

    data class ManagementDetailArgs(
        val oversea: Boolean,
        val productId: String
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The flag int comes first and the id second, and createFromParcel reads in the same
            // order.
            dest.writeInt(if (oversea) 1 else 0)
            dest.writeString(productId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ManagementDetailArgs> =
                object : Parcelable.Creator<ManagementDetailArgs> {
                    override fun createFromParcel(parcel: Parcel): ManagementDetailArgs {
                        return ManagementDetailArgs(
                            oversea = parcel.readInt() != 0,
                            productId = parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<ManagementDetailArgs?> = arrayOfNulls(size)
                }
        }
    }

    /**
     * Contract for the heating screen: it takes ProductHeatingArgs and reports a BooleanResult,
     * and the callbacks use that same result type.
     */
    abstract class ProductHeatingActivityRoute :
        ExtraArgContract<ProductHeatingArgs, BooleanResult>(
            "com.netease.huajia.product_management.ui.ProductHeatingActivity"
        ),
        ActivityCallbacks<BooleanResult>

    /**
     * Contract for the type change screen: it takes ProductTypeChangeArgs and reports a
     * ProductTypeChangeResult carrying the chosen ProductType.
     */
    abstract class ProductTypeChangeActivityRoute :
        ExtraArgContract<ProductTypeChangeArgs, ProductTypeChangeResult>(
            "com.netease.huajia.product_management.ProductTypeChangeActivity"
        ),
        ActivityCallbacks<ProductTypeChangeResult>

    /**
     * Contract for the detail screen: it takes ManagementDetailArgs and reports a StringResult.
     */
    abstract class ProductManagementDetailActivityRoute :
        ExtraArgContract<ManagementDetailArgs, StringResult>(
            "com.netease.huajia.product_management.ProductManagementDetailActivity"
        ),
        ActivityCallbacks<StringResult>

    /**
     * publishStatusId is matched against PublishStatus.id, not the entry's position; firstOrNull
     * takes the first declared entry whose id matches, so if two entries shared an id the earlier
     * one would win.
     */
    fun openProductManagement(
        context: Context,
        publishStatusId: Int = 1,
        initialMainTabForOvs: InitialMainTab = InitialMainTab.DOMESTIC
    ) {
        /**
         * Launches through startActivity with a prebuilt Intent rather than navigate, so the
         * Intent construction lives in buildProductManagementIntent.
         */
        ActivityNavigator.startActivity(
            context = context,
            intent = buildProductManagementIntent(
                context = context,
                // Unknown status ids fall back to ON_SALE
                publishStatus = PublishStatus.entries.firstOrNull { it.id == publishStatusId }
                    ?: PublishStatus.ON_SALE,
                initialMainTabForOvs = initialMainTabForOvs
            )
        )
    }

    /**
     * Returns the Intent without starting it; openProductManagement is the caller here that starts
     * it, and the Intent carries both the status and the initial tab as ManagementListArgs.
     */
    fun buildProductManagementIntent(
        context: Context,
        publishStatus: PublishStatus,
        initialMainTabForOvs: InitialMainTab
    ): Intent {
        return ActivityNavigator.createExtraIntent(
            context = context,
            className = "com.netease.huajia.product_management.ProductManagementActivity",
            args = ManagementListArgs(
                publishStatus = publishStatus,
                initialMainTabForOvs = initialMainTabForOvs
            )
        )
    }
}
