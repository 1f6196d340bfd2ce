/*
 * Describes one purchasable SKU with its price in cents, category, spec texts, purchase limit,
 * publish flag and remaining stock. It is decoded from JSON by its generated adapter and passed
 * between components as a Parcelable. Each nullable non-string value goes into the Parcel as a
 * presence int (0 for null, 1 otherwise) followed by the value.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.json2.PrintProductType

@JsonClass(generateAdapter = true)
data class GoodsSku(
    @Json(name = "id")
    val id:String?,
    @Json(name = "name")
    val name:String?,
    @Json(name = "price")
    val priceCents:Long?,
    @Json(name = "goods_category")
    val category:PrintProductType?,
    @Json(name = "specs_desc")
    val specsDescriptions:List<String>?,
    @Json(name = "count_limit")
    val buyCountLimit:Int?,
    @Json(name = "can_publish_to_shop")
    val canPublishToStore:Boolean?,
    /** The stock left, which a cart item's count may not exceed (the cart's count check). */
    @Json(name = "stock")
    val stock:Int? = null
):Parcelable{
    companion object CREATOR:Parcelable.Creator<GoodsSku>{
        override fun createFromParcel(parcel: Parcel):GoodsSku{
            return GoodsSku(parcel)
        }

        override fun newArray(size: Int): Array<GoodsSku?>{
            return arrayOfNulls(size)
        }
    }

    /**
     * Arguments are evaluated in order, so each run block reads its flag before its value,
     * matching writeToParcel field by field. The category's stored name goes through valueOf,
     * which throws if no constant has that name.
     */
    constructor(parcel:Parcel):this(
        parcel.readString(),
        parcel.readString(),
        parcel.run { if(readInt()==0)null else readLong() },
        parcel.run { if(readInt()==0)null else PrintProductType.valueOf(readString()!!) },
        parcel.createStringArrayList(),
        parcel.run { if(readInt()==0)null else readInt()},
        parcel.run{ if(readInt()==0)null else readInt()!=0},
        parcel.run { if(readInt()==0)null else readInt()}
    )

    override fun describeContents():Int{
        return 0
    }

    override fun writeToParcel(dest:Parcel,flags:Int){
        dest.apply {
            writeString(id)
            writeString(name)
            // Inside each nested apply, this is the field value, smart-cast to non-null in the
            // else branch, while writeInt and writeLong still resolve to dest from the outer
            // apply.
            priceCents.apply {
                if(this==null) writeInt(0)
                else{
                    writeInt(1)
                    writeLong(this)
                }
            }
            category.apply {
                if(this==null) writeInt(0)
                else{
                    writeInt(1)
                    // this.name here is the enum constant's name, not the SKU's name field, and it
                    // is what PrintProductType.valueOf expects on reading.
                    writeString(this.name)
                }
            }
            writeStringList(specsDescriptions)
            buyCountLimit.apply {
                if(this==null) writeInt(0)
                else{
                    writeInt(1)
                    writeInt(this)
                }
            }
            canPublishToStore.apply {
                if(this==null) writeInt(0)
                else{
                    writeInt(1)
                    // The Boolean becomes 1 or 0, so true is written as 1, 1 and false as 1, 0.
                    writeInt(if(this)1 else 0)
                }
            }
            stock.apply {
                if(this==null) writeInt(0)
                else{
                    writeInt(1)
                    writeInt(this)
                }
            }
        }
    }
}
