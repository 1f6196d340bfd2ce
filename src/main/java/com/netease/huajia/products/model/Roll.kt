/*
 * Holds one roll's state: status, times in seconds, winner and participant counts, a participant
 * record, the winner list and confirmation texts. It is parsed from JSON by the generated
 * RollJsonAdapter and passed between Android components as a Parcelable. writeToParcel and
 * RollCreator are a hand-written pair that must read fields back in exactly the order they were
 * written. Each nullable object goes into the parcel behind an int flag, 0 for null or 1 followed
 * by the value, and enums travel by constant name. Winner and RollParticipant write their own
 * parcel data inline inside a Roll's.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import app.build.Identifiable2
import app.status2.VerificationStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The three timestamp longs and the three counts are non-nullable, so JSON lacking any of them
 * fails to parse; every other field may be absent and becomes null.
 */
@JsonClass(generateAdapter = true)
data class Roll(
    @Json(name = "status") val status: Status?,
    @Json(name = "draw_time") val drawTsSecs: Long,
    @Json(name = "draw_time_secs") val remainingDrawTsSecs: Long,
    @Json(name = "claim_deadline") val claimDeadlineTsSecs: Long,
    @Json(name = "roll_tip") val rollTip: String?,
    @Json(name = "max_winner_count") val maxWinnerCount: Int,
    @Json(name = "winner_count") val winnerCount: Int,
    @Json(name = "participant_count") val participantCount: Int,
    @Json(name = "participant") val myParticipantInfo: RollParticipant?,
    @Json(name = "win_user_list") val winners: List<Winner>?,
    @Json(name = "participate_in_confirm_tip") val participateInConfirmTip: String?,
    @Json(name = "cancel_participant_tip") val cancelRollConfirmTip: String?,
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * This write order is the parcel format, and createFromParcel reads the same sequence. Adding,
     * removing or reordering a field needs the same change in RollCreator, or every later value
     * shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The status is stored by name, not by statusId, so renaming a constant makes
            // Status.valueOf throw on a parcel written under the old name.
            dest.writeString(status.name)
        }
        dest.writeLong(drawTsSecs)
        dest.writeLong(remainingDrawTsSecs)
        dest.writeLong(claimDeadlineTsSecs)
        dest.writeString(rollTip)
        dest.writeInt(maxWinnerCount)
        dest.writeInt(winnerCount)
        dest.writeInt(participantCount)
        if (myParticipantInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The participant is written inline with no length prefix, so RollParticipant.CREATOR
            // must consume exactly what this writes.
            myParticipantInfo.writeToParcel(dest, flags)
        }
        if (winners == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count goes first so the reader knows how many Winner records to pull. An empty
            // list writes flag 1 and size 0, which reads back as an empty list, not null.
            dest.writeInt(winners.size)
            winners.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        dest.writeString(participateInConfirmTip)
        dest.writeString(cancelRollConfirmTip)
    }

    /**
     * statusId is exposed through Identifiable2.id, while parcels store the constant name instead.
     */
    enum class Status(private val statusId: Int) : Identifiable2<Int> {
        ONGOING(1), // 进行中
        DRAWN(2),
        CLAIM_OVERDUE(3), // 领取逾期
        UNPUBLISHED(4),
        ;

        override val id: Int get() {
            return statusId
        }
    }

    @JsonClass(generateAdapter = true)
    data class Winner(
        @Json(name = "mask_name") val maskedName: String,
        @Json(name = "realname_auth_status") val realNameAuthStatus: VerificationStatus?,
    ) : Parcelable {

        /**
         * The when has no else, so adding a VerificationStatus constant stops this compiling until
         * the case is handled. Only SUCCEEDED counts as verified, and a null status reads as
         * unverified.
         */
        val isRealNameVerified: Boolean
            get() = when (realNameAuthStatus) {
                null -> false
                VerificationStatus.SUCCEEDED -> true
                VerificationStatus.FAILED -> false
                VerificationStatus.SUBMITTED -> false
                VerificationStatus.UNAUTHENTICATED -> false
            }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(maskedName)
            if (realNameAuthStatus == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeString(realNameAuthStatus.name)
            }
        }

        /**
         * Reads what Winner.writeToParcel writes: the name, then a 0/1 flag and, when 1, the
         * status name. readString()!! throws if the masked name reads back null.
         */
        class WinnerCreator : Parcelable.Creator<Winner> {
            override fun createFromParcel(parcel: Parcel): Winner {
                return Winner(
                    maskedName = parcel.readString()!!,
                    realNameAuthStatus = parcel.readInt().let {
                        if (it == 0) {
                            null
                        } else {
                            VerificationStatus.valueOf(parcel.readString()!!)
                        }
                    },
                )
            }

            override fun newArray(size: Int): Array<Winner?> {
                return Array(size) { null }
            }
        }

        companion object {
            @JvmField
            val CREATOR = WinnerCreator()
        }
    }

    class RollCreator : Parcelable.Creator<Roll> {
        override fun createFromParcel(parcel: Parcel): Roll {
            return Roll(
                status = parcel.readInt().let {
                    if (it == 0) {
                        null
                    } else {
                        // valueOf throws IllegalArgumentException when the stored name matches no
                        // constant.
                        Status.valueOf(parcel.readString()!!)
                    }
                },
                drawTsSecs = parcel.readLong(),
                remainingDrawTsSecs = parcel.readLong(),
                claimDeadlineTsSecs = parcel.readLong(),
                rollTip = parcel.readString(),
                maxWinnerCount = parcel.readInt(),
                winnerCount = parcel.readInt(),
                participantCount = parcel.readInt(),
                myParticipantInfo = parcel.readInt().let {
                    if (it == 0) {
                        null
                    } else {
                        RollParticipant.CREATOR.createFromParcel(parcel)
                    }
                },
                winners = parcel.readInt().let {
                    if (it == 0) {
                        null
                    } else {
                        // The list is pre-sized to the stored count and filled by calling
                        // Winner.CREATOR once per element. Each call advances the parcel past one
                        // record.
                        val size = parcel.readInt()
                        ArrayList<Winner>(size).apply {
                            repeat(size) {
                                add(Winner.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                },
                participateInConfirmTip = parcel.readString(),
                cancelRollConfirmTip = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<Roll?> {
            return Array(size) { null }
        }
    }

    companion object {
        @JvmField
        val CREATOR = RollCreator()
    }
}
