/*
 * Wraps artwork server endpoints as suspend calls, each returning an ApiResult from the shared
 * Requests helper. The read calls build query pairs for Requests.get and pass the payload class
 * explicitly. Watermarking and pinning to top send the id list as a JSON map under work_ids
 * through postJson. Like, unlike and delete send a single work_id form body through Requests.post
 * with HttpMethod.POST. The object holds no state, so the calls can be made in any order.
 */
package artwork.api

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.http.HttpMethod
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.artworks_base.ArtistArtworkTagsPayload
import com.netease.huajia.artworks_base.model.AddWatermarkPayload
import com.netease.huajia.artworks_base.model.ArtistArtworksPayload
import com.netease.huajia.artworks_base.model.LikeOrCancelLikingArtworkPayload
import com.netease.huajia.artworks_base.model.UploadArtworkPrecheckPayload
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.artwork.ArtworkTag

object ArtworkRepository {

    suspend fun getArtistArtworkTags(uid: String): ApiResult<ArtistArtworkTagsPayload> {
        return Requests.get(
            "/napp/work/label/list/user",
            listOf("uid" to uid),
            ArtistArtworkTagsPayload::class.java
        )
    }

    /**
     * The excludeInvalidArtworks flag is sent as valid=1 when true and valid=0 when false; page
     * and page_size are sent as decimal strings, so page 2 of size 20 becomes page=2 and
     * page_size=20.
     */
    suspend fun getArtistArtworks(
        uid: String,
        pageSize: Int,
        page: Int,
        excludeInvalidArtworks: Boolean,
        tag: ArtworkTag?,
        orderBy: String? = null
    ): ApiResult<ArtistArtworksPayload> {
        // label_id and order_by are null when no tag or ordering is given, so the pair list goes
        // through nonNullSecondPairs before it is sent; this is the only call here that passes
        // needLogin = false.
        return Requests.get(
            "/napp/work/list/artist",
            listOf(
                "uid" to uid,
                "valid" to if (excludeInvalidArtworks) "1" else "0",
                "page_size" to pageSize.toString(),
                "page" to page.toString(),
                "label_id" to tag?.id,
                "order_by" to orderBy,
            ).nonNullSecondPairs(),
            ArtistArtworksPayload::class.java,
            needLogin = false
        )
    }

    /**
     * Passes no query parameters, as this check takes none.
     */
    suspend fun getUploadArtworkPrecheck(): ApiResult<UploadArtworkPrecheckPayload> {
        return Requests.get(
            "/napp/work/add/check",
            emptyList(),
            UploadArtworkPrecheckPayload::class.java
        )
    }

    /**
     * Sends all ids in one request as a JSON list under work_ids; setArtworksTop uses the same
     * body shape.
     */
    suspend fun batchAddWatermark(artworkIds: List<String>): ApiResult<AddWatermarkPayload> {
        return Requests.postJson(
            "/napp/work/batch_add_watermark",
            mapOf(
                "work_ids" to artworkIds
            ),
        )
    }

    suspend fun setArtworksTop(artworkIds: List<String>): ApiResult<Empty> {
        return Requests.postJson(
            "/napp/account/work/top",
            mapOf(
                "work_ids" to artworkIds
            ),
        )
    }

    /**
     * likeArtwork and unlikeArtwork differ only in their path and return the same payload type.
     */
    suspend fun likeArtwork(
        artworkId: String
    ): ApiResult<LikeOrCancelLikingArtworkPayload> {
        return Requests.post(
            HttpMethod.POST,
            "app/v1/like/like",
            Requests.pairsToBody(
                "work_id" to artworkId
            ),
            LikeOrCancelLikingArtworkPayload::class.java
        )
    }

    suspend fun unlikeArtwork(
        artworkId: String
    ): ApiResult<LikeOrCancelLikingArtworkPayload> {
        return Requests.post(
            HttpMethod.POST,
            "app/v1/like/unlike",
            Requests.pairsToBody(
                "work_id" to artworkId
            ),
            LikeOrCancelLikingArtworkPayload::class.java
        )
    }

    suspend fun deleteArtwork(
        artworkId: String
    ): ApiResult<Empty> {
        return Requests.post(
            HttpMethod.POST,
            "app/v1/work/del",
            Requests.pairsToBody(
                "work_id" to artworkId
            ),
            Empty::class.java
        )
    }
}
