/*
 * Models one page of community messages decoded from JSON by Moshi, with an adapter generated for
 * each nested class through @JsonClass. The top level carries a recent count, the message list and
 * a has-more flag. Each CommunityMessage holds its author User and one or more nullable bodies:
 * Post, Product, Artwork, PriceList or NorbeRaItem. Some derived values are recomputed on every
 * read through a getter (isUnderReview), while soldOut and itemsWithImages are fixed once when the
 * object is constructed. The createSample builders return fixed instances without any JSON.
 */
package com.netease.huajia.home_follow.model

import audit.AuditStatus
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.product.ProductSubChannel
import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.route.FeedEditorRouter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.content.ContentType
import app.util4.HasMorePayload
import app.status2.PeriodStatus

@JsonClass(generateAdapter = true)
data class CommunityMessageListPayload(
    @Json(name = "recent_content_amount")
    val recentCommunityCount: Int?,
    @Json(name = "content_list")
    val communityMessages: List<CommunityMessage>,
    @Json(name = "has_more")
    override val hasMore: Boolean,
) : HasMorePayload {

    /**
     * One entry in the message list. At most one of post, product, artwork, priceList and
     * norbeRaItem is expected to carry the body, matching communityMessageType. Every one is
     * nullable, so a renderer has to handle all of them being absent.
     */
    @JsonClass(generateAdapter = true)
    data class CommunityMessage(
        @Json(name = "content_type")
        val communityMessageType: ContentType?,
        @Json(name = "content_id")
        val communityMessageId: String,
        @Json(name = "create_time_desc")
        val createTimeDesc: String,
        @Json(name = "push_content_desc")
        val pushContentDesc: String,
        @Json(name = "user")
        val user: User,
        @Json(name = "post")
        val post: Post?,
        @Json(name = "goods")
        val product: Product?,
        @Json(name = "work")
        val artwork: Artwork?,
        @Json(name = "price_list")
        val priceList: PriceList?,
        @Json(name = "physical_shop")
        val norbeRaItem: NorbeRaItem?,
        @Json(name = "is_top")
        val isStickyTop: Boolean?,
        @Json(name = "audit_status")
        val auditStatus: AuditStatus? = null,
    ) {
        /**
         * A getter, so it reflects auditStatus on every read. SUSPECTING, WAIT_AUDIT and ILLEGAL
         * give true. Any other status, or a missing audit_status (null by default), gives false.
         */
        val isUnderReview: Boolean
            get() = auditStatus == AuditStatus.SUSPECTING
                    || auditStatus == AuditStatus.WAIT_AUDIT
                    || auditStatus == AuditStatus.ILLEGAL

        companion object {
            /**
             * Builds a fixed artwork-type message with a sample user, artwork and NorbeRaItem, and
             * leaves auditStatus at its null default, so isUnderReview is false.
             */
            fun createSample(): CommunityMessage {
                return CommunityMessage(
                    communityMessageType = ContentType.ARTWORK,
                    communityMessageId = "jaklfj32",
                    createTimeDesc = "2分钟前",
                    pushContentDesc = "上传了作品",
                    user = User.createSample(),
                    post = null,
                    product = null,
                    artwork = Artwork.createSample(),
                    priceList = null,
                    norbeRaItem = NorbeRaItem.createSample(),
                    isStickyTop = true,
                )
            }
        }
    }

    /**
     * likeCount is a var String, so a holder can update the count in place after a like. Doing so
     * also changes this instance's equals and hashCode results.
     */
    @JsonClass(generateAdapter = true)
    data class Post(
        @Json(name = "post_id")
        val postId: String,
        @Json(name = "post_content")
        val postContent: TextWithMarkup?,
        @Json(name = "liked")
        val liked: Boolean,
        @Json(name = "like_count")
        var likeCount: String,
        @Json(name = "images")
        val images: List<Media>?,
        @Json(name = "theme")
        val group: FeedEditorRouter.FeedItem.Group?,
    )

    /**
     * Price is held as a whole Long. The optional text fields priceDesc, priceBigModeDesc and the
     * auction fields are passed through unchanged.
     */
    @JsonClass(generateAdapter = true)
    data class Product(
        @Json(name = "id")
        val id: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "price")
        val priceCents: Long,
        @Json(name = "sub_channels")
        val subChannels: List<ProductSubChannel>?,
        @Json(name = "cover_image")
        val coverImage: Media?,
        @Json(name = "is_followed")
        val isCollected: Boolean,
        @Json(name = "can_follow")
        val canCollect: Boolean?,
        @Json(name = "stock")
        val stockCount: Int,
        @Json(name = "price_desc")
        val priceDesc: String?,
        @Json(name = "price_detail_desc")
        val priceBigModeDesc: String?,
        @Json(name = "auction_time_desc")
        val auctionTimeDesc: String?,
        @Json(name = "auction_content")
        val auctionContent: String?,
        @Json(name = "goods_has_subscribe")
        val hasSubscribed: Boolean?,
        @Json(name = "category")
        val category: ProductType?,
    ) {
        // Computed once from stockCount at construction and not part of the data-class
        // constructor, so equals and copy ignore it directly. A stock of 0 gives true, while 5 or
        // any negative value gives false.
        val soldOut: Boolean = stockCount == 0
    }

    @JsonClass(generateAdapter = true)
    data class Artwork(
        @Json(name = "id")
        val id: String,
        @Json(name = "images")
        val images: List<Media>?,
        @Json(name = "liked")
        val liked: Boolean,
    ) {
        companion object {
            /**
             * Uses placeholder id and URL values that do not point to real content.
             */
            fun createSample(): Artwork {
                return Artwork(
                    id = "hkjfkdja",
                    images = listOf(Media("https://www")),
                    liked = false,
                )
            }
        }
    }

    /**
     * nameColorHex and nameColorDarkHex default to null, so JSON without name_color keys still
     * decodes and createSample can omit them. avatar and uid are required non-null strings.
     */
    @JsonClass(generateAdapter = true)
    data class User(
        @Json(name = "name")
        val name: String,
        @Json(name = "avatar")
        val avatar: String,
        @Json(name = "avatar_pendant")
        val avatarFrame: String?,
        @Json(name = "uid")
        val uid: String,
        @Json(name = "badge")
        val badge: AchievementBadgeDetail?,
        @Json(name = "has_roll_activity")
        val hasRoll: Boolean?,
        @Json(name = "vip_status")
        val vipStatus: PeriodStatus?,
        @Json(name = "vip_icon")
        val activatedVipIconUrl: String?,
        @Json(name = "name_color")
        val nameColorHex: String? = null,
        @Json(name = "name_color_dark")
        val nameColorDarkHex: String? = null,
    ) {
        companion object {
            /**
             * avatarFrame is set to an empty string rather than null, and vipStatus and
             * activatedVipIconUrl are left null.
             */
            fun createSample(): User {
                return User(
                    name = "hkjfkdja",
                    avatar = "https://www",
                    avatarFrame = "",
                    uid = "hjkdfhajk2",
                    badge = AchievementBadgeDetail.create(),
                    hasRoll = true,
                    vipStatus = null,
                    activatedVipIconUrl = null,
                )
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class PriceList(
        @Json(name = "items")
        val priceListItems: List<PriceListItem>?
    ) {
        /**
         * Filtered once at construction and not updated later. A null priceListItems gives null.
         * Otherwise, items whose images are null or empty are dropped: three items where one has
         * an empty list yields two.
         */
        val itemsWithImages = priceListItems?.filter { !it.images.isNullOrEmpty() }
    }

    /**
     * Holds a price range as two Longs. The code does not check that minPriceCents is at most
     * maxPriceCents.
     */
    @JsonClass(generateAdapter = true)
    data class PriceListItem(
        @Json(name = "id")
        val id: String,
        @Json(name = "min_price")
        val minPriceCents: Long,
        @Json(name = "max_price")
        val maxPriceCents: Long,
        @Json(name = "title")
        val title: String,
        @Json(name = "images")
        val images: List<Media>?,
    )

    /**
     * Unlike Product, stockCount is nullable here, so a missing stock key decodes instead of
     * failing.
     */
    @JsonClass(generateAdapter = true)
    data class NorbeRaItem(
        @Json(name = "id")
        val id: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "price")
        val priceCents: Long,
        @Json(name = "community_tag_list")
        val tags: List<String>?,
        @Json(name = "cover_image")
        val coverImage: Media?,
        @Json(name = "stock")
        val stockCount: Int?,
    ) {
        /**
         * Null stock counts as not sold out. Null gives false, 0 gives true and 10 gives false,
         * the value used in createSample.
         */
        val soldOut: Boolean = stockCount != null && stockCount == 0
        companion object {
            fun createSample(): NorbeRaItem {
                val stablePrice: Long = 100
                return NorbeRaItem(
                    id = "hkjfkdja",
                    name = "谷子我是谷子",
                    priceCents = stablePrice,
                    tags = listOf("3D", "覆膜"),
                    coverImage = Media("https://www"),
                    stockCount = 10,
                )
            }
        }
    }

}
