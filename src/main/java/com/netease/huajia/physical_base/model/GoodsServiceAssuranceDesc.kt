/*
 * Carries a goods service-assurance description: titles shown on the detail page, a dialog title
 * and a list of titled content entries. A Moshi-generated adapter reads it from JSON, and Android
 * components pass it to each other as a Parcelable. The Parcel constructors and writeToParcel must
 * keep the same field order, because a Parcel is read back strictly in the order it was written.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class GoodsServiceAssuranceDesc(
    @Json(name = "show_title_list")
    val titlesForDetailPageShown:List<String>?,
    @Json(name = "title")
    val dialogTitle:String?,
    @Json(name = "content_list")
    val contentList:List<Content>?
):Parcelable{
    companion object CREATOR:Parcelable.Creator<GoodsServiceAssuranceDesc>{
        override fun createFromParcel(parcel: Parcel):GoodsServiceAssuranceDesc{
            return GoodsServiceAssuranceDesc(parcel)
        }

        override fun newArray(size: Int): Array<GoodsServiceAssuranceDesc?>{
            return arrayOfNulls(size)
        }
    }

    /**
     * Nested entry with its own Parcel layout of two strings, title then content. The outer class
     * writes these inline, so any change here also shifts the outer layout.
     */
    @JsonClass(generateAdapter = true)
    data class Content(
        @Json(name = "title")
        val title:String?,
        @Json(name = "content")
        val content:String?
    ):Parcelable{
        companion object CREATOR:Parcelable.Creator<Content>{
            override fun createFromParcel(parcel: Parcel):Content{
                return Content(parcel)
            }

            override fun newArray(size: Int):Array<Content?>{
                return arrayOfNulls(size)
            }
        }

        constructor(parcel:Parcel):this(
            parcel.readString(),
            parcel.readString()
        )

        override fun describeContents():Int{
            return 0
        }

        override fun writeToParcel(dest:Parcel,flags:Int){
            dest.writeString(title)
            dest.writeString(content)
        }
    }

    // Content list is stored as a presence flag, then the size and each element in order
    constructor(parcel:Parcel):this(
        parcel.createStringArrayList(),
        parcel.readString(),
        if(parcel.readInt()==0) null else List(parcel.readInt()){ Content.CREATOR.createFromParcel(parcel) }
    )

    override fun describeContents():Int{
        return 0
    }

    /**
     * Order is titles, dialog title, then the content list. writeStringList records a null list so
     * that createStringArrayList gives null back.
     */
    override fun writeToParcel(dest:Parcel,flags:Int){
        dest.writeStringList(titlesForDetailPageShown)
        dest.writeString(dialogTitle)
        if(contentList==null){
            dest.writeInt(0)
            return
        }
        // Example: two entries are written as 1, 2, then each entry's two strings. The reading
        // constructor consumes the flag first and the size second.
        dest.writeInt(1)
        dest.writeInt(contentList.size)
        for(content in contentList){
            content.writeToParcel(dest,flags)
        }
    }
}
