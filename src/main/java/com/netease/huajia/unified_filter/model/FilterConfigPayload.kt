/*
 * Holds the list of FilterBlockConfig blocks that comes from the filter_configs JSON key and can
 * be passed through an Android Parcel. writeToParcel writes the element count and then each block,
 * and CREATOR reads them back in that same order, so the two sides must change together.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
public data class FilterConfigPayload(@Json(name = "filter_configs")
    public val filterConfigs: List<FilterBlockConfig>) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val filterConfigs = this.filterConfigs
    dest.writeInt(filterConfigs.size)
    filterConfigs.forEach { dest.writeParcelable(it, flags) }
  }

  public companion object CREATOR : Parcelable.Creator<FilterConfigPayload> {
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): FilterConfigPayload {
      val filterConfigs_size = parcel.readInt()
      // readParcelable returns a nullable value, so the list is built with nullable elements and
      // then cast to the non-null list type.
      val filterConfigs = ArrayList<FilterBlockConfig?>(filterConfigs_size)
      for (i in 0 until filterConfigs_size) {
        filterConfigs.add(parcel.readParcelable<FilterBlockConfig>(FilterConfigPayload::class.java.classLoader))
      }
      return FilterConfigPayload(filterConfigs as List<FilterBlockConfig>)
    }

    override fun newArray(size: Int): Array<FilterConfigPayload?> = arrayOfNulls(size)
  }
}
