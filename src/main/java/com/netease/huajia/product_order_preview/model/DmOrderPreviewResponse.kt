/*
 * Defines the full order-preview payload: the goods, the artist, payment methods, the payment
 * order, agreements, the account, a price list and optional extras. Moshi maps it from JSON
 * through the @Json names, and the class also implements Parcelable by hand. writeToParcel and the
 * CREATOR must read and write the fields in exactly the same order. Lists are written as a count
 * followed by their elements, and the nullable extras field is written behind a 0/1 flag.
 */
package com.netease.huajia.product_order_preview.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.UserForOrder
import com.netease.huajia.pay_api.model.PayPriceDM
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList

/**
 * With generateAdapter = true, Moshi finds DmOrderPreviewResponseJsonAdapter by its class name to
 * handle this type.
 */
@JsonClass(generateAdapter = true)
data class DmOrderPreviewResponse(
    @Json(name = "goods")
    val goods: DmGoodsForOrder,
    @Json(name = "artist")
    val artist: UserForOrder,
    @Json(name = "pay_methods")
    val payMethods: List<PayMethod>,
    @Json(name = "pay_order")
    val payOrder: PayOrderInfo,
    @Json(name = "agreements")
    val agreements: List<DmAgreement>,
    @Json(name = "account")
    val account: DmAccountForOrder,
    @Json(name = "pay_price_list")
    val payPriceList: List<PayPriceDM>,
    @Json(name = "extras")
    val extras: DmExtras?,
) : Parcelable {
    /**
     * Returning 0 declares that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // goods, payOrder, agreements, account and extras are written without a class name and
        // read back through their CREATORs, while artist, payMethods and payPriceList go through
        // writeParcelable, which records the class so that readParcelable can rebuild them.
        goods.writeToParcel(dest, flags)
        dest.writeParcelable(artist, flags)
        dest.writeInt(payMethods.size)
        payMethods.forEach {
            dest.writeParcelable(it, flags)
        }
        payOrder.writeToParcel(dest, flags)
        dest.writeInt(agreements.size)
        agreements.forEach {
            it.writeToParcel(dest, flags)
        }
        account.writeToParcel(dest, flags)
        dest.writeInt(payPriceList.size)
        payPriceList.forEach {
            dest.writeParcelable(it, flags)
        }
        // The flag lets the reader tell a null extras from a present one, since a null object
        // itself cannot be written here.
        if (extras == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            extras.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DmOrderPreviewResponse> =
            object : Parcelable.Creator<DmOrderPreviewResponse> {
                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(source: Parcel): DmOrderPreviewResponse {
                    val goods = DmGoodsForOrder.CREATOR.createFromParcel(source)
                    // The class loader of this class is used to resolve the parcelled class names,
                    // and !! throws if a null artist was written.
                    val artist = source.readParcelable<UserForOrder>(DmOrderPreviewResponse::class.java.classLoader)!!
                    val payMethodsSize = source.readInt()
                    // The capacity comes from the count written ahead of the elements; the list is
                    // typed nullable because readParcelable may return null, and it is cast to a
                    // non-null list when the object is built.
                    val payMethods = ArrayList<PayMethod?>(payMethodsSize)
                    repeat(payMethodsSize) {
                        payMethods.add(source.readParcelable<PayMethod>(DmOrderPreviewResponse::class.java.classLoader))
                    }
                    // parcelableCreator looks up the CREATOR of PayOrderInfo so that the parcel
                    // can be read the same way payOrder.writeToParcel wrote it.
                    val payOrder = parcelableCreator<PayOrderInfo>().createFromParcel(source)
                    val agreementsSize = source.readInt()
                    val agreements = ArrayList<DmAgreement>(agreementsSize)
                    repeat(agreementsSize) {
                        agreements.add(DmAgreement.CREATOR.createFromParcel(source))
                    }
                    val account = DmAccountForOrder.CREATOR.createFromParcel(source)
                    val payPriceListSize = source.readInt()
                    val payPriceList = ArrayList<PayPriceDM?>(payPriceListSize)
                    repeat(payPriceListSize) {
                        payPriceList.add(source.readParcelable<PayPriceDM>(DmOrderPreviewResponse::class.java.classLoader))
                    }
                    val extras =
                        if (source.readInt() == 0) {
                            null
                        } else {
                            DmExtras.CREATOR.createFromParcel(source)
                        }

                    return DmOrderPreviewResponse(
                        goods,
                        artist,
                        payMethods as List<PayMethod>,
                        payOrder,
                        agreements,
                        account,
                        payPriceList as List<PayPriceDM>,
                        extras,
                    )
                }

                // Returns an array of the requested size with every slot null, for the platform to
                // fill.
                override fun newArray(size: Int): Array<out DmOrderPreviewResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
