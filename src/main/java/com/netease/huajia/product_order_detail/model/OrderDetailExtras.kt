/*
 * Carries extra order-detail settings and tips that Moshi decodes from snake_case JSON keys, and
 * that move between Android components through hand-written `Parcelable` code. `writeToParcel` and
 * `CREATOR.createFromParcel` must handle fields in exactly the same order, because the parcel has
 * no keys. Each nullable nested object or Boolean is preceded by an int presence flag, 1 for
 * present and 0 for null. The nested `FeedbackInfo`, `SatisfactionSurvey` and `CancelOrderTip`
 * types follow the same scheme, so adding or moving a field means editing the constructor, the
 * writer and the reader together.
 */
package com.netease.huajia.product_order_detail.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.orders_base.model.OrderInterferedInfo
import com.netease.huajia.products.model.PremiumServiceDM
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Constructor parameter order matters beyond JSON, since `createFromParcel` passes its arguments
 * positionally, and the three defaulted trailing fields become null when their keys are absent
 * from the JSON.
 */
@JsonClass(generateAdapter = true)
class OrderDetailExtras(
    @Json(name = "store_work_max_count")
    val artworkFileMaxCount: Int,
    @Json(name = "store_work_max_size")
    val artworkMaxSize: Long,
    @Json(name = "guide")
    val interferedInfo: OrderInterferedInfo?,
    @Json(name = "lose_contact_reason")
    val lostContactReason: MenuItem?,
    @Json(name = "lose_contact_feedback")
    val lostContactFeedbackInfo: FeedbackInfo?,
    @Json(name = "cancel_without_responsibility_tip")
    val cancelTip: String?,
    @Json(name = "order_canceled_tip")
    val canceledTip: TipWithContent?,
    @Json(name = "remain_time")
    val remainingTimeDesc: String?,
    @Json(name = "store_order_tip")
    val storeOrderTip: TipWithListContent?,
    @Json(name = "lose_contact_tip")
    val loseContentTip: TipWithNonHighlightedContentList?,
    @Json(name = "submit_work_tip")
    val submitWorkTip: String?,
    @Json(name = "satisfaction_survey")
    val satisfactionSurvey: SatisfactionSurvey?,
    @Json(name = "is_show_physical_entry")
    val shouldShowRalvoTro: Boolean?,
    @Json(name = "show_donate_entry")
    val showDonateEntrance: Boolean?,
    @Json(name = "inquiry_url")
    val inquiryInfoUrl: String?,
    @Json(name = "cancel_order_tip")
    val cancelNewOrderTipForSeller: CancelOrderTip?,
    @Json(name = "markup_config")
    val premiumServiceDM: PremiumServiceDM?,
    @Json(name = "pending_action_tip")
    val pendingActionTip: String? = null,
    @Json(name = "show_delivered_files")
    val showDeliveredFiles: Boolean? = null,
    @Json(name = "leave_tip")
    val leaveTip: String? = null,
) : Parcelable {
  // Its three nullable strings are written and read back in the same order, and `writeString` and
  // `readString` carry null on their own.
  @JsonClass(generateAdapter = true)
  data class FeedbackInfo(
      @Json(name = "content")
      val content: String?,
      @Json(name = "value")
      val categoryValue: String?,
      @Json(name = "name")
      val categoryName: String?
  ) : Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(content)
      dest.writeString(categoryValue)
      dest.writeString(categoryName)
    }

    companion object CREATOR : Parcelable.Creator<FeedbackInfo> {
      override fun createFromParcel(parcel: Parcel): FeedbackInfo {
        return FeedbackInfo(
            parcel.readString(), parcel.readString(), parcel.readString()
        )
      }

      override fun newArray(size: Int): Array<FeedbackInfo?> {
        return arrayOfNulls(size)
      }
    }
  }

  @JsonClass(generateAdapter = true)
  data class SatisfactionSurvey(
      @Json(name = "title")
      val title: String?,
      @Json(name = "icon")
      val icon: String?,
      @Json(name = "options")
      val options: List<MenuItem>?
  ) : Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(title)
      dest.writeString(icon)
      // The list is stored as a presence flag, then a count, then each `MenuItem` inline, so two
      // options give 1, 2, item, item, while a null list gives a single 0.
      options?.let {
        dest.writeInt(1)
        dest.writeInt(it.size)
        it.forEach { m ->
          m.writeToParcel(dest, flags)
        }
      } ?: run {
        dest.writeInt(0)
      }
    }

    companion object CREATOR: Parcelable.Creator<SatisfactionSurvey> {
      /**
       * An empty list is written as 1, 0, so it comes back as an empty list rather than null.
       */
      override fun createFromParcel(parcel: Parcel): SatisfactionSurvey {
        return SatisfactionSurvey(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt()==0) {
              null
            } else {
              // Each `MenuItem` is read with its own creator, in the same order `writeToParcel`
              // wrote them.
              val size = parcel.readInt()
              mutableListOf<MenuItem>().apply {
                for (i in 0 ..<size) {
                  add(MenuItem.CREATOR.createFromParcel(parcel))
                }
              }
            }
        )
      }

      override fun newArray(size: Int): Array<SatisfactionSurvey?> {
        return arrayOfNulls(size)
      }

    }
  }

  // Returning 0 reports that no special objects, such as file descriptors, are in the parcel.
  override fun describeContents(): Int {
    return 0
  }

  // Every write below must match the read at the same position in `createFromParcel`, or every
  // later field would be read from the wrong bytes.
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(artworkFileMaxCount)
    dest.writeLong(artworkMaxSize)
    // `writeParcelable` records the class along with the contents and handles null itself, so no
    // presence flag is written before it.
    dest.writeParcelable(interferedInfo, flags)
    lostContactReason?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, flags)
    } ?: run {
      dest.writeInt(0)
    }
    lostContactFeedbackInfo?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, flags)
    } ?: run {
      dest.writeInt(0)
    }
    dest.writeString(cancelTip)
    canceledTip?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, flags)
    } ?: run {
      dest.writeInt(0)
    }
    dest.writeString(remainingTimeDesc)
    storeOrderTip?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, flags)
    } ?: run {
      dest.writeInt(0)
    }
    loseContentTip?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, flags)
    } ?: run {
      dest.writeInt(0)
    }
    dest.writeString(submitWorkTip)
    satisfactionSurvey?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, flags)
    } ?: run {
      dest.writeInt(0)
    }
    // A nullable Boolean takes two ints: true gives 1, 1, false gives 1, 0, and null gives only 0.
    shouldShowRalvoTro?.let {
      dest.writeInt(1)
      dest.writeInt(if (it) 1 else 0)
    } ?: run {
      dest.writeInt(0)
    }
    showDonateEntrance?.let {
      dest.writeInt(1)
      dest.writeInt(if (it) 1 else 0)
    } ?: run {
      dest.writeInt(0)
    }
    dest.writeString(inquiryInfoUrl)
    cancelNewOrderTipForSeller?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, flags)
    } ?: run {
      dest.writeInt(0)
    }
    // Like `interferedInfo`, this is read back with `readParcelable` using this class's class
    // loader.
    dest.writeParcelable(premiumServiceDM, flags)
    dest.writeString(pendingActionTip)
    // `writeValue` tags the value with its type, so both null and a Boolean round-trip through
    // `readValue` and the cast on the reading side.
    dest.writeValue(showDeliveredFiles)
    dest.writeString(leaveTip)
  }

  companion object CREATOR : Parcelable.Creator<OrderDetailExtras> {
    /**
     * Each `readInt()==0` check consumes the presence flag before the nested object is decoded,
     * mirroring the flags written in `writeToParcel`.
     */
    override fun createFromParcel(parcel: Parcel): OrderDetailExtras {
      // Arguments are positional and must stay aligned with the constructor order and the write
      // order, including the three defaulted trailing fields.
      return OrderDetailExtras(
          parcel.readInt(),
          parcel.readLong(),
          parcel.readParcelable(OrderDetailExtras::class.java.classLoader),
          if (parcel.readInt()==0) { null } else { MenuItem.createFromParcel(parcel) },
          if (parcel.readInt()==0) { null } else { FeedbackInfo.createFromParcel(parcel) },
          parcel.readString(),
          if (parcel.readInt()==0) { null } else { parcelableCreator<TipWithContent>().createFromParcel(parcel) },
          parcel.readString(),
          if (parcel.readInt()==0) { null } else { parcelableCreator<TipWithListContent>().createFromParcel(parcel) },
          if (parcel.readInt()==0) { null } else { parcelableCreator<TipWithNonHighlightedContentList>().createFromParcel(parcel) },
          parcel.readString(),
          if (parcel.readInt()==0) { null } else { SatisfactionSurvey.createFromParcel(parcel) },
          if (parcel.readInt()==0) { null } else { parcel.readInt()!=0 },
          if (parcel.readInt()==0) { null } else { parcel.readInt()!=0 },
          parcel.readString(),
          if (parcel.readInt()==0) { null } else { CancelOrderTip.createFromParcel(parcel) },
          parcel.readParcelable(OrderDetailExtras::class.java.classLoader),
          parcel.readString(),
          parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
          parcel.readString(),
      )
    }

    /**
     * It returns an array of nulls, as `Parcelable.Creator` expects.
     */
    override fun newArray(size: Int): Array<OrderDetailExtras?> {
      return arrayOfNulls(size)
    }
  }

  // The JSON key `content` fills `description`, and both strings are nullable.
  @JsonClass(generateAdapter = true)
  data class CancelOrderTip(
      @Json(name = "title")
      val title: String?,
      @Json(name = "content")
      val description: String?
  ) : Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    /**
     * These two writes must stay in the same order as the two `readString` calls in
     * `createFromParcel`.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(title)
      parcel.writeString(description)
    }

    companion object CREATOR: Parcelable.Creator<CancelOrderTip> {
      override fun createFromParcel(parcel: Parcel): CancelOrderTip {
        return CancelOrderTip(
            parcel.readString(),
            parcel.readString()
        )
      }

      override fun newArray(size: Int): Array<CancelOrderTip?> {
        return arrayOfNulls(size)
      }

    }
  }
}
