/*
 * Builds intents and launch contracts for three price list screens: a viewer, an editor and an
 * invite picker. Each target activity is named by a fully qualified class-name string. It also
 * defines the argument and result types handed between those screens. Every type writes its own
 * fields to a Parcel and reads them back in a constructor that must consume them in exactly the
 * written order, with a 0/1 presence int before each nullable nested object, Boolean or enum. The
 * payload types are also Moshi JSON models, so server data can be parcelled into the edit screen
 * unchanged.
 */
package com.netease.huajia.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.build.Identifiable2
import app.callback.ActivityCallbacks
import app.category.Category
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.status2.PeriodStatus
import app.status2.VipLevel
import com.netease.huajia.core.model.config.PriceListConfig
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

object PriceListRouter {

    /**
     * Builds the intent with createIntent and then hands it to ActivityNavigator.startActivity; id
     * ends up as PriceListViewArgs.itemId and may be null.
     */
    fun start(
        context: Context,
        uid: String,
        id: String? = null,
        showUserInfoFloatBar: Boolean = false,
        toPrefillingInvitation: Boolean? = null,
        comefrom: Category,
    ) {
        ActivityNavigator.startActivity(
            context,
            createIntent(context, uid, id, showUserInfoFloatBar, toPrefillingInvitation, comefrom)
        )
    }

    /**
     * The target activity is a string, so renaming or moving that class is not caught at compile
     * time. Note that PriceListViewArgs takes itemId first and uid second, the reverse of this
     * signature's uid-then-id order.
     */
    fun createIntent(
        context: Context,
        uid: String,
        id: String?,
        showUserInfoFloatBar: Boolean = false,
        toPrefillingInvitation: Boolean? = null,
        comefrom: Category
    ): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.price_list.ui.PriceListViewActivity",
            PriceListViewArgs(
                id, uid, showUserInfoFloatBar, toPrefillingInvitation, comefrom
            )
        )
    }

    /**
     * Binds the viewer's argument type to a BooleanResult; subclasses supply the ActivityCallbacks
     * side.
     */
    abstract class PriceListViewBase :
        ExtraArgContract<PriceListViewArgs, BooleanResult>(
            "com.netease.huajia.price_list.ui.PriceListViewActivity"
        ), ActivityCallbacks<BooleanResult>

    /**
     * The editor receives a whole PriceListDetail, not just an id, so its payloads must survive
     * parcelling intact.
     */
    abstract class PriceListEditBase :
        ExtraArgContract<PriceListDetail, BooleanResult>(
            "com.netease.huajia.price_list.ui.PriceListEditActivity"
        ), ActivityCallbacks<BooleanResult>

    /**
     * The picker is opened with a uid and reports back a single chosen PriceListItem.
     */
    abstract class PriceListInvitePickerBase :
        ExtraArgContract<PriceListInvitePickerArgs, PriceListInvitePickerResults>(
            "com.netease.huajia.price_list.ui.PriceListInvitePickerActivity"
        ), ActivityCallbacks<PriceListInvitePickerResults>

    data class PriceListViewArgs(
        val itemId: String?,
        val uid: String,
        val showUserInfoFloatBar: Boolean = false,
        val toPrefillingInvitation: Boolean? = null,
        val comefrom: Category,
    ) : ActivityArgs {
        /**
         * Reads fields in writeToParcel's order. uid uses !!, so a parcel holding a null string
         * there throws NullPointerException. toPrefillingInvitation is tri-state: a leading 0
         * means null, otherwise a second int gives the value. For example, true arrives as 1 then
         * 1, false as 1 then 0, and null as a single 0.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readParcelable<Parcelable>(PriceListViewArgs::class.java.classLoader) as Category
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(itemId)
            parcel.writeString(uid)
            parcel.writeInt(if (showUserInfoFloatBar) 1 else 0)
            if (toPrefillingInvitation == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (toPrefillingInvitation) 1 else 0)
            }
            // comefrom is cast to Parcelable on write and back to Category on read, so a Category
            // implementation that is not Parcelable fails here with ClassCastException.
            parcel.writeParcelable(comefrom as Parcelable, flags)
        }

        /**
         * Zero means the parcel carries no file descriptors; the same holds for every type below.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android's Parcelable lookup expects a static field named CREATOR. Naming the companion
         * CREATOR provides it, and every type here repeats this pattern.
         */
        companion object CREATOR : Parcelable.Creator<PriceListViewArgs> {
            override fun createFromParcel(parcel: Parcel): PriceListViewArgs {
                return PriceListViewArgs(parcel)
            }

            override fun newArray(size: Int): Array<PriceListViewArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * autoViewDetailAfterSaved defaults to true when callers omit it.
     */
    data class PriceListDetail(
        val payloads: PriceListDetailPayloads?,
        val autoViewDetailAfterSaved: Boolean = true,
    ) : ActivityArgs {
        /**
         * The payload is written inline rather than with writeParcelable, so no class name is
         * stored. The reader must call PriceListDetailPayloads.CREATOR directly after checking the
         * presence flag.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else PriceListDetailPayloads.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (payloads == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                payloads.writeToParcel(parcel, flags)
            }
            // Written after the payload's fields, so any change to the payload layout also shifts
            // where this Boolean is read.
            parcel.writeInt(if (autoViewDetailAfterSaved) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PriceListDetail> {
            override fun createFromParcel(parcel: Parcel): PriceListDetail {
                return PriceListDetail(parcel)
            }

            override fun newArray(size: Int): Array<PriceListDetail?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class PriceListDetailPayloads(
        @Json(name = "artist") val artist: Artist?,
        @Json(name = "price_list") val priceList: PriceList?,
        @Json(name = "share_url") val shareUrl: String?,
        @Json(name = "extras") val extras: Extras?,
        @Json(name = "invite_desc") val inviteDesc: String?,
        @Json(name = "using_tips") val usingTips: String?
    ) : Parcelable {
        /**
         * The stream order is: artist flag and body, priceList flag and body, shareUrl, extras
         * flag and body, inviteDesc, usingTips. Plain strings need no flag because writeString and
         * readString carry null themselves.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Artist.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else PriceList.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Extras.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (artist == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                artist.writeToParcel(parcel, flags)
            }
            if (priceList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                priceList.writeToParcel(parcel, flags)
            }
            parcel.writeString(shareUrl)
            if (extras == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                extras.writeToParcel(parcel, flags)
            }
            parcel.writeString(inviteDesc)
            parcel.writeString(usingTips)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PriceListDetailPayloads> {
            override fun createFromParcel(parcel: Parcel): PriceListDetailPayloads {
                return PriceListDetailPayloads(parcel)
            }

            override fun newArray(size: Int): Array<PriceListDetailPayloads?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * uid, name, avatar and projectInviteSetting are non-null with no default, so Moshi's
         * generated adapter rejects JSON lacking them. The two colour fields default to null and
         * may be absent.
         */
        @JsonClass(generateAdapter = true)
        data class Artist(
            @Json(name = "uid") val uid: String,
            @Json(name = "name") val name: String,
            @Json(name = "avatar") val avatar: String,
            @Json(name = "avatar_pendant") val avatarFrame: String?,
            @Json(name = "commission_invited_switch") val projectInviteSetting: ProjectInviteSetting,
            @Json(name = "invite_preference") val projectInvitePreference: ProjectInvitePreference?,
            @Json(name = "artist_grade_tag") val artistGradeTag: TagForUser?,
            @Json(name = "vip_status") val vipStatus: PeriodStatus?,
            @Json(name = "vip_rank") val vipLevel: VipLevel?,
            @Json(name = "name_color") val nameColorHex: String? = null,
            @Json(name = "name_color_dark") val nameColorDarkHex: String? = null,
        ) : Parcelable {
            /**
             * The three leading strings and projectInviteSetting use !!, so nulls there throw.
             * Other Parcelable fields go through readParcelable, which handles null. Enums are
             * stored by name and restored with valueOf, which throws IllegalArgumentException for
             * a name no longer in the enum.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readParcelable<ProjectInviteSetting>(Artist::class.java.classLoader)!!,
                parcel.readParcelable(Artist::class.java.classLoader),
                parcel.readParcelable(Artist::class.java.classLoader),
                if (parcel.readInt() == 0) null else PeriodStatus.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else VipLevel.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString()
            )

            /**
             * Copies only the display fields. The invite setting, invite preference and grade tag
             * are not carried into BasicUser.
             */
            fun toBasicUser(): BasicUser {
                return BasicUser(
                    uid = uid,
                    name = name,
                    avatar = avatar,
                    avatarFrame = avatarFrame,
                    vipStatus = vipStatus,
                    vipLevel = vipLevel,
                    nameColorHex = nameColorHex,
                    nameColorDarkHex = nameColorDarkHex
                )
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(uid)
                parcel.writeString(name)
                parcel.writeString(avatar)
                parcel.writeString(avatarFrame)
                // writeParcelable stores the class name before the body, which is why the reader
                // passes a class loader for these three fields.
                parcel.writeParcelable(projectInviteSetting, flags)
                parcel.writeParcelable(projectInvitePreference, flags)
                parcel.writeParcelable(artistGradeTag, flags)
                // The presence int comes before the name, matching the readInt check in the Parcel
                // constructor.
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
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Artist> {
                override fun createFromParcel(parcel: Parcel): Artist {
                    return Artist(parcel)
                }

                override fun newArray(size: Int): Array<Artist?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * canISaveDraft stays nullable, so null (key absent) is distinguishable from false.
         */
        @JsonClass(generateAdapter = true)
        data class Extras(
            @Json(name = "can_save_draft") val canISaveDraft: Boolean?,
        ) : Parcelable {
            /**
             * Uses the same two-int Boolean encoding as PriceListViewArgs: a single 0 for null, or
             * 1 followed by 0 or 1.
             */
            constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            ) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (canISaveDraft == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(if (canISaveDraft) 1 else 0)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Extras> {
                override fun createFromParcel(parcel: Parcel): Extras {
                    return Extras(parcel)
                }

                override fun newArray(size: Int): Array<Extras?> {
                    return arrayOfNulls(size)
                }
            }

        }


    }

    /**
     * Carries only the uid; the reader uses !!, so a null uid in the parcel throws.
     */
    data class PriceListInvitePickerArgs(
        val uid: String
    ) : ActivityArgs {
        constructor(parcel: Parcel) : this(parcel.readString()!!) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(uid)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PriceListInvitePickerArgs> {
            override fun createFromParcel(parcel: Parcel): PriceListInvitePickerArgs {
                return PriceListInvitePickerArgs(parcel)
            }

            override fun newArray(size: Int): Array<PriceListInvitePickerArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class PriceListInvitePickerResults(
        val priceListItem: PriceListItem,
    ) : ActivityResult {
        /**
         * The item is read inline with no presence flag, which is valid only because priceListItem
         * is non-null.
         */
        constructor(parcel: Parcel) : this(
            PriceListItem.CREATOR.createFromParcel(parcel),
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            priceListItem.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PriceListInvitePickerResults> {
            override fun createFromParcel(parcel: Parcel): PriceListInvitePickerResults {
                return PriceListInvitePickerResults(parcel)
            }

            override fun newArray(size: Int): Array<PriceListInvitePickerResults?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * items is a non-null list, so a JSON body without "items" fails to parse, while a missing
     * skin_config yields null.
     */
    @JsonClass(generateAdapter = true)
    data class PriceList(
        @Json(name = "skin_id") val skinId: Int,
        @Json(name = "items") val items: List<PriceListItem>,
        @Json(name = "skin_config") val skinConfig: PriceListConfig.SkinHeaderConfig?,
    ) : Parcelable {
        /**
         * The list is length-prefixed. With two items the stream holds skinId, 2, item one's
         * fields, item two's fields, then skinConfig. A count of 0 yields an empty list.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            mutableListOf<PriceListItem>().apply {
                val size = parcel.readInt()
                repeat(size) {
                    this.add(PriceListItem.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readParcelable(PriceList::class.java.classLoader)
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(skinId)
            // The count must be written before the items so the reader knows how many inline
            // PriceListItem bodies to consume.
            parcel.writeInt(items.size)
            items.forEach {
                it.writeToParcel(parcel, flags)
            }
            // Written after the items, so it can be read only once every item has been consumed.
            parcel.writeParcelable(skinConfig, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PriceList> {
            override fun createFromParcel(parcel: Parcel): PriceList {
                return PriceList(parcel)
            }

            override fun newArray(size: Int): Array<PriceList?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * min_price and max_price are held as Long. hideStatus falls back to NOT_HIDE only when the
     * key is missing from JSON; an explicit null there gives null.
     */
    @JsonClass(generateAdapter = true)
    data class PriceListItem(
        @Json(name = "id") val id: String?,
        @Json(name = "min_price") val minPriceCents: Long,
        @Json(name = "max_price") val maxPriceCents: Long,
        @Json(name = "title") val title: String,
        @Json(name = "remark") val remark: String?,
        @Json(name = "images") val images: List<Media>,
        @Json(name = "audit_status") val auditStatus: AuditStatus?,
        @Json(name = "audit_reason") val auditReason: String?,
        @Json(name = "hide_status") val hideStatus: HideStatus? = HideStatus.NOT_HIDE,
    ) : Parcelable {
        /**
         * Only HIDE counts as hidden; both null and NOT_HIDE report false.
         */
        val isHidden: Boolean
            get() {
                return hideStatus == HideStatus.HIDE
            }

        /**
         * The order is: id, the two Longs, title (non-null, !!), remark, the image count and
         * images, the audit flag and name, auditReason, then the hide flag and name.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString(),
            mutableListOf<Media>().apply {
                // Each image is read with readParcelable followed by !!, so a null entry in the
                // stream throws.
                val size = parcel.readInt()
                repeat(size) {
                    this.add(parcel.readParcelable(PriceListItem::class.java.classLoader)!!)
                }
            },
            if (parcel.readInt() == 0) null else AuditStatus.valueOf(parcel.readString()!!),
            parcel.readString(),
            if (parcel.readInt() == 0) null else HideStatus.valueOf(parcel.readString()!!)
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeLong(minPriceCents)
            parcel.writeLong(maxPriceCents)
            parcel.writeString(title)
            parcel.writeString(remark)
            parcel.writeInt(images.size)
            images.forEach {
                // Images use writeParcelable, which stores class name and body, unlike the inline
                // PriceListItem bodies inside PriceList.
                parcel.writeParcelable(it, flags)
            }
            // The enum is stored by name rather than by its id, so renaming a constant breaks
            // decoding of existing parcels.
            if (auditStatus == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(auditStatus.name)
            }
            parcel.writeString(auditReason)
            if (hideStatus == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(hideStatus.name)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PriceListItem> {
            override fun createFromParcel(parcel: Parcel): PriceListItem {
                return PriceListItem(parcel)
            }

            override fun newArray(size: Int): Array<PriceListItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The ids 1 to 3 serve Identifiable2 only; parcelling uses the constant names.
         */
        enum class AuditStatus(override val id: Int) : Identifiable2<Int> {
            // 通过
            PASS(1),

            // 疑似违规
            SUSPECTING(2),

            // 违规
            ILLEGAL(3)
        }

        /**
         * The ids 0 and 1 are not what goes into a parcel; writeToParcel stores the constant name.
         */
        enum class HideStatus(override val id: Int) : Identifiable2<Int> {
            NOT_HIDE(0),
            HIDE(1)
        }
    }
}
