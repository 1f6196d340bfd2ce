/*
 * Routes to the product detail and snapshot screens and defines the parcelable data those screens
 * exchange. Launch arguments use @Parcelize, while the two result classes implement Parcelable by
 * hand, writing each Boolean as an int and reading it back in the same order. openProductDetail
 * fills in defaults and delegates to buildProductDetailIntent, which wraps everything in
 * ProductDetailArgs for ActivityNavigator. ProductDetailActivityBase binds the same class name to
 * ProductDetailArgs and ProductDetailResult.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.category.Category
import app.media2.MediaManagement as MediaSelection
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.callback.ActivityCallbacks
import com.netease.huajia.products.model.ProductForBuyer
import kotlinx.parcelize.Parcelize

object ProductDetailNavigator {
    /**
     * The parameters come in a different order from ProductDetailArgs, with isOversea before
     * modelType. The positional constructor call below therefore reorders them, and changing
     * either order means updating both.
     */
    fun buildProductDetailIntent(
        context: Context,
        id: String,
        referer: Category,
        isOversea: Boolean,
        modelType: Int?,
        hotSupport: String?,
    ): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.product_detail.ui.ProductDetailActivity",
            ProductDetailArgs(id, referer, modelType, hotSupport, isOversea),
        )
    }

    /**
     * Only id and referer are required; modelType and hotSupport default to null, and isOversea
     * defaults to false.
     */
    fun openProductDetail(
        context: Context,
        id: String,
        referer: Category,
        modelType: Int? = null,
        isOversea: Boolean = false,
        hotSupport: String? = null,
    ) {
        ActivityNavigator.startActivity(
            context,
            buildProductDetailIntent(context, id, referer, isOversea, modelType, hotSupport),
        )
    }

    fun openProductSnapshot(
        context: Context,
        productSnapshotId: String,
        orderId: String?,
        ovs: Boolean,
    ) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.product_detail.ui.ProductSnapshotActivity",
            ProductSnapshotArgs(productSnapshotId, orderId, ovs),
        )
    }

    abstract class ProductDetailActivityBase() : ExtraArgContract<ProductDetailArgs, ProductDetailResult>(
        "com.netease.huajia.product_detail.ui.ProductDetailActivity"
    ), ActivityCallbacks<ProductDetailResult>

    data class ProductDetailResult(
        val collectionStatusChanged: Boolean,
        val rollStatusChanged: Boolean,
        val bidStatusChanged: Boolean = false,
    ) : ActivityResult {
        /**
         * Reads three ints in the order writeToParcel wrote them, and any nonzero value becomes
         * true. For example, 1,0,1 yields collection true, roll false and bid true.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
        )

        /**
         * Adding or reordering a field must be mirrored in the Parcel constructor, or values land
         * in the wrong property.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (collectionStatusChanged) 1 else 0)
            parcel.writeInt(if (rollStatusChanged) 1 else 0)
            parcel.writeInt(if (bidStatusChanged) 1 else 0)
        }

        override fun describeContents(): Int = 0

        /**
         * It is named CREATOR so that Parcelable unmarshalling finds it as the static CREATOR
         * field.
         */
        companion object CREATOR : Parcelable.Creator<ProductDetailResult> {
            override fun createFromParcel(parcel: Parcel): ProductDetailResult =
                ProductDetailResult(parcel)

            override fun newArray(size: Int): Array<ProductDetailResult?> =
                arrayOfNulls(size)
        }
    }

    @Parcelize
    data class ProductPreviewArgs(
        val canCommit: Boolean,
        val product: ProductForBuyer,
        val cover: MediaSelection?,
        val descriptionImages: List<MediaSelection>?,
    ) : ActivityArgs

    /**
     * Holds a single flag, written as 1 or 0 and read back with any nonzero value treated as true.
     */
    data class ProductPreviewResult(
        val isCommit: Boolean,
    ) : ActivityResult {
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isCommit) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<ProductPreviewResult> {
            override fun createFromParcel(parcel: Parcel): ProductPreviewResult =
                ProductPreviewResult(parcel)

            override fun newArray(size: Int): Array<ProductPreviewResult?> =
                arrayOfNulls(size)
        }
    }

    @Parcelize
    data class ProductSnapshotArgs(
        val productSnapshotId: String,
        val orderId: String?,
        val ovs: Boolean,
    ) : ActivityArgs

    /**
     * isOversea defaults to false when the class is constructed without it.
     */
    @Parcelize
    data class ProductDetailArgs(
        val id: String,
        val referer: Category,
        val modelType: Int?,
        val hotSupport: String?,
        val isOversea: Boolean = false,
    ) : ActivityArgs
}
