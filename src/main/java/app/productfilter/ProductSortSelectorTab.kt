/*
 * Describes one sort tab: a numeric id, the sort id kept in sortValue, a display name and an
 * optional direction. Parcelable is written by hand, so writeToParcel and createFromParcel must
 * handle the same fields in the same order. The optional direction is stored as a 0/1 flag
 * followed, only when 1, by its enum name. The companion is both the CREATOR and the holder of the
 * predefined tabs, whose sortValue comes from ProductSortOrder ids.
 */
package app.productfilter

import android.os.Parcel
import android.os.Parcelable
import home_products.viewmodel.ProductSortOrder

data class ProductSortSelectorTab(
    val id: Int,
    val sortValue: String?,
    val sortName: String,
    val sortTabType: SortOrder?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(sortValue)
        parcel.writeString(sortName)
        // The flag tells the reader whether a name follows, e.g. DESC writes 1 then "DESC", while
        // null writes only 0.
        parcel.writeInt(sortTabType?.let { 1 } ?: 0)
        sortTabType?.let { parcel.writeString(it.name) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProductSortSelectorTab> {
        val newestTab = ProductSortSelectorTab(1, ProductSortOrder.NEWEST.id, "最新", null)
        /**
         * Both price tabs carry the label 价格 and differ only in id, sort id and direction.
         */
        private val highestPriceTab = ProductSortSelectorTab(2, ProductSortOrder.HIGHEST_PRICE.id, "价格", SortOrder.DESC)
        private val lowestPriceTab = ProductSortSelectorTab(3, ProductSortOrder.LOWEST_PRICE.id, "价格", SortOrder.ASC)
        val soldCountMostTab = ProductSortSelectorTab(4, ProductSortOrder.SOLD_COUNT_MOST.id, "销量", null)
        val collectionMostTab = ProductSortSelectorTab(5, ProductSortOrder.COLLECTION_MOST.id, "收藏", null)
        private val hotRecTab = ProductSortSelectorTab(6, ProductSortOrder.HOT_REC.id, "默认", null)
        val randomTab = ProductSortSelectorTab(7, ProductSortOrder.RANDOM.id, "默认", null)
        val recentSaleTab = ProductSortSelectorTab(8, ProductSortOrder.RECENT_SALE.id, "最近开售", null)

        /**
         * Reads in write order; sortName uses !! because writeToParcel always writes the non-null
         * name.
         */
        override fun createFromParcel(parcel: Parcel): ProductSortSelectorTab {
            return ProductSortSelectorTab(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt().let { if (it == 0) null else SortOrder.valueOf(parcel.readString()!!) }
            )
        }

        override fun newArray(size: Int): Array<ProductSortSelectorTab?> {
            return arrayOfNulls(size)
        }
    }
}
