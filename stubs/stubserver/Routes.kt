// Stand-in for the app's server: the list of areas whose paths StubServer answers (one line each).
package stubserver

import stubserver.routes.ArtistRoutes
import stubserver.routes.ArtworkRoutes
import stubserver.routes.ArtworkDetailRoutes
import stubserver.routes.MyWorksRoutes
import stubserver.routes.ArtworkTagRoutes
import stubserver.routes.PostRoutes
import stubserver.routes.CommissionRoutes
import stubserver.routes.PublishedCommissionRoutes
import stubserver.routes.CommissionReviewRoutes
import stubserver.routes.CooperatedBuyerRoutes
import stubserver.routes.CollectedFolderRoutes
import stubserver.routes.CollectedFolderDetailRoutes
import stubserver.routes.CommonRoutes
import stubserver.routes.CommunityRoutes
import stubserver.routes.FeedEditorRoutes
import stubserver.routes.CommunityFollowRoutes
import stubserver.routes.EpayRoutes
import stubserver.routes.PhysicalRoutes
import stubserver.routes.PhysicalBespokeGoodsRoutes
import stubserver.routes.PhysicalTypeRoutes
import stubserver.routes.PhysicalCartRoutes
import stubserver.routes.PhysicalPayRoutes
import stubserver.routes.PhysicalEditorRoutes
import stubserver.routes.WatermarkRoutes
import stubserver.routes.PhysicalReviewRoutes
import stubserver.routes.UploadRoutes
import stubserver.routes.ShippingAddressRoutes
import stubserver.routes.UserStoreRoutes
import stubserver.routes.PriceListRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.ProductHeatingRoutes
import stubserver.routes.ProductListingRoutes
import stubserver.routes.ProductOrderRoutes
import stubserver.routes.WalletRoutes
import stubserver.routes.GiftRoutes
import stubserver.routes.PenaltyRoutes
import stubserver.routes.ProductAbortRoutes
import stubserver.routes.CommissionAbortRoutes
import stubserver.routes.HttpDnsRoutes
import stubserver.routes.ImRoutes
import stubserver.routes.ChatRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.SkinRoutes
import stubserver.routes.StoreRoutes
import stubserver.routes.HomeRoutes
import stubserver.routes.SysMsgRoutes
import stubserver.routes.FeedbackRoutes
import stubserver.routes.ProfileRoutes
import stubserver.routes.LoginRoutes
import stubserver.routes.SettingsRoutes
import stubserver.routes.CreatorAuthRoutes
import stubserver.routes.RealNameAuthRoutes
import stubserver.routes.FaceAuthRoutes
import stubserver.routes.FeedDetailRoutes
import stubserver.routes.TopicRoutes
import stubserver.routes.ThemeGroupRoutes
import stubserver.routes.ReportRoutes
import stubserver.routes.StationRoutes
import stubserver.routes.CampaignRoutes

/** One area's paths; [seed] puts the area's default data into a fresh store (at start and at each reset). */
interface StubRoutes {
    fun register(server: StubServer)

    fun seed(store: StubStore) {}
}

object Routes {
    val all: List<StubRoutes> = listOf(
        CommonRoutes,
        CommunityRoutes,
        FeedEditorRoutes,
        CommunityFollowRoutes,
        EpayRoutes,
        PhysicalRoutes,
        PhysicalBespokeGoodsRoutes,
        PhysicalTypeRoutes,
        PhysicalCartRoutes,
        PhysicalPayRoutes,
        PhysicalEditorRoutes,
        WatermarkRoutes,
        PhysicalReviewRoutes,
        UploadRoutes,
        ShippingAddressRoutes,
        UserStoreRoutes,
        PriceListRoutes,
        ProductRoutes,
        ProductHeatingRoutes,
        ProductListingRoutes,
        ProductOrderRoutes,
        WalletRoutes,
        PenaltyRoutes,
        ProductAbortRoutes,
        CommissionAbortRoutes,
        GiftRoutes,
        HttpDnsRoutes,
        MineRoutes,
        ImRoutes,
        ChatRoutes,
        SkinRoutes,
        HomeRoutes,
        LoginRoutes,
        SettingsRoutes,
        CreatorAuthRoutes,
        RealNameAuthRoutes,
        FaceAuthRoutes,
        ArtistRoutes,
        ArtworkRoutes,
        ArtworkDetailRoutes,
        MyWorksRoutes,
        ArtworkTagRoutes,
        PostRoutes,
        CommissionRoutes,
        PublishedCommissionRoutes,
        stubserver.routes.DonateRoutes,
        CommissionReviewRoutes,
        stubserver.routes.ReceivedCommissionRoutes,
        CooperatedBuyerRoutes,
        stubserver.routes.CommissionDraftRoutes,
        CollectedFolderRoutes,
        CollectedFolderDetailRoutes,
        stubserver.routes.MyCollectionRoutes,
        stubserver.routes.CollectedSearchRoutes,
        StoreRoutes,
        stubserver.routes.AuctionRoutes,
        SysMsgRoutes,
        FeedbackRoutes,
        ProfileRoutes,
        stubserver.routes.CredibilityRoutes,
        FeedDetailRoutes,
        TopicRoutes,
        stubserver.routes.BrowsingHistoryRoutes,
        stubserver.routes.AppWidgetRoutes,
        ThemeGroupRoutes,
        stubserver.routes.RollRoutes,
        ReportRoutes,
        stubserver.routes.CharacterCardRoutes,
        stubserver.routes.ClosetRoutes,
        StationRoutes,
        CampaignRoutes,
        stubserver.routes.OrderFileRoutes,
        stubserver.routes.ChannelAuditRoutes,
        stubserver.routes.SearchRoutes,
        stubserver.routes.PictureSearchRoutes,
        stubserver.routes.PreferLabelRoutes,
    )
}
