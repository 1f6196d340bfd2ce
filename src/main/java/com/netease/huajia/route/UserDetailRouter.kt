package com.netease.huajia.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.UnitArg
import app.build.Identifiable2
import android.content.Intent
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import app.callback.ActivityCallbacks
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.nav.StringResult
import com.netease.huajia.tag.model.Tag
import app.weekday.Weekday
import com.netease.huajia.core.model.time.HourMinute
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Opens a user's detail page. Written from its callers in the build (the mine tab's own profile
 * entry); the page's other entries add their members as they come in.
 */
object UserDetailRouter {

    /** Where the detail page was opened from. */
    enum class FromPage(override val id: String) : Identifiable2<String> {
        OTHER("other"),
        DISCOVERY_FOLLOW("discovery_follow"),
        DISCOVERY_SQUARE("discovery_square"),
        INVITED_SCHEDULE("invited_schedule"),
        PRODUCT_ORDER("product_order"),
        COMMISSION_PUBLISHED_LIST("commission_published_list"),
        COMMISSION_APPLY_LIST("commission_apply_list"),
        COMMISSION_RECEIVED_LIST("commission_received_list"),
        COMMISSION_INVITE_LIST("commission_invite_list"),
        HOME_SEARCH("home_search"),
        SEARCH_PICTURE("search_picture"),
        DISCOVERY_SEARCH("discovery_search"),
        ARTIST_ADVANCED_SEARCH("artist_advanced_search"),
        IM("im"),
        SPECIAL_FOLLOW_SUBSCRIBE("special_follow_subscribe"),
        BROWSING_HISTORY("browsing_history"),
    }

    /** The tab the detail page opens on; [id] is the tab's name in the detail's `show_tabs`. */
    enum class ChildPage(override val id: String) : Identifiable2<String> {
        POST("post"),
        WORK("work"),
        PRODUCT("product"),
        CHARACTER_CARD("character_card"),
        FOLDER("folder"),
        SCHEDULE("schedule"),
        CREDIBILITY("credibility"),
    }

    /** The credibility tab's review side to open on (the tab's fragment argument). */
    enum class CredibilityTab { BUYER, SELLER }

    /** A weekly span the user is online, as the detail and the intro editor send it. */
    @JsonClass(generateAdapter = true)
    data class OnlineTimePayload(
        @Json(name = "from_time") val fromHourMinute: HourMinute,
        @Json(name = "to_time") val toHourMinute: HourMinute,
        @Json(name = "days") val daysInWeek: List<Weekday>,
    ) {
        companion object {
            /** The spans as one line ("周一、周二 09:00-18:00；..."), as the intro editor's block shows them. */
            fun toDisplayString(slots: List<OnlineTimePayload>): String =
                slots.joinToString("；") { slot ->
                    slot.daysInWeek.joinToString("、") { it.title } + " " + slot.fromHourMinute + "-" + slot.toHourMinute
                }
        }
    }

    /** Whether [referer] is the user home page or one of its tabs (their ids all begin with its id). */
    fun isFromUserHomePage(referer: app.category.Category): Boolean =
        referer.id.startsWith(app.category.ListPage.USER_HOME_PAGE.id)

    fun openUserDetail(context: Context, fromPage: FromPage, uid: String?, childPage: ChildPage? = null) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.user_detail.ui.UserDetailActivity",
            Args(uid, fromPage, childPage),
        )
    }

    /**
     * The intent of [openUserDetail], for the app's links (app/deeplink). The page loads the user by
     * [uid]; the [name] a link carries is not handed on, as [Args] holds only the id and the page.
     */
    fun createUserDetailIntent(context: Context, fromPage: FromPage, uid: String?, name: String? = null): Intent =
        ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.user_detail.ui.UserDetailActivity",
            Args(uid, fromPage),
        )

    fun createModifyInfoIntent(context: Context): Intent =
        ActivityNavigator.createExtraIntent(context, "com.netease.huajia.user_detail.ui.ModifyInfoActivity", UnitArg)

    fun createNameEditingIntent(context: Context): Intent =
        ActivityNavigator.createExtraIntent(context, "com.netease.huajia.user_detail.ui.NameEditingActivity", UnitArg)

    /** The members' feature pages of a user's detail; a link names one by its id. */
    enum class UserDetailTab(override val id: String) : Identifiable2<String> {
        ARTWORK("artwork"),
        PRODUCT("product"),
        SCHEDULE("schedule"),
    }

    @Parcelize
    data class UserDetailVipFeaturesArgs(val uid: String, val initialTab: UserDetailTab?) : ActivityArgs

    fun createVipFeaturesIntent(context: Context, args: UserDetailVipFeaturesArgs): Intent =
        ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.user_detail.ui.UserDetailVipFeaturesActivity",
            args,
        )

    data class Args(val userId: String?, val fromPage: FromPage, val childPage: ChildPage? = null) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(userId)
            dest.writeString(fromPage.name)
            dest.writeString(childPage?.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Args> {
                override fun createFromParcel(parcel: Parcel): Args =
                    Args(parcel.readString(), FromPage.valueOf(parcel.readString()!!), parcel.readString()?.let { ChildPage.valueOf(it) })

                override fun newArray(size: Int): Array<Args?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The profile editor's sub-editors as result contracts (written from their caller,
     * ModifyInfoActivity): each opens its page by class name and hands back whether, or what, it
     * saved.
     */
    abstract class NameEditingActivity :
        ExtraArgContract<UnitArg, BooleanResult>("com.netease.huajia.user_detail.ui.NameEditingActivity"),
        ActivityCallbacks<BooleanResult>

    abstract class IntroEditingActivity :
        ExtraArgContract<IntroEditingArgs, BooleanResult>("com.netease.huajia.user_detail.ui.IntroEditingActivity"),
        ActivityCallbacks<BooleanResult>

    abstract class ProfileLinkEditingActivity :
        ExtraArgContract<ProfileLinkEditingArgs, StringResult>("com.netease.huajia.user_detail.ui.ProfileLinkEditingActivity"),
        ActivityCallbacks<StringResult>

    /** The intro editor's starting values, under the names its view model reads. */
    @Parcelize
    data class IntroEditingArgs(
        val intro: String?,
        val onlineTimeList: @RawValue List<OnlineTimePayload>?,
        val preferenceTags: @RawValue List<Tag>?,
        val refuseTags: @RawValue List<Tag>?,
        val profileLink: String?,
    ) : ActivityArgs

    /** The profile link editor's current link. */
    @Parcelize
    data class ProfileLinkEditingArgs(val profileLink: String?) : ActivityArgs
}
