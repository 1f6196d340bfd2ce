/*
 * Opens the chat screens and the screens around them, and defines the Parcelable argument and
 * result types they exchange. Each target activity is named by a class-name string, either passed
 * to ActivityNavigator or given to an ExtraArgContract constructor. openChatWithExtras and
 * openChatWithCommission both go through openChatInternal. That method builds the intent with
 * createChatIntent, starts it, and then may report a tracking event. The bubble skin API is
 * resolved once through ApiRouter and reused on every later read.
 */
package com.netease.huajia.route

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.build.Identifiable2
import app.repository2.ConfigRepository
import app.callback.ActivityCallbacks
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ExtraArgContract
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.BooleanResult
import app.nav.StringArg
import app.nav.StringResult
import app.nav.UnitArg
import app.route.api.ApiRouter
import skin.BubbleSkinApi
import app.tracking.EventTracker
import app.status2.PeriodStatus

object ChatRouter {
    /**
     * Sorts IM account ids into special kinds. Four checks compare against fixed literals, while
     * isSystemAccount asks ConfigRepository, so its answer depends on whatever official-account
     * config that repository holds.
     */
    object SpecialAccountChecker {
        /**
         * Exact, case-sensitive string equality, so a differently cased id is not treated as the
         * recommender.
         */
        fun isRecommenderAccount(yunXinAccountId: String): Boolean = "huajia_recommender" == yunXinAccountId
        fun isSystemAccount(yunXinAccountId: String): Boolean = ConfigRepository.hasOfficialAccount(nimAccountId = yunXinAccountId)
        fun isGuestServiceAccount(yunXinAccountId: String): Boolean = "huajia_guest_service" == yunXinAccountId
        fun isCommissionOpenNoticeAccount(yunXinAccountId: String): Boolean = "commission_open_notice" == yunXinAccountId
        fun isSubscribeNotificationAccount(yunXinAccountId: String): Boolean = "subscribe_notification" == yunXinAccountId
    }

    /**
     * An inset in dp on each side, read from JSON keys left, right, top and bottom. It is
     * Parcelable so it can travel inside IMBubbleSkinData and from there inside ChatArg.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class IMBubbleSkinRegion(
        @Json(name = "left") val leftDp: Int,
        @Json(name = "right") val rightDp: Int,
        @Json(name = "top") val topDp: Int,
        @Json(name = "bottom") val bottomDp: Int,
    ) : Parcelable

    /**
     * Only name may be absent. Moshi's generated adapter rejects JSON that lacks any of the other
     * non-null fields, including either nested region object.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class IMBubbleSkinData(
        @Json(name = "name") val name: String?,
        @Json(name = "skin_url") val skinUrl: String,
        @Json(name = "text_color") val textColorHex: String,
        @Json(name = "no_stretch_area") val nonStretchableRegion: IMBubbleSkinRegion,
        @Json(name = "corner_spacing") val cornerSpacingRegion: IMBubbleSkinRegion,
    ) : Parcelable {
        /**
         * The empty companion gives other code an IMBubbleSkinData.Companion to attach extension
         * functions or properties to.
         */
        companion object
    }

    /**
     * Launch extras for the chat activity, filled only by createChatIntent. contactId is nullable,
     * so the screen may be opened without a contact.
     */
    @Parcelize
    data class ChatArg constructor(
        val contactId: String?,
        val autoReplyType: AutoReplyType,
        val commission: CommissionForChat?,
        val note: String?,
        val contactAvatarFrame: String?,
        val vipStatus: PeriodStatus?,
        val sentMsgBubbleSkin: IMBubbleSkinData?,
        val receivedMsgBubbleSkin: IMBubbleSkinData?,
        val chatSkinWebUrl: String?,
        val positionMsg: String?,
    ) : ActivityArgs

    /**
     * Commission summary passed into the chat. hasCharacterCard is a nullable Boolean, so it has
     * three states (true, false, unknown) that the receiver must tell apart.
     */
    @Parcelize
    data class CommissionForChat constructor(
        val demanderUserId: String,
        val commissionId: String,
        val name: String,
        val coverUrl: String?,
        val deadlineTsSecs: Long,
        val minPriceCents: Long,
        val maxPriceCents: Long,
        val hasCharacterCard: Boolean?,
    ) : ActivityArgs

    @Parcelize
    data class IMUserSettingLaunchArgs(
        val note: String?,
        val nimAccountId: String,
        val user: BasicUser?,
        val chatSkinData: IMBubbleSkinData?,
    ) : ActivityArgs

    /**
     * Returned from the user-setting screen. It tells the caller whether user info or the skin
     * changed, and gives a message id to jump to when needJumpMessageId is non-null.
     */
    @Parcelize
    data class IMUserSettingResult(
        val needJumpMessageId: String?,
        val isUpdateUserInfo: Boolean,
        val isSkinUpdated: Boolean,
    ) : ActivityResult

    /**
     * The shared path for both public chat openers. It starts the activity first and only then
     * reports the event, so tracking fires after the launch request has been handed to
     * ActivityNavigator.
     */
    private fun openChatInternal(
        context: Context,
        contactId: String?,
        autoReplyQuestionType: AutoReplyType = AutoReplyType.DEFAULT,
        commission: CommissionForChat? = null,
        note: String? = null,
        contactAvatarFrame: String? = null,
        vipStatus: PeriodStatus? = null,
        receivedMsgBubbleSkin: IMBubbleSkinData? = null,
        sentMsgBubbleSkin: IMBubbleSkinData? = null,
        chatSkinWebUrl: String? = null,
        positionMsg: String? = null,
    ) {
        // receivedMsgBubbleSkin and sentMsgBubbleSkin are declared in opposite orders here and in
        // createChatIntent. Named arguments keep them matched, and switching to positional
        // arguments would swap the two skins.
        ActivityNavigator.startActivity(
            context,
            createChatIntent(
                context = context,
                contactId = contactId,
                autoReplyQuestionType = autoReplyQuestionType,
                commission = commission,
                note = note,
                contactAvatarFrame = contactAvatarFrame,
                vipStatus = vipStatus,
                sentMsgBubbleSkin = sentMsgBubbleSkin,
                receivedMsgBubbleSkin = receivedMsgBubbleSkin,
                chatSkinWebUrl = chatSkinWebUrl,
                positionMsg = positionMsg,
            ),
        )
        // Compares the nullable contactId directly with the same literal isRecommenderAccount
        // uses, so a null contact never triggers the event.
        if (contactId == "huajia_recommender") {
            EventTracker.reportEvent(context, "home_message_creation_view")
        }
    }

    /**
     * Builds the chat intent without starting it, which lets it be launched elsewhere. For
     * example, createChatIntent(ctx, "abc") yields a ChatArg with autoReplyType DEFAULT and every
     * other field null.
     */
    fun createChatIntent(
        context: Context,
        contactId: String?,
        autoReplyQuestionType: AutoReplyType = AutoReplyType.DEFAULT,
        commission: CommissionForChat? = null,
        note: String? = null,
        contactAvatarFrame: String? = null,
        vipStatus: PeriodStatus? = null,
        sentMsgBubbleSkin: IMBubbleSkinData? = null,
        receivedMsgBubbleSkin: IMBubbleSkinData? = null,
        chatSkinWebUrl: String? = null,
        positionMsg: String? = null,
    ): Intent = ActivityNavigator.createExtraIntent(
        context,
        "com.netease.huajia.im_chat_detail.ui.ChatActivity",
        ChatArg(
            contactId = contactId,
            autoReplyType = autoReplyQuestionType,
            commission = commission,
            contactAvatarFrame = contactAvatarFrame,
            vipStatus = vipStatus,
            sentMsgBubbleSkin = sentMsgBubbleSkin,
            receivedMsgBubbleSkin = receivedMsgBubbleSkin,
            chatSkinWebUrl = chatSkinWebUrl,
            positionMsg = positionMsg,
            note = note,
        ),
    )

    /**
     * The explicit id (0, 1, 2), not the ordinal, is what Identifiable2 exposes, so reordering the
     * entries does not change their ids.
     */
    enum class AutoReplyType(override val id: Int) : Identifiable2<Int> {
        DEFAULT(0),
        COMPANY_CHARGE(1),
        COMPANY_AGENT_PROJECT(2),
    }

    // The implementation is looked up by class name on first use.
    private val bubbleSkinApiLazy = lazy { ApiRouter.loadImpl("com.netease.huajia.im_ui.skin.BubbleSkinApiGetter") as BubbleSkinApi }

    /**
     * Every read returns the instance loaded on first access. Kotlin's default lazy is
     * synchronized, so concurrent first reads load it once. If the cast throws, nothing is cached
     * and the next read tries the load again.
     */
    val bubbleSkinApi: BubbleSkinApi
        get() = bubbleSkinApiLazy.value

    /**
     * A launch contract for message search: it takes SearchMessageArgs and returns a StringResult.
     * The class-name string goes to ExtraArgContract, and the class is abstract so callers must
     * subclass it or use an object expression.
     */
    abstract class SearchMessageActivity :
        ExtraArgContract<SearchMessageArgs, StringResult>,
        ActivityCallbacks<StringResult> {
        constructor() : super("com.netease.huajia.im_chat_detail.ui.search.SearchMessageActivity")
    }

    @Parcelize
    data class SearchMessageArgs(
        val contactId: String,
        val contactExtras: BasicUser?,
    ) : ActivityArgs

    /**
     * Takes no input (UnitArg) and gives back a BooleanResult.
     */
    abstract class CommonReplyActivity :
        ExtraArgContract<UnitArg, BooleanResult>,
        ActivityCallbacks<BooleanResult> {
        constructor() : super("com.netease.huajia.im_chat.ui.CommonReplyActivity")
    }

    /**
     * Fire-and-forget navigation that bundles the contact and image message ids into
     * MessageImageViewerArgs; no result is read here.
     */
    fun openMessageImageViewer(
        context: Context,
        contactId: String,
        imageMessageId: String,
    ) {
        ActivityNavigator.navigate(context, "com.netease.huajia.im_chat.ui.MessageImageViewerActivity", MessageImageViewerArgs(contactId, imageMessageId))
    }

    /**
     * Opens the chat with optional decorations. The commission is always null on this path, and
     * every other optional value is passed through unchanged.
     */
    fun openChatWithExtras(
        context: Context,
        contactId: String?,
        contactAvatarFrame: String? = null,
        vipStatus: PeriodStatus? = null,
        receivedMsgBubbleSkin: IMBubbleSkinData? = null,
        sentMsgBubbleSkin: IMBubbleSkinData? = null,
        chatSkinWebUrl: String? = null,
        autoReplyQuestionType: AutoReplyType = AutoReplyType.DEFAULT,
        note: String? = null,
        positionMsg: String? = null,
    ) {
        openChatInternal(
            context = context,
            contactId = contactId,
            autoReplyQuestionType = autoReplyQuestionType,
            commission = null,
            note = note,
            contactAvatarFrame = contactAvatarFrame,
            vipStatus = vipStatus,
            receivedMsgBubbleSkin = receivedMsgBubbleSkin,
            sentMsgBubbleSkin = sentMsgBubbleSkin,
            chatSkinWebUrl = chatSkinWebUrl,
            positionMsg = positionMsg,
        )
    }

    /**
     * Opens the chat with a required commission. The auto-reply type is fixed to DEFAULT and every
     * decoration is null, so skins, note and position are never sent from here.
     */
    fun openChatWithCommission(
        context: Context,
        contactId: String?,
        commission: CommissionForChat,
    ) {
        openChatInternal(
            context = context,
            contactId = contactId,
            autoReplyQuestionType = AutoReplyType.DEFAULT,
            commission = commission,
            note = null,
            contactAvatarFrame = null,
            vipStatus = null,
            receivedMsgBubbleSkin = null,
            sentMsgBubbleSkin = null,
            chatSkinWebUrl = null,
            positionMsg = null,
        )
    }

    /**
     * Launches user settings with IMUserSettingLaunchArgs and delivers an IMUserSettingResult back
     * through ActivityCallbacks.
     */
    abstract class IMUserSettingActivity :
        ExtraArgContract<IMUserSettingLaunchArgs, IMUserSettingResult>,
        ActivityCallbacks<IMUserSettingResult> {
        constructor() : super("com.netease.huajia.im_chat.ui.IMUserSettingActivity")
    }

    /**
     * Takes no input and returns the product picked for sending, wrapped in ProductSenderResult.
     */
    abstract class IMProductSenderActivity :
        ExtraArgContract<UnitArg, ProductSenderResult>,
        ActivityCallbacks<ProductSenderResult> {
        constructor() : super("com.netease.huajia.im_chat.ui.IMProductSenderActivity")
    }

    abstract class CollectionFolderSenderActivity :
        ExtraArgContract<UnitArg, CollectionFolderSenderResult>,
        ActivityCallbacks<CollectionFolderSenderResult> {
        constructor() : super("com.netease.huajia.im_chat.ui.IMCollectionFolderSenderActivity")
    }

    @Parcelize
    data class ProductSenderResult(val product: UserProduct) : ActivityResult

    /**
     * The price bounds are nullable, so either may be missing. productCountText is already a
     * string, so the receiver shows it as given and does not format a count.
     */
    @Parcelize
    data class CollectionFolderSenderResult(
        val folderId: String,
        val folderName: String,
        val ownerNickname: String?,
        val productCountText: String,
        val minPriceCents: Long?,
        val maxPriceCents: Long?,
        val covers: List<Media>,
    ) : ActivityResult

    /**
     * The NIM account id is wrapped in StringArg, the same single-string shape that the image,
     * draw-draft and character-card history screens use.
     */
    fun openFileHistory(
        context: Context,
        nimAccountId: String,
    ) {
        ActivityNavigator.navigate(context, "com.netease.huajia.im_chat.ui.FileHistoryMessagesActivity", StringArg(nimAccountId))
    }

    fun openDrawDraftHistory(
        context: Context,
        nimAccountId: String,
    ) {
        ActivityNavigator.navigate(context, "com.netease.huajia.im_chat.ui.DrawDraftHistoryMessagesActivity", StringArg(nimAccountId))
    }

    fun openDrawDraftDetail(
        context: Context,
        drawDraftDetailArgs: DrawDraftDetailArgs,
    ) {
        ActivityNavigator.navigate(context, "com.netease.huajia.im_chat_detail.ui.drawdraft.DrawDraftDetailActivity", drawDraftDetailArgs)
    }

    /**
     * Same shape as the other history openers, but the value is named a contact id rather than an
     * account id.
     */
    fun openImageHistory(
        context: Context,
        contactId: String,
    ) {
        ActivityNavigator.navigate(context, "com.netease.huajia.im_chat.ui.ImageHistoryMessagesActivity", StringArg(contactId))
    }

    fun openCharacterCardHistory(
        context: Context,
        contactId: String,
    ) {
        ActivityNavigator.navigate(context, "com.netease.huajia.im_chat.ui.CharacterCardHistoryMessagesActivity", StringArg(contactId))
    }

    fun openMemeSetting(context: Context) {
        ActivityNavigator.navigate(context, "com.netease.huajia.im_chat.ui.MemeSettingActivity", UnitArg)
    }

    /**
     * Carries only the VIP status, which may be null, into the IxdeRix management screen.
     */
    @Parcelize
    data class IxdeRixManagementArg(
        val vipStatus: PeriodStatus?,
    ) : ActivityArgs

    fun openIxdeRix(
        context: Context,
        vipStatus: PeriodStatus?,
    ) {
        ActivityNavigator.navigate(context, "com.netease.huajia.im_chat_detail.ui.emoji.ixderix.IxdeRixManagementActivity", IxdeRixManagementArg(vipStatus))
    }

    /**
     * Navigates without registering for a result, so nothing here receives the EditNoteResult.
     */
    fun openEditNote(
        context: Context,
        args: EditNoteArgs,
    ) {
        ActivityNavigator.navigate(context, "com.netease.huajia.im_chat_detail.ui.note.EditNoteActivity", args)
    }

    @Parcelize
    data class EditNoteArgs(
        val note: String,
        val nimAccountId: String,
    ) : ActivityArgs

    @Parcelize
    data class EditNoteResult(
        val note: String,
        val nimAccountId: String,
    ) : ActivityResult

    abstract class ProjectSenderActivity :
        ExtraArgContract<UnitArg, ProjectSenderResult>,
        ActivityCallbacks<ProjectSenderResult> {
        constructor() : super("com.netease.huajia.im_chat.ui.IMProjectSenderActivity")
    }

    /**
     * Only the commission id and title are required; the deadline, both budget bounds and the
     * cover may be null.
     */
    @Parcelize
    data class ProjectSenderResult(
        val commissionId: String,
        val title: String,
        val deadlineTsSecs: Long?,
        val minBudgetCents: Long?,
        val maxBudgetCents: Long?,
        val coverUrl: String?,
    ) : ActivityResult

    @Parcelize
    data class MessageImageViewerArgs(
        val contactId: String,
        val imageMessageId: String,
    ) : ActivityArgs

    /**
     * fileSize is the only required number. Download and upload state each sit behind a nullable
     * wrapper, and each wrapper holds a nullable Uri, so absence can occur at either level.
     */
    @Parcelize
    data class DrawDraftDetailArgs(
        val msgUuid: String,
        val mimeType: String?,
        val name: String?,
        val downloadSavedData: DownloadSavedData?,
        val uploadData: UploadData?,
        val coverFilePath: String?,
        val coverUrl: String?,
        val url: String?,
        val fileSize: Long,
        val uploadTimeMillis: Long?,
        val maxAgeSecs: Long?,
    ) : ActivityArgs

    /**
     * 下载完成后的数据
     *
     * @param saveUri 保存成功后的uri
     */
    @Parcelize
    data class DownloadSavedData(
        val saveUri: Uri?,
    ) : Parcelable

    /**
     * Holds the Uri chosen for upload. The Uri itself may be null even when an UploadData is
     * present.
     */
    @Parcelize
    data class UploadData(
        val pickerUri: Uri?,
    ) : Parcelable
}
