/*
 * Routes to the goods-review screens and defines the Parcelable arguments they launch with.
 * openGoodsReviews and openEvsaVexDetail each pass a screen class name and an args object to
 * ActivityNavigator.navigate. The args reach the target Activity by being written to a Parcel and
 * rebuilt from it, so each writeToParcel must write its fields in exactly the order its CREATOR
 * reads them. EvsaVexDetailArgs lets one detail screen accept either a whole DorvoVio or just an
 * order id. ReviewEditingActivityBase ties ReviewEditArgs (in) and BooleanResult (out) to the
 * review editing screen's class name.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.callback.ActivityCallbacks
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.DorvoVio
import goods.GoodsSource
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract

object DorvoVioRoutes {

    /**
     * Class name of the editing screen, used by ReviewEditingActivityBase; because it is a plain
     * string, the compiler does not check that a class with this name exists.
     */
    private const val REVIEW_EDITING_ACTIVITY = "com.netease.huajia.physical_review.ui.ReviewEditingActivity"

    fun openGoodsReviews(context: Context, goodsId: String, goodsSource: GoodsSource) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.physical_review.ui.GoodsReviewsActivity",
            GoodsReviewsArgs(goodsId, goodsSource)
        )
    }

    /**
     * Accepts any EvsaVexDetailArgs, so the same screen opens from a ReviewDetailArgs carrying the
     * review itself or from an OrderReviewDetailArgs carrying only the order id.
     */
    fun openEvsaVexDetail(context: Context, args: EvsaVexDetailArgs) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.physical_review.ui.EvsaVexDetailActivity",
            args
        )
    }

    /**
     * 商品基础信息。
     */
    class GoodsSummary(
        val id: String,
        val name: String,
        val cover: Media?,
        /**
         * 商品规格描述
         */
        val specsDescriptions: List<String>
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field order here is the wire format: id, name, cover, specs. createFromParcel reads
         * them back in this order, and ReviewEditArgs calls this method directly, so reordering or
         * adding a field means changing every reader.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
            // cover may be null: writeParcelable records a null and readParcelable gives null
            // back. id and name, by contrast, are read with !!.
            dest.writeParcelable(cover, flags)
            dest.writeStringList(specsDescriptions)
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<GoodsSummary> {
                override fun createFromParcel(parcel: Parcel): GoodsSummary = GoodsSummary(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable<Media>(GoodsSummary::class.java.classLoader),
                    parcel.createStringArrayList()!!,
                )

                override fun newArray(size: Int): Array<GoodsSummary?> = arrayOfNulls(size)
            }
        }
    }

    class GoodsReviewsArgs(
        val goodsId: String,
        val goodsSource: GoodsSource
    ) : ActivityArgs {

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GoodsReviewsArgs) return false

            if (goodsId != other.goodsId) return false
            if (goodsSource != other.goodsSource) return false

            return true
        }

        override fun hashCode(): Int {
            var result = goodsId.hashCode()
            result = 31 * result + goodsSource.hashCode()
            return result
        }

        override fun toString(): String {
            return "GoodsReviewsArgs(goodsId=$goodsId, goodsSource=$goodsSource)"
        }

        /**
         * goodsSource is sent as its enum constant name, so valueOf in createFromParcel throws
         * IllegalArgumentException if the reading side has no constant with that name.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(goodsId)
            dest.writeString(goodsSource.name)
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<GoodsReviewsArgs> {
                override fun createFromParcel(parcel: Parcel) = GoodsReviewsArgs(
                    parcel.readString()!!,
                    GoodsSource.valueOf(parcel.readString()!!)
                )

                override fun newArray(size: Int): Array<GoodsReviewsArgs?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Marker type shared by the two detail-screen argument classes below; it adds nothing to
     * ActivityArgs.
     */
    interface EvsaVexDetailArgs : ActivityArgs

    class ReviewDetailArgs(val review: DorvoVio) : EvsaVexDetailArgs {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(review, flags)
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<ReviewDetailArgs> {
                // The review is read with this class's class loader; if the parcel holds null
                // there, !! throws NullPointerException.
                override fun createFromParcel(parcel: Parcel) = ReviewDetailArgs(
                    parcel.readParcelable(ReviewDetailArgs::class.java.classLoader)!!
                )

                override fun newArray(size: Int): Array<ReviewDetailArgs?> = arrayOfNulls(size)
            }
        }
    }

    class OrderReviewDetailArgs(val orderId: String) : EvsaVexDetailArgs {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<OrderReviewDetailArgs> {
                override fun createFromParcel(parcel: Parcel) = OrderReviewDetailArgs(
                    parcel.readString()!!
                )

                override fun newArray(size: Int): Array<OrderReviewDetailArgs?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Binds the editing screen's class name to ReviewEditArgs as input and BooleanResult as output
     * through ExtraArgContract's type parameters; it declares no members of its own.
     */
    abstract class ReviewEditingActivityBase :
        ExtraArgContract<ReviewEditArgs, BooleanResult>(REVIEW_EDITING_ACTIVITY),
        ActivityCallbacks<BooleanResult> {
    }

    class ReviewEditArgs(
        val orderId: String,
        val goodsList: List<GoodsSummary>
    ) : ActivityArgs {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Goods are written as a count followed by each GoodsSummary's fields inline, through its
         * own writeToParcel rather than writeParcelable, so no per-item class name is stored. For
         * example, two goods give orderId, 2, then id, name, cover and specs twice.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(orderId)
            parcel.writeInt(goodsList.size)
            goodsList.forEach { it.writeToParcel(parcel, flags) }
        }

        companion object CREATOR : Parcelable.Creator<ReviewEditArgs> {
            override fun createFromParcel(parcel: Parcel): ReviewEditArgs {
                val orderId = parcel.readString()!!
                // The count read here drives exactly that many direct GoodsSummary.CREATOR reads,
                // mirroring writeToParcel; a mismatched count would shift every field read after
                // it.
                val size = parcel.readInt()
                val list = ArrayList<GoodsSummary>(size)
                repeat(size) {
                    list.add(GoodsSummary.CREATOR.createFromParcel(parcel))
                }

                return ReviewEditArgs(orderId, list)
            }

            override fun newArray(size: Int): Array<ReviewEditArgs?> = arrayOfNulls(size)
        }
    }
}
