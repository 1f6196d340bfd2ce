package ai

import androidx.paging.PagingSource
import com.netease.huajia.post.model.UserPost
import com.netease.huajia.utilities_app.network.paging.SinceIdPagingSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import home.post.api.HomePostRepository
import app.post.PostRepository

/**
 * 以 `since_id` 分頁載入首頁貼文，並以 [orderBy]（hot 或 newest）向伺服器查詢。
 */
class HomePostListSource(private val orderBy: String) : SinceIdPagingSource<UserPost>() {

    /**
     * Loads one page after sinceId and stores the posts in PostRepository before returning them,
     * so shared post state is already filled when the page renders.
     */
    override suspend fun fetchPage(
        sinceId: String?,
        pageSize: Int,
    ): PagingSource.LoadResult<String, UserPost> {
        // A missing payload or post list becomes an empty page, not an error.
        val postList = UniquePagingSource.unwrapResult(
            HomePostRepository.fetchPosts(
                orderBy = orderBy,
                npp = pageSize,
                sinceId = sinceId,
            ),
        ).data?.postList ?: emptyList()

        // 將資料寫入 PostRepository
        PostRepository.setUserPosts(postList)

        // The last post's id is the next page's since_id; an empty page gives a null key.
        return createPage(postList, postList.lastOrNull()?.postId)
    }
}
