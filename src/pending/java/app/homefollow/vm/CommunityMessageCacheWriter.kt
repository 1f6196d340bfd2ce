package app.homefollow.vm

import app.artworks.status.ArtworkLocalStatus
import app.artworks.status.ArtworksRepository
import app.post.LocalPost
import app.post.PostRepository
import com.netease.huajia.home_follow.model.CommunityMessageListPayload
import product.collection.ProductCollectionRepository
import product.collection.ProductCollectionLocalStatus

/**
 * 缓存社区消息列表中关联的帖子、商品、作品的点赞/收藏状态。
 */
fun cacheCommunityMessages(communityMessages: List<CommunityMessageListPayload.CommunityMessage>) {
    // Messages without a post are dropped; only those with one feed the post cache.
    PostRepository.setPostList(communityMessages.mapNotNull { m ->
        val post = m.post
        post?.run {
            LocalPost(
                postId = postId,
                likeCount = likeCount,
                liked = liked
            )
        }
    })
    // Only messages carrying a product update collection status; others are skipped.
    ProductCollectionRepository.updateCollectionStatuses(communityMessages.mapNotNull { m ->
        val product = m.product
        product?.run {
            ProductCollectionLocalStatus(
                productId = id,
                collected = isCollected
            )
        }
    })
    // Artwork like status is cached with its third argument always null here.
    ArtworksRepository.updateCache(communityMessages.mapNotNull { m ->
        val artwork = m.artwork
        artwork?.run {
            ArtworkLocalStatus(
                id = id,
                liked = liked,
                null,
            )
        }
    })
}
