/*
 * Models an artist profile that a Moshi-generated adapter decodes from JSON and that Android
 * components pass around as a Parcelable. writeToParcel and the CREATOR's createFromParcel form
 * one hand-written format. Each nullable number, boolean, enum, list or notice goes behind an int
 * flag (0 for null, 1 for present) and is read back in the same order, so the two methods must
 * always change together. Two derived getters choose which artwork list to show and which id to
 * page on. The companion adds a sample builder and a conversion to BasicUser, and the nested
 * CommissionOpenNotice writes its own one-string parcel format.
 */
package com.netease.huajia.artists.model

import android.os.Parcel
import android.os.Parcelable
import app.status2.FollowStatus
import app.status2.PeriodStatus
import app.status2.VerificationStatus
import app.status2.VipLevel
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * createFromParcel passes its values to this constructor by position, not by name, so reordering,
 * inserting or removing a parameter here shifts which parcel value lands in which property unless
 * the reader and writer are reordered to match.
 */
@JsonClass(generateAdapter = true)
data class Artist(
    @Json(name = "uid") val id: String,
    @Json(name = "unique_id") val uniqueId: String?,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "avatar_pendant") val avatarFrame: String? = null,
    @Json(name = "detailed_show_works") val showArtworksRaw: List<Artwork>?,
    @Json(name = "show_works") val artworks: List<Artwork>? = null,
    @Json(name = "valid_work_count") val totalArtworkCount: Int?,
    @Json(name = "artist_average_score") val artistScore: Float?,
    @Json(name = "from_buyer_evaluation_count") val receivedReviewTimes: Int?,
    @Json(name = "online_goods_count") val productCount: Int?,
    @Json(name = "artist_grade_tag") val miriLinTag: TagForUser?,
    @Json(name = "badge") val achievementBadge: AchievementBadgeDetail?,
    @Json(name = "has_price_list") val hasPriceList: Boolean?,
    @Json(name = "active_status_desc") val activeStatusDescription: String?,
    @Json(name = "intro") val intro: String?,
    @Json(name = "follow_status") val followStatus: FollowStatus?,
    @Json(name = "artist_auth_status") val brataBexStatus: VerificationStatus?,
    @Json(name = "brows_time") val lastBrowsedTsSecs: Long?,
    @Json(name = "has_roll_activity") val hasRoll: Boolean?,
    @Json(name = "commission_open_invite_time") val commissionOpenInvitedTimeTsSecs: Long? = null,
    @Json(name = "can_invite") val openInvited: Boolean? = null,
    @Json(name = "artist_sub_type") val artistSubType: ArtistSubType = ArtistSubType.Null,
    @Json(name = "commission_invited_switch") val projectInviteSetting: ProjectInviteSetting?,
    @Json(name = "support_pay_methods") val supportedPayMethods: List<PayMethod>?,
    @Json(name = "invite_preference") val projectInvitePreference: ProjectInvitePreference?,
    @Json(name = "follower_count") val followerCount: Int?,
    @Json(name = "badge_tag") val badgeTag: TagForUser?,
    @Json(name = "can_commission_rec") val canBeRecommendedForCommission: Boolean?,
    @Json(name = "commission_rec_tip") val commissionRecommendationTip: String?,
    @Json(name = "vip_status") val vipStatus: PeriodStatus?,
    @Json(name = "vip_rank") val vipLevel: VipLevel?,
    @Json(name = "name_color") val nameColorHex: String? = null,
    @Json(name = "name_color_dark") val nameColorDarkHex: String? = null,
    @Json(name = "commission_open_notice") val commissionOpenNotice: CommissionOpenNotice? = null,
    @Json(name = "rec_type") val recType: String? = null,
) : Parcelable, Identifiable {

    // Detailed works first, then the plain work list, else nothing
    val showArtworks: List<Artwork>
        get() = this.showArtworksRaw ?: artworks ?: emptyList()

    // Paging identity prefers uniqueId and falls back to id: with uniqueId null and id "42" the
    // item id is "42"; with uniqueId "u7" it is "u7" whatever id holds.
    override val pagingItemId: String
        get() = this.uniqueId ?: this.id

    // Parcels itself by hand rather than through writeParcelable: the format is just the nullable
    // title string, which Artist writes inline behind its own presence flag.
    @JsonClass(generateAdapter = true)
    data class CommissionOpenNotice(
        @Json(name = "title") val title: String?
    ) : Parcelable {

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The only value written, so createFromParcel must read exactly one string back; a null
         * title is written as null and reads back as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
        }

        /**
         * The companion itself acts as the Parcelable.Creator, and Artist's reader also calls it
         * directly after checking the presence flag it wrote before the notice.
         */
        companion object CREATOR : Parcelable.Creator<CommissionOpenNotice> {
            override fun createFromParcel(parcel: Parcel): CommissionOpenNotice {
                return CommissionOpenNotice(parcel.readString())
            }

            override fun newArray(size: Int): Array<CommissionOpenNotice?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * Fills every constructor parameter explicitly, mostly with fixed values or null. uniqueId
         * equals id, so pagingItemId returns the given id. The artwork list goes into
         * showArtworksRaw, so showArtworks returns it while artworks keeps its null default.
         * lastBrowsedTsSecs is the current time in whole seconds (millis divided by 1000, so
         * 1_700_000_000_999 ms gives 1_700_000_000).
         */
        fun createSample(
            id: String = "id",
            name: String = "name",
            avatar: String = "",
            artistScore: Float = 5f,
            receivedReviewTimes: Int = 99,
            productCount: Int = 10,
            totalArtworkCount: Int = 999,
            showArtworks: List<Artwork> = listOf(
                Artwork(),
                Artwork(),
                Artwork()
            ),
            hasPriceList: Boolean = true,
            activeStatusDescription: String? = null
        ): Artist = Artist(
            id = id,
            uniqueId = id,
            name = name,
            avatar = avatar,
            showArtworksRaw = showArtworks,
            hasPriceList = hasPriceList,
            totalArtworkCount = totalArtworkCount,
            receivedReviewTimes = receivedReviewTimes,
            productCount = productCount,
            artistScore = artistScore,
            achievementBadge = AchievementBadgeDetail.create(),
            followStatus = FollowStatus.UNFOLLOWED,
            brataBexStatus = VerificationStatus.SUCCEEDED,
            lastBrowsedTsSecs = System.currentTimeMillis() / 1000,
            hasRoll = true,
            artistSubType = ArtistSubType.Excellent,
            supportedPayMethods = emptyList(),
            projectInviteSetting = null,
            intro = "简介简介简介简介简介简介简介简介简介简介简介简介简介简介简介简介简介简介简介简介简介简介简介",
            activeStatusDescription = activeStatusDescription,
            commissionRecommendationTip = "该画师已被邀请",
            miriLinTag = null,
            avatarFrame = null,
            badgeTag = null,
            canBeRecommendedForCommission = null,
            commissionOpenInvitedTimeTsSecs = null,
            commissionOpenNotice = null,
            followerCount = 100,
            nameColorDarkHex = null,
            nameColorHex = null,
            openInvited = null,
            projectInvitePreference = null,
            recType = null,
            vipLevel = null,
            vipStatus = null,
        )

        /**
         * Declared inside the companion, so callers outside Artist must bring it into scope
         * through the companion before calling it. It copies only the identity and display fields
         * listed here, and everything else about the artist is dropped.
         */
        fun Artist.toBasicUser(): BasicUser = BasicUser(
            uid = id,
            name = name ?: "",
            avatar = avatar,
            avatarFrame = avatarFrame,
            hasRoll = hasRoll,
            vipStatus = vipStatus,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex
        )

        @JvmField
        val CREATOR: Parcelable.Creator<Artist> = object : Parcelable.Creator<Artist> {
            override fun createFromParcel(parcel: Parcel): Artist {
                // Reads values in exactly the order writeToParcel wrote them. id, name and avatar
                // are asserted non-null, which holds because the writer only ever stores the
                // non-null properties in those slots.
                return Artist(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        ArrayList<Artwork>().apply {
                            val size = parcel.readInt()
                            repeat(size) {
                                // Each element is read with Artist's class loader and must be
                                // non-null; the writer stores one element per counted slot.
                                add(parcel.readParcelable(Artist::class.java.classLoader)!!)
                            }
                        }
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        ArrayList<Artwork>().apply {
                            val size = parcel.readInt()
                            repeat(size) {
                                add(parcel.readParcelable(Artist::class.java.classLoader)!!)
                            }
                        }
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // The score is stored as a float after its flag, matching writeFloat in
                        // the writer.
                        parcel.readFloat()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    },
                    parcel.readParcelable(Artist::class.java.classLoader),
                    parcel.readParcelable(Artist::class.java.classLoader),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // Booleans are an int 1 or 0 after the presence flag, so three states
                        // survive: null (0), false (1, 0) and true (1, 1).
                        parcel.readInt() != 0
                    },
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // Enums travel by constant name, and valueOf throws if the stored name
                        // matches no FollowStatus constant.
                        FollowStatus.valueOf(parcel.readString()!!)
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        VerificationStatus.valueOf(parcel.readString()!!)
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readLong()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt() != 0
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readLong()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt() != 0
                    },
                    parcel.readParcelable(Artist::class.java.classLoader)!!,
                    parcel.readParcelable(Artist::class.java.classLoader),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // Pay methods use the same flag, count and elements layout as the artwork
                        // lists.
                        ArrayList<PayMethod>().apply {
                            val size = parcel.readInt()
                            repeat(size) {
                                add(parcel.readParcelable(Artist::class.java.classLoader)!!)
                            }
                        }
                    },
                    parcel.readParcelable(Artist::class.java.classLoader),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    },
                    parcel.readParcelable(Artist::class.java.classLoader),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt() != 0
                    },
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        PeriodStatus.valueOf(parcel.readString()!!)
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        VipLevel.valueOf(parcel.readString()!!)
                    },
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // The notice's fields are read in place, without the class header that
                        // readParcelable would expect, because the writer calls the notice's
                        // writeToParcel directly.
                        CommissionOpenNotice.CREATOR.createFromParcel(parcel)
                    },
                    parcel.readString()
                )
            }

            // Returns an array of nulls of the requested size, as the Creator contract expects.
            override fun newArray(size: Int): Array<Artist?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Write order is the whole contract with createFromParcel, which has no keys to match on. A
    // new property needs its write placed here and its read placed at the same position in the
    // reader and in the constructor's parameter order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(uniqueId)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(avatarFrame)
        // Writes the flag, then the size, then each Artwork through writeParcelable, which lets
        // the reader restore each element with readParcelable.
        if (showArtworksRaw == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(showArtworksRaw.size)
            showArtworksRaw.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        if (artworks == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(artworks.size)
            artworks.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        if (totalArtworkCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalArtworkCount)
        }
        if (artistScore == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(artistScore)
        }
        if (receivedReviewTimes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(receivedReviewTimes)
        }
        if (productCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productCount)
        }
        // Written without a flag because writeParcelable encodes null by itself.
        parcel.writeParcelable(miriLinTag, flags)
        parcel.writeParcelable(achievementBadge, flags)
        if (hasPriceList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: hasPriceList true is written as 1 followed by 1, and false as 1 followed by
            // 0.
            parcel.writeInt(if (hasPriceList) 1 else 0)
        }
        parcel.writeString(activeStatusDescription)
        parcel.writeString(intro)
        if (followStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Only the constant's name is stored; the reader rebuilds the enum with
            // FollowStatus.valueOf.
            parcel.writeString(followStatus.name)
        }
        if (brataBexStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(brataBexStatus.name)
        }
        if (lastBrowsedTsSecs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lastBrowsedTsSecs)
        }
        if (hasRoll == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasRoll) 1 else 0)
        }
        if (commissionOpenInvitedTimeTsSecs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(commissionOpenInvitedTimeTsSecs)
        }
        if (openInvited == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (openInvited) 1 else 0)
        }
        // Written unflagged since the property is never null; the reader asserts non-null on this
        // slot.
        parcel.writeParcelable(artistSubType, flags)
        parcel.writeParcelable(projectInviteSetting, flags)
        if (supportedPayMethods == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(supportedPayMethods.size)
            supportedPayMethods.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        parcel.writeParcelable(projectInvitePreference, flags)
        if (followerCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(followerCount)
        }
        parcel.writeParcelable(badgeTag, flags)
        if (canBeRecommendedForCommission == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canBeRecommendedForCommission) 1 else 0)
        }
        parcel.writeString(commissionRecommendationTip)
        if (vipStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(vipStatus.name)
        }
        if (vipLevel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(vipLevel.name)
        }
        parcel.writeString(nameColorHex)
        parcel.writeString(nameColorDarkHex)
        if (commissionOpenNotice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The notice writes its fields straight into this parcel, with no class header, so the
            // reader must call CommissionOpenNotice.CREATOR.createFromParcel at this position.
            commissionOpenNotice.writeToParcel(parcel, flags)
        }
        parcel.writeString(recType)
    }
}
