/*
 * Holds the data for preparing a donation: content tags, two tip texts, the buyer and artist, the
 * related order, whether more orders exist, and the IM message skins the user has.
 * `@JsonClass(generateAdapter = true)` marks each type for a Moshi adapter. `IMSkinInfo` and
 * `SkinInfo` also implement `Parcelable` by hand, so they can cross Android parcels. `IMSkinInfo`
 * writes its own fields and then hands the same parcel to `SkinInfo`. The reading side must
 * consume values in exactly that order.
 */
package com.netease.huajia.order_donate.model

import app.repository2.LoginManager
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.order_donate_base.model.DonateIMCardSkinConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.build.Identifiable2
import app.status2.PeriodStatus

@JsonClass(generateAdapter = true)
internal data class PrepareDonatePayloads(
  @Json(name = "content_tag") val contentTags: List<String>?,
  @Json(name = "order_expire_tip") val orderExpireTip: String?,
  @Json(name = "order_remind_tip") val orderRemindTip: String?,
  @Json(name = "buyer") val buyer: UserWithNimAccountId,
  @Json(name = "artist") val artist: UserWithNimAccountId,
  @Json(name = "target_order") val relatedOrder: DonateRelatedOrder,
  @Json(name = "has_more_order") val canSwitchOrder: Boolean?,
  @Json(name = "user_im_msg_skin_list") val imSkinList: List<IMSkinInfo>?,
) {
  // Computed once from the buyer's uid when the payload is created
  val buyerValid = LoginManager.matchesAccount(uid = buyer.uid)

  /**
   * Parcel layout is an int flag (0 for no status, 1 for present), then the enum name only when
   * the flag is 1, then the `SkinInfo` fields inline.
   */
  @JsonClass(generateAdapter = true)
  data class IMSkinInfo(
    @Json(name = "wear_status") val wearStatus: WearStatus?,
    @Json(name = "im_msg_skin") val skinInfo: SkinInfo,
  ) : Parcelable {
    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<IMSkinInfo> = object : Parcelable.Creator<IMSkinInfo> {
        override fun createFromParcel(parcel: Parcel): IMSkinInfo {
          // `skinInfo` was written by calling `writeToParcel` directly, with no class header, so
          // it is read back through `SkinInfo.CREATOR`, not `readParcelable`.
          return IMSkinInfo(
            wearStatus = if (parcel.readInt() == 0) {
              null
            } else {
              // `valueOf` throws `IllegalArgumentException` for a name that matches no constant;
              // `writeToParcel` only writes `name` values, so a round trip matches.
              WearStatus.valueOf(parcel.readString()!!)
            },
            skinInfo = SkinInfo.CREATOR.createFromParcel(parcel),
          )
        }

        // The array is returned full of nulls, and the parcel machinery fills the slots.
        override fun newArray(size: Int): Array<IMSkinInfo?> {
          return Array(size) { null }
        }
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      if (wearStatus == null) {
        dest.writeInt(0)
      } else {
        dest.writeInt(1)
        dest.writeString(wearStatus.name)
      }
      // Passes the same `flags` on so nested `config` is written under the same options.
      skinInfo.writeToParcel(dest, flags)
    }
  }

  @JsonClass(generateAdapter = true)
  data class SkinInfo(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "skin_cover_config") val config: DonateIMCardSkinConfig,
  ) : Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(id)
      dest.writeString(name)
      // `writeParcelable` records the class name before the data, which is why reading needs a
      // class loader.
      dest.writeParcelable(config, flags)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<SkinInfo> = object : Parcelable.Creator<SkinInfo> {
        override fun createFromParcel(parcel: Parcel): SkinInfo {
          // Fields are read in write order: id, name, then config. The `!!` turns a missing value
          // into a `NullPointerException`.
          return SkinInfo(
            id = parcel.readString()!!,
            name = parcel.readString()!!,
            config = parcel.readParcelable(SkinInfo::class.java.classLoader)!!,
          )
        }

        override fun newArray(size: Int): Array<SkinInfo?> {
          return Array(size) { null }
        }
      }
    }
  }

  /**
   * `id` carries 0 or 1 through `Identifiable2`, but parcels store the constant's name, not this
   * number.
   */
  enum class WearStatus(override val id: Int) : Identifiable2<Int> {
    NOT_WEARING(0), WEARING(1);
  }

  /**
   * The last three fields default to null, so a payload without VIP or name colour data still
   * builds.
   */
  @JsonClass(generateAdapter = true)
  internal data class UserWithNimAccountId(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "accid") val nimAccount: String,
    @Json(name = "vip_status") val vipStatus: PeriodStatus? = null,
    @Json(name = "name_color") val nameColorHex: String? = null,
    @Json(name = "name_color_dark") val nameColorDarkHex: String? = null,
  ) {
    /**
     * Copies every field except `nimAccount`, which has no place in `BasicUser`.
     */
    fun toBasicUser(): BasicUser = BasicUser(
      uid = uid,
      name = name,
      avatar = avatar,
      vipStatus = vipStatus,
      nameColorHex = nameColorHex,
      nameColorDarkHex = nameColorDarkHex,
    )
  }
}
