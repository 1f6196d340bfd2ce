/*
 * Models one entry of a paged list of published projects as parsed from JSON by Moshi-generated
 * adapters. The project wraps required commission data plus optional order, invite, cover,
 * applicant, reminder and status sections. The paging identity comes from the commission id. Only
 * InviteInfo and its nested ArtistInfo can also travel through an Android Parcel, using
 * hand-written code in which reading must consume values in exactly the order writing produced
 * them.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

import app.artwork2.OrderStatusId
import app.order3.ReviewStatus
import app.order.status.ContractStatus
import app.order.status.PriceType
import app.order.status.ProjectType
import app.order.status.ValidityStatus
import app.order.types.NotificationType
import app.order.types.WaitActionType

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.netease.huajia.settings_base.model.ProjectInviteSetting

/**
 * Only commission is non-null, so Moshi codegen rejects a payload missing "commission", while
 * every other section may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class PublishedProject(
    @Json(name = "commission")
    val commission: CommissionInfo,
    @Json(name = "order")
    val order: OrderInfo?,
    @Json(name = "invite")
    val inviteInfo: InviteInfo?,
    @Json(name = "cover_image")
    val cover: Media?,
    @Json(name = "applys")
    val appliedList: List<AppliedInfo>?,
    @Json(name = "remind_info")
    val noticeInfo: NoticeInfo?,
    @Json(name = "status_info")
    val statusInfo: StatusInfo?
): Identifiable {

    /**
     * Keyed on the commission id rather than the order or invite id, so an item still has an id
     * when order and invite are null.
     */
    override val pagingItemId: String
        get() = commission.id

    companion object

    /**
     * Non-null fields with no defaults, such as id, deadline, total_apply_count, new_apply and
     * has_character_setting, must be present in the JSON or the generated adapter throws.
     */
    @JsonClass(generateAdapter = true)
    data class CommissionInfo(
        @Json(name = "id")
        val id: String,
        @Json(name = "title")
        val name: String,
        @Json(name = "deadline")
        val deadlineTsSecs: Long,
        @Json(name = "total_apply_count")
        val totalApplyCount: Int,
        @Json(name = "status")
        val status: ContractStatus?,
        @Json(name = "detail_status_desc")
        val statusDescription: String?,
        @Json(name = "source")
        val publishSource: ProjectType?,
        @Json(name = "artist")
        val invitedArtist: BasicUser?,
        @Json(name = "action_type")
        val actionType: WaitActionType?,
        @Json(name = "new_apply")
        val hasNewApply: Boolean,
        @Json(name = "min_budget")
        val minBudgetCents: Long?,
        @Json(name = "max_budget")
        val maxBudgetCents: Long?,
        @Json(name = "images")
        val covers: List<Media>?,
        @Json(name = "description")
        val description: String?,
        @Json(name = "new_manual_rec_count_tip")
        val newRecommendedArtistTip: String?,
        @Json(name = "has_character_setting")
        val hasCharacterSettings: Boolean
    ) {

        companion object

        /**
         * Null both when covers is null and when it is an empty list.
         */
        val firstCover: Media?
            get() = covers?.firstOrNull()

    }

    /**
     * An order always carries a selected artist and a result price, while its status, payment and
     * review fields may each be null.
     */
    @JsonClass(generateAdapter = true)
    data class OrderInfo(
        @Json(name = "id")
        val id: String,
        @Json(name = "status")
        val status: OrderStatusId?,
        @Json(name = "detail_status_desc")
        val statusDetailDescription: String?,
        @Json(name = "expected_finish_time")
        val expectedFinishTsSecs: Long?,
        @Json(name = "result_price")
        val artistActualSalaryCents: Long,
        @Json(name = "artist")
        val selectedArtist: BasicUser,
        @Json(name = "action_type")
        val actionType: WaitActionType?,
        @Json(name = "has_image")
        val hasImageArtwork: Boolean?,
        @Json(name = "last_image_work")
        val lastImageOrderFile: Media?,
        @Json(name = "pay_time")
        val firstPayTimeSeconds: Long?,
        @Json(name = "pay_price")
        val payPriceCents: Long?,
        @Json(name = "evaluate_status")
        val reviewStatus: ReviewStatus?,
        @Json(name = "in_showcase")
        val hasImportedCloset: Boolean?
    ) {

        companion object
    }

    /**
     * The parcel format is written by hand, so any field added here must be handled in
     * writeToParcel, in the same position in createFromParcel, and in the constructor argument
     * order.
     */
    @JsonClass(generateAdapter = true)
    data class InviteInfo(
        @Json(name = "id")
        val inviteId: String,
        @Json(name = "status_desc")
        val statusDescription: String?,
        @Json(name = "is_invited")
        val alreadyInvited: Boolean,
        @Json(name = "pre_paid_price")
        val prePayPriceCents: Long?,
        @Json(name = "artist")
        val artistInfo: ArtistInfo?,
        @Json(name = "invite_type")
        val invitationPriceType: PriceType?,
        @Json(name = "scheduled_delivery_status")
        val scheduledDeliveryStatus: ValidityStatus?,
        @Json(name = "scheduled_delivery_status_desc")
        val scheduledDeliveryStatusDesc: String?,
        @Json(name = "scheduled_delivery_expire_time")
        val scheduledDeliveryExpireTimeSeconds: Long?,
        @Json(name = "scheduled_delivery_time")
        val scheduledDeliveryTimeSeconds: Long?,
    ): Parcelable {
        /**
         * Holds the invited artist's invite switch and preference, both nullable.
         */
        @JsonClass(generateAdapter = true)
        data class ArtistInfo(
            @Json(name = "commission_invited_switch")
            val artistInviteSetting: ProjectInviteSetting?,
            @Json(name = "invite_preference")
            val artistInvitePreference: ProjectInvitePreference?
        ): Parcelable {
            /**
             * Returns 0 because no file descriptors are written.
             */
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // writeParcelable records null as well as a value, so no presence flag is needed,
                // and readParcelable in createFromParcel reads them back in this same order,
                // setting first.
                dest.writeParcelable(artistInviteSetting, flags)
                dest.writeParcelable(artistInvitePreference, flags)
            }

            /**
             * Naming the companion CREATOR exposes the static CREATOR field the Android Parcelable
             * machinery looks up.
             */
            companion object CREATOR : Parcelable.Creator<ArtistInfo> {
                override fun createFromParcel(parcel: Parcel): ArtistInfo {
                    return ArtistInfo(
                        parcel.readParcelable(ArtistInfo::class.java.classLoader),
                        parcel.readParcelable(ArtistInfo::class.java.classLoader)
                    )
                }

                /**
                 * Returns an all-null array of the requested size for the framework to fill.
                 */
                override fun newArray(size: Int): Array<ArtistInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        // Each nullable value is preceded by a presence flag (1 = present, 0 = null)
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // inviteId is non-null and written without a flag, and the reader asserts it with !!.
            dest.writeString(inviteId)
            // writeString accepts null and readString returns it, so this field needs no presence
            // flag.
            dest.writeString(statusDescription)
            // The boolean is stored as an int, and the reader treats any non-zero value as true.
            dest.writeInt(if(alreadyInvited) 1 else 0)
            if(prePayPriceCents != null) {
                dest.writeInt(1)
                dest.writeLong(prePayPriceCents)
            } else {
                dest.writeInt(0)
            }
            if(artistInfo != null) {
                dest.writeInt(1)
                // ArtistInfo is written inline without a class name, so the reader must call
                // ArtistInfo.createFromParcel directly rather than readParcelable.
                artistInfo.writeToParcel(dest, flags)
            } else {
                dest.writeInt(0)
            }
            if(invitationPriceType != null) {
                dest.writeInt(1)
                // Enums travel by constant name, and valueOf on read throws if the name matches no
                // PriceType constant.
                dest.writeString(invitationPriceType.name)
            } else {
                dest.writeInt(0)
            }
            if(scheduledDeliveryStatus != null) {
                dest.writeInt(1)
                // Written by name like the price type above, and read back with
                // ValidityStatus.valueOf.
                dest.writeString(scheduledDeliveryStatus.name)
            } else {
                dest.writeInt(0)
            }
            // Nullable string handled by writeString itself, with no flag before it.
            dest.writeString(scheduledDeliveryStatusDesc)
            if(scheduledDeliveryExpireTimeSeconds != null) {
                dest.writeInt(1)
                dest.writeLong(scheduledDeliveryExpireTimeSeconds)
            } else {
                dest.writeInt(0)
            }
            if(scheduledDeliveryTimeSeconds != null) {
                dest.writeInt(1)
                dest.writeLong(scheduledDeliveryTimeSeconds)
            } else {
                dest.writeInt(0)
            }
        }

        companion object CREATOR : Parcelable.Creator<InviteInfo> {
            /**
             * Each argument is read in write order. For example, if prePayPriceCents was 500, the
             * reader sees flag 1 and then reads the long 500. If it was null, only flag 0 was
             * written, so readLong is skipped and the next int read is the artistInfo flag.
             */
            override fun createFromParcel(parcel: Parcel): InviteInfo {
                return InviteInfo(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    if(parcel.readInt() != 0) parcel.readLong() else null,
                    if(parcel.readInt() != 0) ArtistInfo.createFromParcel(parcel) else null,
                    if(parcel.readInt() != 0) PriceType.valueOf(parcel.readString()!!) else null,
                    if(parcel.readInt() != 0) ValidityStatus.valueOf(parcel.readString()!!) else null,
                    parcel.readString(),
                    if(parcel.readInt() != 0) parcel.readLong() else null,
                    if(parcel.readInt() != 0) parcel.readLong() else null,
                )
            }

            override fun newArray(size: Int): Array<InviteInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One application entry, holding only the applying artist.
     */
    @JsonClass(generateAdapter = true)
    data class AppliedInfo(
        @Json(name = "artist")
        val artist: BasicUser
    )

    /**
     * The reminder text is required, but its type may be null.
     */
    @JsonClass(generateAdapter = true)
    data class NoticeInfo(
        @Json(name = "type")
        val type: NotificationType?,
        @Json(name = "text")
        val text: String
    )

    /**
     * All three status strings are required. By their names, one color is for the light theme and
     * one for the dark theme, and the parsing does not check the color format.
     */
    @JsonClass(generateAdapter = true)
    data class StatusInfo(
        @Json(name = "status_desc")
        val statusDesc: String,
        @Json(name = "status_desc_color")
        val statusDescColor: String,
        @Json(name = "status_desc_color_dark")
        val statusDescColorDark: String,
    )
}
