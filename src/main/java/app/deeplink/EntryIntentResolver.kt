/*
 * Turns a parsed deep link into an Android Intent for the matching screen, or null when it cannot
 * be opened. During object initialisation, every PageRoute constant is bound to one private
 * handler through a when expression with no else branch. resolveIntent finds the handler for the
 * link's type, wraps the Context and query parameters in DeepLinkIntentArgs, and calls it. Each
 * handler reads its values through firstParam and returns null when a required one is missing or
 * blank; otherwise it delegates to a navigator or router that builds the Intent. Handlers keep no
 * state between calls, so resolutions do not affect one another.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import app.category.Category
import app.category.ListPage
import app.category.OtherCategory
import app.json.JsonHelper
import app.nav.HomeNavigator
import app.product.model.PublishStatus
import app.repository2.LoginManager
import app.route.ActivitiesNavigator
import app.route.AchievementBadgeRoutes
import app.route.ArtworkNavigator
import app.route.AuthRouter
import app.route.CharacterCardNavigator
import app.route.ClosetRouter
import app.route.CollectionNav
import app.route.CommissionDetailNavigator
import app.route.FeedDetailNavigator
import app.route.TalreTixDetailNavigator
import app.route.FeedbackNavigator
import app.route.VelvoVelLauncher
import app.route.ImageViewerLauncher
import app.route.OrderNavigator2
import app.route.LordaZaNavigator
import app.route.RalvoTroRoutes
import app.route.NorbeRaRoutes
import app.route.PostDetailRouter
import app.route.ProductDetailNavigator
import app.route.ProductManagementRoutes
import app.route.ProjectDetailLauncher
import app.route.ProjectDetailRouter
import app.route.QiYuApiProvider
import app.route.SettingsNavigator
import app.route.StationDetailNavigator
import app.route.WalletRouter
import app.trade.ProductTabType
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.route.HomeProductsRouter
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.route.PriteNexRouter
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.route.entry.model.ImageDisplayPayload
import com.netease.huajia.route.entry.model.ZoneEntryPayloads

/**
 * Shared signature of every route handler: it receives the context and the multi-valued query
 * parameters and returns the Intent to start, or null to reject the link.
 */
private typealias Handler = (DeepLinkIntentArgs) -> Intent?

object EntryIntentResolver {

    // Built once in init with exactly one handler per PageRoute constant, and never written
    // afterwards in this object.
    private val routeTable: Map<PageRoute, Handler>

    init {
        val m = mutableMapOf<PageRoute, Handler>()
        // The when below has no else branch, so the compiler rejects this object if any PageRoute
        // constant lacks a handler; after the loop the map therefore holds a key for every
        // constant.
        for (route in PageRoute.entries) {
            val h: Handler = when (route) {
                PageRoute.HOME -> ::homeIntent
                PageRoute.LANRAREX -> ::homeProjectsIntent
                PageRoute.IM -> ::chatIntent
                PageRoute.USER_DETAIL -> ::userDetailIntent
                PageRoute.USER_PROFILE -> ::userProfileIntent
                PageRoute.USER_PROFILE_RENAME -> ::userProfileRenameIntent
                PageRoute.PRODUCT_DETAIL -> ::productDetailIntent
                PageRoute.PRODUCT_MANAGEMENT -> ::productManagementIntent
                PageRoute.PRODUCT_ORDER_DETAIL -> ::productOrderDetailIntent
                PageRoute.PRODUCT_DETAIL_OVS -> ::productDetailOvsIntent
                PageRoute.PRODUCT_MANAGEMENT_OVS -> ::productManagementOvsIntent
                PageRoute.PRODUCT_ORDER_DETAIL_OVS -> ::productOrderDetailOvsIntent
                PageRoute.PROJECT_DETAIL -> ::projectDetailIntent
                PageRoute.OBVIZO_DETAIL -> ::priteNexDetailIntent
                PageRoute.FEED_DETAIL -> ::feedDetailIntent
                PageRoute.FEED_PUBLISH -> ::feedPublishIntent
                PageRoute.FEED_COMMENT_DETAIL -> ::feedCommentDetailIntent
                PageRoute.TOPIC_DETAIL -> ::topicDetailIntent
                PageRoute.FEEDBACK -> ::feedbackIntent
                PageRoute.PRICE_LIST_VIEW -> ::priceListIntent
                PageRoute.STORE_FOLDER_DETAIL -> ::storeFolderDetailIntent
                PageRoute.USER_PHYSICAL_SHOP_DETAIL -> ::userPhysicalShopDetailIntent
                PageRoute.PHYSICAL_GOODS -> ::ralvoTroIntent
                PageRoute.PHYSICAL_WORK_SHOP -> ::physicalWorkShopIntent
                PageRoute.USER_VIP_FEATURES -> ::userVipFeaturesIntent
                PageRoute.ACHIEVEMENT_BADGE -> ::achievementBadgeIntent
                PageRoute.ARTWORK_DETAIL -> ::artworkDetailIntent
                PageRoute.WALLET -> ::walletIntent
                PageRoute.WALLET_ACCOUNT -> ::walletAccountIntent
                PageRoute.WALLET_MIGRATION -> ::walletMigrationIntent
                PageRoute.PHYSICAL_SHOP_GOODS -> ::physicalShopGoodsIntent
                PageRoute.WALLET_TRADE_DETAIL -> ::walletTradeDetailIntent
                PageRoute.AUTH_ARTIST -> ::authArtistIntent
                PageRoute.ZONES -> ::zonesIntent
                PageRoute.AUTH_REALNAME -> ::authRealnameIntent
                PageRoute.AUTH_COMPANY -> ::authCompanyIntent
                PageRoute.OLD_PROJECT_BOARD_DETAIL -> ::oldProjectBoardDetailIntent
                PageRoute.CAMPAIGN -> ::campaignIntent
                PageRoute.CHARACTER_CARD_ADD -> ::characterCardAddIntent
                PageRoute.CHARACTER_CARD_DETAIL -> ::characterCardDetailIntent
                PageRoute.CHARACTER_CARD_MY_LIST -> ::characterCardMyListIntent
                PageRoute.CLOSET_MY_LIST -> ::closetMyListIntent
                PageRoute.COMMISSION_DETAIL -> ::commissionDetailIntent
                PageRoute.COMMISSION_ORDER_DETAIL -> ::commissionOrderDetailIntent
                PageRoute.COMMISSION_APPLY_DETAIL -> ::commissionApplyDetailIntent
                PageRoute.CUSTOMER_SERVICE -> ::customerServiceIntent
                PageRoute.SETTINGS_DEVICES_MANAGEMENT -> ::settingsDevicesManagementIntent
                PageRoute.DISPLAY_IMAGE -> ::displayImageIntent
                PageRoute.PENALTY_DETAIL -> ::penaltyDetailIntent
                PageRoute.WELNODOR -> ::velvoVelIntent
            }
            m[route] = h
        }
        // A val assigned in init, so the table is complete before any call to resolveIntent can
        // run.
        routeTable = m
    }

    // The result is null both when the type has no entry and when the handler rejects the
    // parameters, and callers cannot tell these cases apart. For example, an IM link with to_accid
    // = ["abc"] yields a chat Intent, but to_accid = [" "] is blank, so firstParam returns null
    // and so does this method.
    fun resolveIntent(context: Context, entry: DeepLink): Intent? {
        val handler = routeTable[entry.type] ?: return null
        val args = DeepLinkIntentArgs(context, entry.params)
        return handler(args)
    }

    // First value of the parameter, or null when it is missing or blank.
    private fun firstParam(params: Map<String, List<String>>, key: String): String? =
        params[key]?.firstOrNull()?.takeIf { it.isNotBlank() }

    // Extra tab levels apply only when the primary tab is recognised. For example, tab=unknown
    // with secondary_tab=x gives tabInfo null, so the secondary value is dropped and the home
    // screen opens with its default tab.
    private fun homeIntent(arg: DeepLinkIntentArgs): Intent? {
        val tabParam = firstParam(arg.params, "tab")
        // The comparison is an exact, case-sensitive match between the raw parameter and each
        // HomeTab id.
        val homeTab = tabParam?.let { t -> HomeNavigator.HomeTab.entries.find { it.id == t } }
        val tabInfo = if (homeTab != null) {
            HomeNavigator.HomeTabInfo(
                primaryTabType = homeTab,
                secondaryTabType = firstParam(arg.params, "secondary_tab"),
                tertiaryTabType = firstParam(arg.params, "tertiary_tab"),
            )
        } else {
            null
        }
        return HomeNavigator.createHomeIntent(arg.context, tabInfo = tabInfo)
    }

    // Ignores all parameters and always opens the home screen on the trades tab, preselecting the
    // sub-tab whose id matches ProductTabType.PROJECT.
    private fun homeProjectsIntent(arg: DeepLinkIntentArgs): Intent? =
        HomeNavigator.createHomeIntent(
            arg.context,
            tabInfo = HomeNavigator.HomeTabInfo(
                primaryTabType = HomeNavigator.HomeTab.TRADES,
                secondaryTabType = ProductTabType.PROJECT.id,
            ),
        )

    private fun chatIntent(arg: DeepLinkIntentArgs): Intent? {
        // A missing or blank to_accid rejects the link, because a chat needs a counterpart.
        val accid = firstParam(arg.params, "to_accid") ?: return null
        return ChatRouter.createChatIntent(arg.context, accid)
    }

    // The name parameter is used only when uid is present. Without uid, the page opens for the
    // account id of the current session.
    private fun userDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val uid = firstParam(arg.params, "uid")
        val realname = firstParam(arg.params, "name")
        return if (uid.isNullOrEmpty()) {
            // When there is no session, the safe calls give null, and that null is passed to the
            // router unchanged.
            val uidSelf = LoginManager.session?.yunxin?.accid
            UserDetailRouter.createUserDetailIntent(arg.context, UserDetailRouter.FromPage.OTHER, uidSelf)
        } else {
            UserDetailRouter.createUserDetailIntent(
                arg.context,
                UserDetailRouter.FromPage.OTHER,
                uid = uid,
                name = realname,
            )
        }
    }

    private fun userProfileIntent(arg: DeepLinkIntentArgs): Intent? =
        UserDetailRouter.createModifyInfoIntent(arg.context)

    private fun userProfileRenameIntent(arg: DeepLinkIntentArgs): Intent? =
        UserDetailRouter.createNameEditingIntent(arg.context)

    private fun productDetailIntent(arg: DeepLinkIntentArgs): Intent? =
        productIntent(arg, false)

    private fun productDetailOvsIntent(arg: DeepLinkIntentArgs): Intent? =
        productIntent(arg, true)

    // Shared by the plain and OVS product routes, which differ only in the isOvs flag. The id
    // parameter is required, and referer is optional.
    private fun productIntent(arg: DeepLinkIntentArgs, isOvs: Boolean): Intent? {
        val productId = firstParam(arg.params, "id") ?: return null
        val refererParam = firstParam(arg.params, "referer")
        // refererParam can be null here; it is handed to Category.find as is, and the result
        // becomes the originating page of the detail screen.
        val fromPage = Category.find(refererParam)
        return ProductDetailNavigator.buildProductDetailIntent(
            arg.context,
            productId,
            fromPage,
            isOvs,
            null,
            null,
        )
    }

    private fun productManagementIntent(arg: DeepLinkIntentArgs): Intent? =
        onSaleListIntent(arg, false)

    private fun productManagementOvsIntent(arg: DeepLinkIntentArgs): Intent? =
        onSaleListIntent(arg, true)

    // Ignores the link's parameters. The product management screen always opens filtered to
    // ON_SALE items, and isOvs only chooses the OVERSEA main tab instead of DOMESTIC.
    private fun onSaleListIntent(arg: DeepLinkIntentArgs, isOvs: Boolean): Intent? {
        val mainTab = if (isOvs) {
            ProductManagementRoutes.InitialMainTab.OVERSEA
        } else {
            ProductManagementRoutes.InitialMainTab.DOMESTIC
        }
        return ProductManagementRoutes.buildProductManagementIntent(arg.context, PublishStatus.ON_SALE, mainTab)
    }

    private fun productOrderDetailIntent(arg: DeepLinkIntentArgs): Intent? =
        orderIntent(arg)

    private fun productOrderDetailOvsIntent(arg: DeepLinkIntentArgs): Intent? =
        orderIntent(arg)

    // Both the plain and OVS order routes end here and behave identically. Only the id parameter
    // is read and it is required.
    private fun orderIntent(arg: DeepLinkIntentArgs): Intent? {
        val orderId = firstParam(arg.params, "id") ?: return null
        return OrderNavigator2.createOrderDetailIntent(arg.context, orderId, null)
    }

    private fun projectDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val projectId = firstParam(arg.params, "project_id") ?: return null
        return ProjectDetailLauncher.createIntent(arg.context, projectId)
    }

    private fun priteNexDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val id = firstParam(arg.params, "id") ?: return null
        return PriteNexRouter.createDetailIntent(arg.context, id)
    }

    private fun feedDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val postId = firstParam(arg.params, "post_id") ?: return null
        // The ListPage.OTHERS argument tags the opened screen as reached from outside any in-app
        // list.
        return FeedDetailNavigator.createIntent(arg.context, postId, ListPage.OTHERS, null)
    }

    private fun feedPublishIntent(arg: DeepLinkIntentArgs): Intent? {
        // Optional: when activity_code is missing or blank, the editor opens with a null
        // campaignId.
        val activityCode = firstParam(arg.params, "activity_code")
        return FeedEditorRouter.createIntent(
            arg.context,
            campaignId = activityCode,
        )
    }

    // Both post_id and comment_id are required, and missing either one rejects the link.
    private fun feedCommentDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val postId = firstParam(arg.params, "post_id") ?: return null
        val commentId = firstParam(arg.params, "comment_id") ?: return null
        return PostDetailRouter.commentDetailIntent(arg.context, postId, commentId, true, false)
    }

    private fun topicDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val topicId = firstParam(arg.params, "topic_id") ?: return null
        return TalreTixDetailNavigator.createIntent(arg.context, topicId)
    }

    // A missing or unmatched tab passes null to the feedback list rather than rejecting the link.
    private fun feedbackIntent(arg: DeepLinkIntentArgs): Intent? {
        val tabParam = firstParam(arg.params, "tab")
        val feedbackTab = tabParam?.let { tp ->
            FeedbackNavigator.FeedbackTab.entries.firstOrNull { it.id == tp }
        }
        return FeedbackNavigator.createListIntent(arg.context, feedbackTab)
    }

    private fun priceListIntent(arg: DeepLinkIntentArgs): Intent? {
        val uid = firstParam(arg.params, "uid") ?: return null
        // uid is required, and the origin is reported as ListPage.OTHERS.
        return PriceListRouter.createIntent(arg.context, uid, null, comefrom = ListPage.OTHERS)
    }

    private fun storeFolderDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val folderId = firstParam(arg.params, "folder_id") ?: return null
        return CollectionNav.buildCollectedFolderDetailIntent(arg.context, folderId)
    }

    private fun userPhysicalShopDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val uid = firstParam(arg.params, "uid") ?: return null
        return NorbeRaRoutes.buildStoreDetailIntent(arg.context, uid)
    }

    private fun ralvoTroIntent(arg: DeepLinkIntentArgs): Intent? {
        val id = firstParam(arg.params, "id") ?: return null
        return RalvoTroRoutes.intentToGoodsDetail(
            arg.context,
            id,
            null,
            pageReferer = OtherCategory(),
        )
    }

    // Opens the workshop selector with an empty artworks list. The tab parameter is optional, and
    // an unknown id leaves initializedTab null.
    private fun physicalWorkShopIntent(arg: DeepLinkIntentArgs): Intent? {
        val tabParam = firstParam(arg.params, "tab")
        val initialTab = tabParam?.let { tp ->
            RalvoTroRoutes.WorkshopTab.entries.find { it.id == tp }
        }
        return RalvoTroRoutes.createTypeSelectorIntent(
            arg.context,
            RalvoTroRoutes.WorkshopArgs(
                artworks = emptyList(),
                initializedTab = initialTab,
            ),
        )
    }

    // uid is required and tab is optional. An unrecognised tab becomes a null initialTab, not a
    // rejection.
    private fun userVipFeaturesIntent(arg: DeepLinkIntentArgs): Intent? {
        val uid = firstParam(arg.params, "uid") ?: return null
        val tabParam = firstParam(arg.params, "tab")
        val initialTab = tabParam?.let { tp ->
            UserDetailRouter.UserDetailTab.entries.find { it.id == tp }
        }
        return UserDetailRouter.createVipFeaturesIntent(
            arg.context,
            UserDetailRouter.UserDetailVipFeaturesArgs(
                uid = uid,
                initialTab = initialTab,
            ),
        )
    }

    private fun achievementBadgeIntent(arg: DeepLinkIntentArgs): Intent? {
        val uid = firstParam(arg.params, "uid") ?: return null
        return AchievementBadgeRoutes.buildBadgesIntent(arg.context, uid)
    }

    // As with the other detail routes here, the page referer is a fresh OtherCategory, marking the
    // entry as external.
    private fun artworkDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val id = firstParam(arg.params, "id") ?: return null
        return ArtworkNavigator.buildDetailIntent(
            arg.context,
            id,
            pageReferer = OtherCategory(),
        )
    }

    // The wallet, wallet account and wallet migration routes read no parameters and always return
    // a router Intent.
    private fun walletIntent(arg: DeepLinkIntentArgs): Intent? =
        WalletRouter.createWalletIntent(arg.context)

    private fun walletAccountIntent(arg: DeepLinkIntentArgs): Intent? =
        WalletRouter.createAccountIntent(arg.context)

    private fun walletMigrationIntent(arg: DeepLinkIntentArgs): Intent? =
        WalletRouter.createMigrationIntent(arg.context)

    private fun physicalShopGoodsIntent(arg: DeepLinkIntentArgs): Intent? {
        val id = firstParam(arg.params, "id") ?: return null
        return RalvoTroRoutes.intentToShopGoodsDetail(
            arg.context,
            id,
            OtherCategory(),
        )
    }

    private fun walletTradeDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val id = firstParam(arg.params, "id") ?: return null
        return WalletRouter.createTradeDetailIntent(arg.context, id)
    }

    // The three auth routes share AuthRouter.createAuthIntent and differ only in the AuthType
    // passed.
    private fun authArtistIntent(arg: DeepLinkIntentArgs): Intent? =
        AuthRouter.createAuthIntent(arg.context, AuthRouter.AuthType.ARTIST_AUTH)

    // The params value is itself a JSON document, decoded with the shared Moshi instance into
    // ZoneEntryPayloads. A missing value or a null decode result rejects the link.
    private fun zonesIntent(arg: DeepLinkIntentArgs): Intent? {
        val raw = firstParam(arg.params, "params") ?: return null
        val payload = JsonHelper.fromString(
            raw,
            ZoneEntryPayloads::class.java,
            false,
            JsonHelper.defaultMoshi,
        ) ?: return null
        // The launch arguments copy name, defaultFilter and type from the decoded payload
        // unchanged.
        return HomeProductsRouter.launchProductArea(
            arg.context,
            HomeProductsRouter.ProductAreaLaunchArgs(
                name = payload.name,
                defaultFilter = payload.defaultFilter,
                type = payload.type,
            ),
        )
    }

    private fun authRealnameIntent(arg: DeepLinkIntentArgs): Intent? =
        AuthRouter.createAuthIntent(arg.context, AuthRouter.AuthType.REAL_NAME_AUTH)

    private fun authCompanyIntent(arg: DeepLinkIntentArgs): Intent? =
        AuthRouter.createAuthIntent(arg.context, AuthRouter.AuthType.COMPANY_AUTH)

    // code is required and identifies the campaign for ActivitiesNavigator.
    private fun campaignIntent(arg: DeepLinkIntentArgs): Intent? {
        val code = firstParam(arg.params, "code") ?: return null
        return ActivitiesNavigator.intentFor(arg.context, code)
    }

    // The add and my-list character card routes take no parameters, while the detail route
    // requires id.
    private fun characterCardAddIntent(arg: DeepLinkIntentArgs): Intent? =
        CharacterCardNavigator.publishIntent(arg.context)

    private fun characterCardDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val id = firstParam(arg.params, "id") ?: return null
        return CharacterCardNavigator.detailIntent(arg.context, id)
    }

    private fun characterCardMyListIntent(arg: DeepLinkIntentArgs): Intent? =
        CharacterCardNavigator.cardsIntent(arg.context)

    private fun closetMyListIntent(arg: DeepLinkIntentArgs): Intent? =
        ClosetRouter.newClosetListIntent(arg.context)

    private fun commissionDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val commissionId = firstParam(arg.params, "commission_id") ?: return null
        return CommissionDetailNavigator.buildCommissionDetailIntent(arg.context, commissionId)
    }

    // This handler reads commission_id but builds a project detail Intent through
    // ProjectDetailRouter, unlike commissionDetailIntent above.
    private fun commissionOrderDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val commissionId = firstParam(arg.params, "commission_id") ?: return null
        return ProjectDetailRouter.createProjectDetailIntent(arg.context, commissionId)
    }

    private fun commissionApplyDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val applyId = firstParam(arg.params, "apply_id") ?: return null
        return ProjectDetailRouter.createApplyDetailIntent(arg.context, applyId)
    }

    // project_id is required, and demand_type chooses the screen. For example, project_id=5 with
    // demand_type=artist opens the artist station detail. Any other or missing demand_type returns
    // null even when project_id is present.
    private fun oldProjectBoardDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val id = firstParam(arg.params, "project_id") ?: return null
        return when (firstParam(arg.params, "demand_type")) {
            "demand" -> StationDetailNavigator.employerStationDetailIntent(arg.context, id)
            "artist" -> StationDetailNavigator.artistStationDetailIntent(arg.context, id)
            else -> null
        }
    }

    private fun penaltyDetailIntent(arg: DeepLinkIntentArgs): Intent? {
        val punishId = firstParam(arg.params, "punish_id") ?: return null
        return LordaZaNavigator.createPenaltyIntent(arg.context, punishId)
    }

    // A missing or unknown "tab" passes null, leaving the initial tab to VelvoVelLauncher.
    private fun velvoVelIntent(arg: DeepLinkIntentArgs): Intent? {
        val tabParam = firstParam(arg.params, "tab")
        val initialTab = tabParam?.let { tp ->
            VelvoVelLauncher.GiftTab.entries.find { it.id == tp }
        }
        return VelvoVelLauncher.createIntent(arg.context, initialTab)
    }

    // Takes no parameters; the Intent comes from the API object returned by QiYuApiProvider.
    private fun customerServiceIntent(arg: DeepLinkIntentArgs): Intent? =
        QiYuApiProvider.getQiYuApi().createIntent(arg.context)

    private fun settingsDevicesManagementIntent(arg: DeepLinkIntentArgs): Intent? =
        SettingsNavigator.galveTixManagementIntent(arg.context)

    // Decodes the params JSON into ImageDisplayPayload, then requires both position and
    // originalUrls.
    private fun displayImageIntent(arg: DeepLinkIntentArgs): Intent? {
        val raw = firstParam(arg.params, "params") ?: return null
        val payload = JsonHelper.fromString(
            raw,
            ImageDisplayPayload::class.java,
            false,
            JsonHelper.defaultMoshi,
        ) ?: return null
        val idx = payload.position ?: return null
        val urls = payload.originalUrls ?: return null
        // The start index must lie inside the list. With three URLs, position 2 opens the third
        // image and position 3 returns null. An empty list rejects every index.
        if (idx < 0 || idx >= urls.size) return null
        // Mapping keeps the URL order, so idx still points at the same image inside the viewer
        // list.
        val images = urls.map {
            ImageViewerLauncher.ImageData(url = it)
        }
        return ImageViewerLauncher.buildViewerIntent(
            arg.context,
            images,
            idx,
            true,
            false,
            null,
        )
    }
}
